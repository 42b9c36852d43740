/*
 * Each click stores "cTopBg" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.topBgColor.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class TopBgListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cTopBg";
        ThemeEdit.showColorPicker(edit, edit.themeColors.topBgColor);
    }

    public TopBgListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
