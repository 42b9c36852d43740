/*
 * Each click stores "cBg" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.bgColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class BgListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cBg";
        ThemeEdit.showColorPicker(edit, edit.themeColors.bgColor);
    }

    public BgListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
