/*
 * Each click stores "cEnterBg" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.keyBgSpecialColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class EnterBgListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cEnterBg";
        ThemeEdit.showColorPicker(edit, edit.themeColors.keyBgSpecialColor);
    }

    public EnterBgListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
