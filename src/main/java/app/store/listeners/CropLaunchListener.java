/*
 * Handles a click by opening the cropper library's CropImageActivity from activity, with crop
 * guidelines switched on, and waiting for its result. The result comes back to activity under
 * request code 203.
 */
package app.store.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;

import lk.ysk.akuru.Application.ThemeStoreActivity;

public class CropLaunchListener implements View.OnClickListener {

    public final ThemeStoreActivity themeActivity;
    public final Activity activity;

    public CropLaunchListener(ThemeStoreActivity themeActivity, Activity activity) {
        this.themeActivity = themeActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The bundle and extra keys below must match the names CropImageActivity reads. The source
        // Uri is deliberately null.
        // CropImageOptions checks its values when it is made.
        CropImageOptions options = new CropImageOptions();
        // Guidelines is the only option changed from the defaults.
        options.guidelines = CropImageView.Guidelines.ON;
        Uri selectedUri = null;
        Intent intent = new Intent();
        intent.setClass(activity, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", selectedUri);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

        // activity's onActivityResult receives the crop result only when it matches this same
        // code, 203; any change here must be made there too.
        activity.startActivityForResult(intent, 203);
    }
}
