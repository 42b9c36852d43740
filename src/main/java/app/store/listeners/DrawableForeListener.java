/*
 * Each click stores "cDrawableFore" in edit.selectedKey, then calls ThemeEdit.showColorPicker with
 * the current themeColors.drawableForeColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class DrawableForeListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cDrawableFore";
        ThemeEdit.showColorPicker(edit, edit.themeColors.drawableForeColor);
    }

    public DrawableForeListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
