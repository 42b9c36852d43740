/*
 * Each click stores "cSubFore" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.subForeColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class SubForeListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cSubFore";
        ThemeEdit.showColorPicker(edit, edit.themeColors.subForeColor);
    }

    public SubForeListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
