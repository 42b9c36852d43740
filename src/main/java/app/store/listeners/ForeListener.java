/*
 * Each click stores "cFore" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.foreColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class ForeListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cFore";
        ThemeEdit.showColorPicker(edit, edit.themeColors.foreColor);
    }

    public ForeListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
