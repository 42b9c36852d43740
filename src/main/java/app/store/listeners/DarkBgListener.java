/*
 * Each click stores "cDarkBg" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.keyBgDarkColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class DarkBgListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cDarkBg";
        ThemeEdit.showColorPicker(edit, edit.themeColors.keyBgDarkColor);
    }

    public DarkBgListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
