/*
 * Each click stores "cTopFore" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.topForeColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class TopForeListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cTopFore";
        ThemeEdit.showColorPicker(edit, edit.themeColors.topForeColor);
    }

    public TopForeListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
