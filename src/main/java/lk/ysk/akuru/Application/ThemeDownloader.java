/*
 * Lists keyboard themes from a Firebase Realtime Database node as a grid of cards, each sized to
 * half the screen width, and applies the theme the user taps. onCreate fetches the first 10
 * children of the node named by the "cat" intent extra and hands them to ThemeDownloadListener.
 * The "load more" text fetches the next page after lastKey into themes and posts a grid update
 * through scheduleGridUpdate, with isLoadingMore keeping page queries from overlapping. Tapping a
 * preview downloads the theme's background image, from Firebase Storage for "fbs:" paths or
 * through FileDownloadTask otherwise. applyThemeAndOpenEditor then copies the theme's colours into
 * the default shared preferences and opens ThemeEdit.
 */
package lk.ysk.akuru.Application;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.store.listeners.ImageRequestManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.StorageReference;

import app.keyboard.media.KeyboardStyle;
import app.keyboard.media.KeyboardTheme;
import app.store.listeners.DismissDownloadRunnable;
import app.store.listeners.DownloadCountListener;
import app.store.listeners.ThemeDownloadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

public class ThemeDownloader extends AppCompatActivity implements View.OnClickListener {
    /**
     * The next page query starts at this key, inclusively. The load-more handler moves it to the
     * last child it appends.
     */
    public String lastKey;
    /**
     * Created on the first tap and reused for later taps.
     */
    public Dialog downloadDialog;
    public GridLayout themeGrid;
    /**
     * True while a page query is in flight, and the load-more handler returns early while it is
     * set. onCreate sets it before the first query, and this class clears it only when a later
     * page query fails.
     */
    public boolean isLoadingMore = false;
    public Dialog loadingDialog;
    public DatabaseReference themeRepository;
    /**
     * The theme of the last tapped preview; applyThemeAndOpenEditor reads its colours.
     */
    public KeyboardTheme selectedTheme;
    /** The t_image of the theme in use before a download, put back when the download fails. */
    public String previousImage;
    /**
     * The themes fetched so far. The load-more handler appends to it, and buildThemeGrid creates
     * one card per entry.
     */
    public ArrayList<KeyboardTheme> themes = new ArrayList<>();
    /**
     * The same object as this, set in onCreate; onClick uses it for the t_image write.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_downloader);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(0xFF778899);
            }
        }
        context = this;
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // The intent must carry a "cat" extra. It names the database node, and the first query
        // below uses themeRepository without a null check.
        String cat = getIntent().getStringExtra("cat");
        if (cat != null) {
            themeRepository = db.getReference(cat);
        }
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        loadingDialog = new Dialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_loading);
        View loadingView = loadingDialog.findViewById(R.id.llLoading);
        // Gives the dialog's root the full screen width in pixels, so it spans the display.
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));
        loadingDialog.show();

        findViewById(R.id.txtLoadMoreTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a query is still running, so one page cannot be appended
                // twice.
                if (isLoadingMore) {
                    return;
                }
                isLoadingMore = true;
                loadingDialog.show();
                // startAt is inclusive, so each page begins with the theme already shown, and 11
                // children leave up to 10 new ones. Example: with lastKey "t10" the query returns
                // t10 to t20; t10 is skipped, t11 to t20 are appended, and lastKey becomes "t20".
                Task<DataSnapshot> task = themeRepository.orderByKey().startAt(lastKey)
                        .limitToFirst(11).get();
                OnCompleteListener<DataSnapshot> completeListener = new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(Task<DataSnapshot> task) {
                        boolean skipFirst = false;
                        if (task.isSuccessful()) {
                            DataSnapshot snapshot = task.getResult();
                            // If the snapshot is null, nothing is scheduled and isLoadingMore
                            // stays set.
                            if (snapshot != null) {
                                for (DataSnapshot val : snapshot.getChildren()) {
                                    // The page starts at the last loaded key, which is already shown
                                    if (!skipFirst) {
                                        skipFirst = true;
                                    } else {
                                        themes.add(KeyboardTheme.parse(val));
                                        lastKey = val.getKey();
                                    }
                                }
                                // A successful page schedules the grid update even when it brought
                                // no new children.
                                scheduleGridUpdate(ThemeDownloader.this);
                            }
                            return;
                        } else {
                            // Only a failed query clears the guard and closes the dialog here,
                            // which lets the user tap again.
                            isLoadingMore = false;
                            loadingDialog.dismiss();
                            return;
                        }
                    }
                };
                // Runs on the main thread because the listener changes themes and the dialog, and
                // the update it posts works on the grid.
                task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, completeListener);
            }
        });
        themeGrid = (GridLayout) findViewById(R.id.grid_themes);
        // Set before the first query, so a "load more" tap cannot start a page while the first 10
        // themes are still loading.
        isLoadingMore = true;
        Task<DataSnapshot> task = themeRepository.limitToFirst(10).get();
        ThemeDownloadListener themeLoadListener = new ThemeDownloadListener(this);
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, themeLoadListener);
    }

    /**
     * new Handler() binds to the looper of the calling thread. Called from the main-thread
     * callbacks here, it runs DismissDownloadRunnable on the main thread after the current
     * callback returns.
     */
    public static void scheduleGridUpdate(final ThemeDownloader activity) {
        new Handler().post(new DismissDownloadRunnable(activity));
    }

    /**
     * Appends one card for each entry in themes, starting at index 0. Each card holds a preview,
     * the name and the download count, and nothing here removes cards already in themeGrid. The
     * width w takes 15dp off the screen width and halves the rest, and the previews keep a 110:72
     * ratio. Example: if 15dp were 45px on a 1080px screen, w = 1035 / 2 = 517 and the height is
     * 72 * 517 / 110 = 338.
     */
    public static void buildThemeGrid(ThemeDownloader activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = (metrics.widthPixels - KeyboardStyle.dipToPx(15.0f)) / 2;
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(w, 72 * w / 110);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All cards share these params, so each gets the same 5dp gap on its right and bottom.
        cardParams.setMargins(0, 0, KeyboardStyle.dipToPx(5.0f), KeyboardStyle.dipToPx(5.0f));
        for (int i = 0; i < activity.themes.size(); i++) {
            LinearLayout card = new LinearLayout(activity);
            card.setLayoutParams(cardParams);
            card.setBackgroundResource(R.drawable.rounded_rect_dark);
            card.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(activity);
            title.setPadding(KeyboardStyle.dipToPx(5.0f), 0, 0, 0);
            title.setText(activity.themes.get(i).name);
            title.setTextSize(KeyboardStyle.spToPx(6));
            title.setTextColor(Color.LTGRAY);
            ImageView preview = new ImageView(activity);
            preview.setLayoutParams(imgParams);
            preview.setBackgroundColor(Color.GRAY);
            preview.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag carries the theme to onClick, and this activity is the click listener for
            // every preview.
            preview.setTag(activity.themes.get(i));
            preview.setOnClickListener(activity);
            // Drops the first four characters of the preview path, the same cut onClick makes for
            // the "fbs:" prefix of bgImage. The rest is a path in ThemeStoreActivity.storage.
            StorageReference imageRef = ThemeStoreActivity.storage.child(activity.themes.get(i).preview.substring(4));
            ImageRequestManager.with(activity).asDrawable().load(imageRef).into(preview);
            TextView downloads = new TextView(activity);
            // Locale.ENGLISH fixes the grouping separator, so 12345 shows as "12,345 Downloads"
            // whatever the device locale.
            downloads.setText(String.format(Locale.ENGLISH, "%,d Downloads", activity.themes.get(i).downs));
            downloads.setTextColor(Color.GRAY);
            downloads.setTextSize(KeyboardStyle.spToPx(5));
            downloads.setPadding(KeyboardStyle.dipToPx(5.0f), 0, 0, 0);
            LinearLayout.LayoutParams downlodParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            downlodParms.setMargins(0, 0, 0, KeyboardStyle.dipToPx(5.0f));
            downloads.setLayoutParams(downlodParms);
            card.addView(preview);
            card.addView(title);
            card.addView(downloads);
            activity.themeGrid.addView(card);
        }
    }

    /**
     * Copies selectedTheme's colours and its isImage flag into the default shared preferences
     * under t_ keys. apply() queues the disk write, but readers of the same preferences see the
     * new values at once. t_image is not written here, since onClick already set it. The method
     * then raises the static AkuruIME.reloadInputView flag, starts ThemeEdit and finishes this
     * activity, so going back from ThemeEdit skips this list. It is called from the storage
     * success callback and from FileDownloadTask.
     */
    public static void applyThemeAndOpenEditor(ThemeDownloader activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("t_keyBg", activity.selectedTheme.keyBgColor)
                .putInt("t_keyBgSpecial", activity.selectedTheme.keyBgSpecialColor)
                .putInt("t_keyBgDark", activity.selectedTheme.keyBgDarkColor)
                .putInt("t_shadow", activity.selectedTheme.shadowColor)
                .putInt("t_pressed", activity.selectedTheme.pressedColor)
                .putInt("t_topFore", activity.selectedTheme.topForeColor)
                .putInt("t_topBgNB", activity.selectedTheme.topBgColorNB)
                .putInt("t_topBg", activity.selectedTheme.topBgColor)
                .putInt("t_subFore", activity.selectedTheme.subForeColor)
                .putInt("t_specialFore", activity.selectedTheme.specialForeColor)
                .putInt("t_fore", activity.selectedTheme.foreColor)
                .putInt("t_drawableFore", activity.selectedTheme.drawableForeColor)
                .putInt("t_bg", activity.selectedTheme.bgColor)
                .putBoolean("t_isImage", activity.selectedTheme.isImage)
                .apply();
        AkuruIME.reloadInputView = true;
        activity.startActivity(new Intent(activity, ThemeEdit.class));
        activity.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(final View v) {
        // Only previews carry a theme tag. Other views routed here are ignored, and so is an
        // ImageView without a tag.
        if (v instanceof ImageView) {
            final KeyboardTheme theme = (KeyboardTheme) v.getTag();
            if (theme != null) {
                selectedTheme = theme;
                // Recorded before t_image is overwritten below, so either failure path can restore
                // it. "bg.jpg" is the default when nothing was stored.
                previousImage = PreferenceManager.getDefaultSharedPreferences(this).getString("t_image", "bg.jpg");
                if (downloadDialog == null) {
                    downloadDialog = new Dialog(this);
                    downloadDialog.setContentView(R.layout.dialog_downloading);
                    View downloadingView = downloadDialog.findViewById(R.id.llDownloading);
                    downloadingView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                downloadDialog.show();
                // theme.bgImage must contain a '.'. Its extension is kept, so ".../back.jpg" becomes
                // "bg.jpg".
                String filenanme = "bg" + theme.bgImage.substring(theme.bgImage.lastIndexOf('.'));
                // Storage paths carry an "fbs:" prefix that is stripped before the lookup.
                // Anything else is treated as a URL and fetched by FileDownloadTask.
                if (theme.bgImage.startsWith("fbs:")) {
                    StorageReference imageRef = ThemeStoreActivity.storage.child(theme.bgImage.substring(4));
                    // Writes into AkuruIME.imageDir as bg.<ext>, replacing an earlier background
                    // with the same extension.
                    com.google.firebase.storage.FileDownloadTask downloadTask = imageRef.getFile(new File(AkuruIME.imageDir, filenanme));
                    downloadTask.addOnSuccessListener(new OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot snapshot) {
                            downloadDialog.dismiss();
                            applyThemeAndOpenEditor(ThemeDownloader.this);
                        }
                    });
                    downloadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            downloadDialog.dismiss();
                            // This runs after the t_image write below, so a failed fetch puts back
                            // the old t_image.
                            PreferenceManager.getDefaultSharedPreferences(ThemeDownloader.this).edit().putString("t_image", previousImage).apply();
                            Toast.makeText(ThemeDownloader.this, "Download failed!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    new FileDownloadTask().execute(theme.bgImage, filenanme);
                }

                // Written as soon as the download starts, not when it finishes. Both failure paths
                // write previousImage back.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("t_image", filenanme)
                        .apply();

                String finalType = theme.type;
                // Reads the downs counter under themeRepository/<type>; DownloadCountListener
                // receives the activity and the type to act on the result.
                Task<DataSnapshot> task = themeRepository.child(finalType).child("downs").get();
                DownloadCountListener countListener = new DownloadCountListener(this, finalType);
                task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, countListener);
            }
        }
    }

    /**
     * Arguments are the URL and then a file name inside AkuruIME.imageDir. It always returns null;
     * any exception ends it with the "Download failed!" toast.
     */
    public class FileDownloadTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String filename = f_url[1];
                File applyfile = new File(AkuruIME.imageDir, filename);
                if (applyfile.exists()) {
                    applyfile.delete();
                }
                OutputStream output = new FileOutputStream(applyfile);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Percentage = 100 * bytes so far / content length; for example, 512 of 2048
                    // bytes gives 25. A content length of 0 makes the long division throw, which
                    // ends in the catch below, and an unknown length of -1 yields negative values.
                    publishProgress("" + ((int) ((100 * total) / lenghtOfFile)));
                    output.write(data, 0, count);
                }
                applyThemeAndOpenEditor(ThemeDownloader.this);
                downloadDialog.dismiss();
                output.flush();
                output.close();
                input.close();
                return null;
            } catch (Exception e) {
                // Same as a failed storage download: the dialog closes and the toast tells why.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.dismiss();
                        // Puts back the background name recorded in onClick, undoing the t_image
                        // write made when the download started.
                        PreferenceManager.getDefaultSharedPreferences(ThemeDownloader.this).edit().putString("t_image", previousImage).apply();
                        Toast.makeText(ThemeDownloader.this, "Download failed!", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }

    }
}
