/*
 * Each click stores "cTopBgNB" in edit.selectedKey, then calls ThemeEdit.showColorPicker with the
 * current themeColors.topBgColorNB.
 */
package app.store.listeners;

import android.view.View;

import lk.ysk.akuru.Application.ThemeEdit;

public class TopBgNBListener implements View.OnClickListener {

    public final ThemeEdit edit;

    @Override
    public void onClick(View v) {
        edit.selectedKey = "cTopBgNB";
        ThemeEdit.showColorPicker(edit, edit.themeColors.topBgColorNB);
    }

    public TopBgNBListener(ThemeEdit edit) {
        this.edit = edit;
    }
}
