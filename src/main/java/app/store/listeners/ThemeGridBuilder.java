/*
 * Fills ThemeStoreActivity's imagesGrid with one tile per theme category: an image loaded from
 * Firebase Storage above the category's title. The screen width, less 20 dp, is split into three
 * equal tile widths. Tapping a tile's image opens ThemeDownloader with that category's folder path
 * and title as extras. run() touches views, so it must run on the UI thread. It empties the grid
 * first, so running it again rebuilds the tiles instead of adding duplicates.
 */
package app.store.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.StorageReference;

import app.keyboard.media.KeyboardStyle;

import lk.ysk.akuru.Application.ThemeDownloader;
import lk.ysk.akuru.Application.ThemeStoreActivity;
import lk.ysk.akuru.R;

public class ThemeGridBuilder implements Runnable {

    public final ThemeStoreActivity activity;
    public final Context context;

    public ThemeGridBuilder(ThemeStoreActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    @Override
    public void run() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        final int dispWidth = displayMetrics.widthPixels;
        // If dipToPx(20) is 60 on a 1080 px screen, grid_width is 1020.
        final int grid_width = dispWidth - KeyboardStyle.dipToPx(20);
        final int items_in_row = 3;

        // Integer division drops the remainder: 1020 / 3 = 340 px per tile.
        int width = (grid_width / items_in_row);

        // Image height keeps a 110:72 width-to-height ratio; multiplying before dividing keeps
        // precision: 340 * 72 / 110 = 24480 / 110 = 222 after truncation.
        final LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(width, width * 72 / 110);

        LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 5 dp right and bottom margin separates neighbouring tiles; this one params object is
        // shared by every tile.
        tileParams.setMargins(0, 0, KeyboardStyle.dipToPx(5), KeyboardStyle.dipToPx(5));

        // Adding categories one by one
        activity.imagesGrid.removeAllViews();

        LinearLayout temp;
        TextView tv;
        ImageView imageView;

        // categories is read on every pass, so its size and order must not change while run()
        // executes.
        for (int i = 0; i < activity.categories.size(); i++) {

            //Layout
            temp = new LinearLayout(context);
            temp.setLayoutParams(tileParams);
            temp.setBackgroundResource(R.drawable.rounded_rect_dark);
            temp.setOrientation(LinearLayout.VERTICAL);

            //Text
            tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setText(activity.categories.get(i).title);
            tv.setTextSize(KeyboardStyle.spToPx(6));
            tv.setTextColor(Color.LTGRAY);

            //Image
            imageView = new ImageView(context);
            imageView.setLayoutParams(imageLayout);
            imageView.setBackgroundColor(Color.GRAY);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // finalI copies the loop index so the anonymous listener can capture it; the category
            // is looked up again on click, so that index must still be valid then.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Open categories layout
                    String category = activity.categories.get(finalI).folderPath;
                    String title = activity.categories.get(finalI).title;
                    Intent intent = new Intent(activity, ThemeDownloader.class);
                    intent.putExtra("cat", category);
                    intent.putExtra("title", title);

                    activity.startActivity(intent);
                }
            });

            // Load image from cloud
            StorageReference storageReference = ThemeStoreActivity.storage.child(activity.categories.get(i).iconPath.substring(4));

            // The reference above is iconPath with its first four characters removed, resolved
            // under ThemeStoreActivity.storage; an iconPath shorter than four characters makes
            // substring throw. Glide then loads asynchronously, and the gray background shows
            // until the image arrives.
            Glide.with(context)
                    .asDrawable()
                    .load(storageReference)
                    .into(imageView);

            // The image is added before the title, so in the vertical tile the title sits below
            // it.
            temp.addView(imageView);
            temp.addView(tv);
            activity.imagesGrid.addView(temp);

        }
    }
}
