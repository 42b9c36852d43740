/*
 * Each click stores "cShadow" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.shadowColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class ShadowListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cShadow";
        ThemeEdit.showColorPicker(edit, edit.themeColors.shadowColor);
    }

    public ShadowListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
