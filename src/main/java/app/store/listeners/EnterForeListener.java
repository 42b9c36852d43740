/*
 * Each click stores "cEnterFore" in edit.selectedKey, then calls ThemeEdit.showColorPicker with
 * the current themeColors.specialForeColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class EnterForeListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cEnterFore";
        ThemeEdit.showColorPicker(edit, edit.themeColors.specialForeColor);
    }

    public EnterForeListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
