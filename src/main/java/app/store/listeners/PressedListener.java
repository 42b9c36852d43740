/*
 * Each click stores "cPressed" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.pressedColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class PressedListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cPressed";
        ThemeEdit.showColorPicker(edit, edit.themeColors.pressedColor);
    }

    public PressedListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
