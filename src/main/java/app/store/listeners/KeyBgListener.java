/*
 * Each click stores "cKeyBg" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.keyBgColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class KeyBgListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cKeyBg";
        ThemeEdit.showColorPicker(edit, edit.themeColors.keyBgColor);
    }

    public KeyBgListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
