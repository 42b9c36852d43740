/*
 * Runs a keyboard theme store screen that shows a fixed set of colour themes, theme packs and
 * animated themes read from Firebase Realtime Database, plus a tile for cropping the user's own
 * picture. Results arrive through callbacks on the main thread, which fill the shared themes list
 * and the lastKey paging cursor and then post grid-building runnables. A click on any tile ends in
 * onClick, which reads the KeyboardTheme from the view's tag. A colour theme is written into the
 * default SharedPreferences at once, while an image theme first downloads its background into
 * AkuruIME.imageDir through Firebase Storage or a plain URL. Every applied theme, including a
 * cropped picture, ends by setting AkuruIME.reloadInputView and opening ThemeEdit.
 */
package lk.ysk.akuru.Application;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;

import app.store.listeners.CropLaunchListener;
import app.store.listeners.ThemeClearRunnable;
import app.store.listeners.ThemeGridBuilder;
import app.store.listeners.ThemeListCompleteListener;
import app.store.listeners.ThemeRefreshRunnable;
import app.store.listeners.StoreDownloadCountListener;
import app.keyboard.media.KeyboardStyle;
import app.keyboard.media.KeyboardTheme;
import app.keyboard.media.PackInfo;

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

/**
 * Acts as the click listener for every theme tile, so each tile must carry its KeyboardTheme as
 * the view tag.
 */
public class ThemeStoreActivity extends AppCompatActivity implements View.OnClickListener {

    public FirebaseDatabase database;
    public DatabaseReference themesRef;
    public DatabaseReference categoriesRef;
    public DatabaseReference animatedRef;
    /**
     * Static root of Firebase Storage, set in onCreate; buildAnimatedGrid and onClick resolve
     * "fbs:" paths against it.
     */
    public static StorageReference storage;
    public FirebaseStorage storageInstance;
    public Dialog loadingDialog;
    public Dialog downloadingDialog;

    public GridLayout colorsGrid;
    public GridLayout imagesGrid;
    public GridLayout animatedGrid;

    public GridLayout myGrid;
    /**
     * Holds the nine built-in colour themes only while onCreate builds their grid, then is cleared
     * and reused for the themes fetched from the database.
     */
    public ArrayList<KeyboardTheme> themes = new ArrayList<>();
    public ArrayList<PackInfo> categories = new ArrayList<>();

    /**
     * Key of the last theme added to themes; the load-more query starts at this key, so it must be
     * updated in the same order the children arrive.
     */
    public String lastKey;


    public TextView animatedTitle;
    public TextView imagesTitle;
    public TextView loadMoreButton;
    public TextView loadMoreAnimButton;

    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Set on each tile click and read later by applyDownloadedTheme, so a second click before a
     * download finishes changes which colours are saved.
     */
    public KeyboardTheme selectedTheme;
    /** The t_image of the theme in use before a download, put back when the download fails. */
    public String previousImage;

    /**
     * False until the load-more button has been pressed once; the first press loads the first
     * page, and later presses page from lastKey.
     */
    public boolean animatedLoaded = false;
    /**
     * Set while a load-more request is in flight, so extra clicks are dropped until the callback
     * clears it.
     */
    public boolean loadingMore = false;
    public int fetchCount = 0;
    /**
     * Counts failed category requests; one retry is allowed before the loading dialog closes with
     * an error.
     */
    public int retryCount = 0;
    public boolean adShown = false;
    /**
     * Set on the first successful category answer, so a later call to loadThemeLists returns at
     * once.
     */
    public boolean categoriesLoaded = false;
    public boolean animatedListLoaded = false;

    /**
     * Starts two independent reads, one for the category packs and one for the animated themes,
     * whose answers can arrive in either order. The loading dialog is closed only by the category
     * path, on success or on the second failure.
     */
    public final void loadThemeLists() {
        if (categoriesLoaded) return;
        // The callback runs on the main thread, which lets it touch views and the shared lists
        // without locking.
        categoriesRef.get().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {


                // Example of the retry rule: the first failure makes retryCount 1 and calls
                // loadThemeLists again, which also asks for the animated list again; a second
                // failure makes it 2 and shows the error.
                if (task.isSuccessful()) {
                    categoriesLoaded = true;
                    DataSnapshot snapshot = task.getResult();
                    if (snapshot != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            PackInfo pack = new PackInfo();
                            // The child's key becomes the folder path, and only the "name" and
                            // "preview" fields are copied; any other field is ignored.
                            pack.folderPath = child.getKey();

                            for (DataSnapshot p : child.getChildren()) {
                                String key = p.getKey();
                                // A child with no key stops reading the pack's fields, so fields
                                // after it are left unset.
                                if (key == null) break;
                                if (key.equals("name")) pack.title = (String) p.getValue();
                                else if (key.equals("preview")) pack.iconPath = (String) p.getValue();
                            }
                            categories.add(pack);
                        }

                        // The grid builder is posted to the main looper, so it runs after this
                        // callback returns and sees the finished categories list.
                        new Handler().post(new ThemeGridBuilder(ThemeStoreActivity.this, ThemeStoreActivity.this));
                        imagesTitle.setVisibility(View.VISIBLE);
                        loadingDialog.dismiss();
                    }

                } else {
                    retryCount++;
                    if (retryCount == 1) loadThemeLists();
                    else {
                        loadingDialog.dismiss();
                        showNetworkError();
                    }
                }


            }
        });


        animatedRef.get().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {


                if (task.isSuccessful()) {
                    DataSnapshot snapshot = task.getResult();
                    // The categories' retry asks for this list again; only its first answer is
                    // added, so no animated theme is shown twice.
                    if (snapshot != null && !animatedListLoaded) {
                        animatedListLoaded = true;
                        for (DataSnapshot child : snapshot.getChildren()) {
                            // lastKey ends as the key of the final child, which is where the first
                            // load-more page starts.
                            themes.add(KeyboardTheme.parse(child));
                            lastKey = child.getKey();
                        }
                        // The animated grid is redrawn through a posted runnable rather than
                        // inline, after all children have been added.
                        scheduleGridRebuild(ThemeStoreActivity.this);
                        animatedTitle.setVisibility(View.VISIBLE);
                        loadMoreAnimButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A failed animated read only shows a message; it does not retry and does not
                    // close the loading dialog.
                    showNetworkError();
                }

            }
        });
    }

    public void showNetworkError() {
        Toast.makeText(this, "Network connection error!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads an image theme's background from a plain URL; params[0] is the URL and params[1]
     * the file name inside AkuruIME.imageDir.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {

                // The connection is opened only to read the content length; the bytes are read
                // from a second stream opened with openStream.
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                String bgFileName = params[1];

                // output stream to write file
                File file = new File(AkuruIME.imageDir, bgFileName);
                // An older file of the same name is removed first, so the new background is not
                // mixed with old bytes.
                if (file.exists()) {
                    file.delete();
                }
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                // Copies in 1024-byte chunks and publishes a percentage string; for example,
                // 51,200 bytes read of 102,400 gives "50".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }

                // applying new theme
                downloadingDialog.dismiss();
                // On a complete copy the selected theme's colours are saved through the same path
                // as a Storage download.
                applyDownloadedTheme(ThemeStoreActivity.this);

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // The failure handler shows a Toast, so it has to run on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadFailed(ThemeStoreActivity.this);
                    }
                });
            }
            // The result value is not used; success and failure are handled inside doInBackground.
            return null;
        }

    }


    /**
     * Puts back the "t_image" that the click handler replaced before the download finished, so
     * preferences do not point at a file that failed to download.
     */
    public static void onDownloadFailed(ThemeStoreActivity activity) {
        activity.downloadingDialog.dismiss();
        // previousImage was read at click time and falls back to "bg.jpg" if no image had been
        // set.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("t_image", activity.previousImage).apply();

        Toast.makeText(activity, "Download failed!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the selected theme's thirteen colours and its image flag under the same keys that
     * onClick uses for colour themes, raises AkuruIME.reloadInputView and opens ThemeEdit. It is
     * called after a Storage download succeeds and from DownloadTask, and it reads
     * activity.selectedTheme at that moment.
     */
    public static void applyDownloadedTheme(ThemeStoreActivity activity) {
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
    }

    @Override
    public void onClick(View view) {
        // Tiles made by buildColorGrid and buildAnimatedGrid carry a KeyboardTheme tag; a view
        // without a tag gives null and the click does nothing.
        selectedTheme = (KeyboardTheme) view.getTag();
        if (selectedTheme != null) {
            // Colour themes need no files, so they are saved and applied at once; image themes
            // must download their background first.
            if (!selectedTheme.isImage) {
                // Setting color theme
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putInt("t_keyBg", selectedTheme.keyBgColor)
                        .putInt("t_keyBgSpecial", selectedTheme.keyBgSpecialColor)
                        .putInt("t_keyBgDark", selectedTheme.keyBgDarkColor)
                        .putInt("t_shadow", selectedTheme.shadowColor)
                        .putInt("t_pressed", selectedTheme.pressedColor)
                        .putInt("t_topFore", selectedTheme.topForeColor)
                        .putInt("t_topBgNB", selectedTheme.topBgColorNB)
                        .putInt("t_topBg", selectedTheme.topBgColor)
                        .putInt("t_subFore", selectedTheme.subForeColor)
                        .putInt("t_specialFore", selectedTheme.specialForeColor)
                        .putInt("t_fore", selectedTheme.foreColor)
                        .putInt("t_drawableFore", selectedTheme.drawableForeColor)
                        .putInt("t_bg", selectedTheme.bgColor)
                        .putBoolean("t_isImage", selectedTheme.isImage)
                        .apply();
                AkuruIME.reloadInputView = true;
                startActivity(new Intent(this, ThemeEdit.class));
            } else {
                // Kept so onDownloadFailed can put the old image name back if this download fails.
                previousImage = PreferenceManager.getDefaultSharedPreferences(this).getString("t_image", "bg.jpg");

                // The downloading dialog is built once, on the first image click, and reused; it
                // cannot be cancelled and is stretched to the full screen width.
                if (downloadingDialog == null) {
                    downloadingDialog = new Dialog(this);
                    downloadingDialog.setCancelable(false);
                    downloadingDialog.setContentView(R.layout.dialog_downloading);
                    View downloadingView = downloadingDialog.findViewById(R.id.llDownloading);
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);
                    downloadingView.setLayoutParams(param);
                }
                downloadingDialog.show();
                // The saved file keeps the source's extension, for example "fbs:packs/sky.png"
                // gives "bg.png", so each extension has one background file that is overwritten on
                // the next download.
                String bgFileName = "bg" + selectedTheme.bgImage.substring(selectedTheme.bgImage.lastIndexOf('.'));

                // Images kept in Firebase Storage are marked with the "fbs:" prefix
                if (selectedTheme.bgImage.startsWith("fbs:")) {
                    // Dropping the four-character "fbs:" prefix leaves the Storage path, and the
                    // file is written straight into AkuruIME.imageDir.
                    FileDownloadTask downloadTask = storage.child(selectedTheme.bgImage.substring(4)).getFile(new File(AkuruIME.imageDir, bgFileName));

                    downloadTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                            downloadingDialog.dismiss();
                            // Storage listeners added without an executor run on the main thread,
                            // so the dialog and preferences are updated there.
                            applyDownloadedTheme(ThemeStoreActivity.this);
                        }
                    });
                    downloadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            onDownloadFailed(ThemeStoreActivity.this);
                        }
                    });
                } else {

                    // Any bgImage without the "fbs:" prefix is treated as a URL and fetched on an
                    // AsyncTask.
                    new DownloadTask().execute(selectedTheme.bgImage, bgFileName);
                }
                // The file name is saved right away, before either download finishes; both failure
                // paths put back the old one.
                PreferenceManager.getDefaultSharedPreferences(ThemeStoreActivity.this).edit().putString("t_image", bgFileName).apply();


                // Reads the theme's current download count under its type key and hands it, with
                // the type, to StoreDownloadCountListener; this runs whether or not the download
                // later succeeds.
                animatedRef.child(selectedTheme.type).child("downs").get().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new StoreDownloadCountListener(this, selectedTheme.type));

            }
        }
    }

    /**
     * Rebuilds the animated grid from scratch from the whole themes list, so calling it again
     * after more themes are added does not duplicate tiles. Each tile stacks a clickable preview,
     * the theme name and a download count.
     */
    public static void buildAnimatedGrid(ThemeStoreActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Three tiles fit across the screen after 20dp of margins; for example, a 1080 px screen
        // with 20dp equal to 60 px gives (1080 - 60) / 3 = 340 px wide and 340 * 72 / 110 = 222 px
        // high with integer division.
        int width = (metrics.widthPixels - KeyboardStyle.dipToPx(20.0F)) / 3;
        int height = width * 72 / 110;

        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(width, height);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, KeyboardStyle.dipToPx(5.0F), KeyboardStyle.dipToPx(5.0F));

        // Old tiles are removed first because every theme in the list is added again below.
        activity.animatedGrid.removeAllViews();
        for (int i = 0; i < activity.themes.size(); i++) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setLayoutParams(param);
            layout.setBackgroundResource(R.drawable.rounded_rect_dark);
            layout.setOrientation(LinearLayout.VERTICAL);

            // Theme Name
            TextView name = new TextView(activity);
            name.setPadding(KeyboardStyle.dipToPx(5.0F), 0, 0, 0);
            name.setText(activity.themes.get(i).name);
            name.setTextSize(KeyboardStyle.spToPx(6.0F));
            name.setTextColor(Color.LTGRAY);

            // Theme Preview
            ImageView image = new ImageView(activity);
            image.setLayoutParams(imageParam);
            image.setBackgroundColor(Color.GRAY);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only the preview image carries the tag and click listener, so taps on the name or
            // count text do nothing.
            image.setTag(activity.themes.get(i));
            image.setOnClickListener(activity);
            // The preview field is expected to start with the four-character "fbs:" prefix, which
            // is removed to get the Storage path.
            StorageReference imgRef = storage.child(activity.themes.get(i).preview.substring(4));
            ImageRequestManager.with(activity).asDrawable().load(imgRef).into(image);

            // Theme Info
            TextView info = new TextView(activity);
            // Locale.ENGLISH fixes the grouping separator, so 12345 shows as "12,345 Downloads" on
            // any device.
            info.setText(String.format(Locale.ENGLISH, "%,d Downloads", activity.themes.get(i).downs));
            info.setTextColor(Color.GRAY);
            info.setTextSize(KeyboardStyle.spToPx(5.0F));
            info.setPadding(KeyboardStyle.dipToPx(5.0F), 0, 0, 0);
            LinearLayout.LayoutParams infoParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            infoParam.setMargins(0, 0, 0, KeyboardStyle.dipToPx(5.0F));
            info.setLayoutParams(infoParam);

            layout.addView(image);
            layout.addView(name);
            layout.addView(info);
            activity.animatedGrid.addView(layout);
        }
    }

    /**
     * Posts ThemeClearRunnable to a Handler on the calling thread's looper; callers here run on
     * the main thread, so it runs after their callback returns.
     */
    public static void scheduleGridRebuild(ThemeStoreActivity activity) {

        new Handler().post(new ThemeClearRunnable(activity));


    }

    /**
     * Posts ThemeRefreshRunnable the same way after a load-more page has been appended to themes.
     */
    public static void scheduleGridUpdate(ThemeStoreActivity activity) {

        new Handler().post(new ThemeRefreshRunnable(activity));


    }

    /**
     * When adShown is set, no request is made and loadingMore is cleared so the button works
     * again; otherwise the first ten themes are fetched and handed to ThemeListCompleteListener.
     */
    public static void loadNextPage(ThemeStoreActivity activity) {
        if (activity.adShown) activity.loadingMore = false;
        else activity.themesRef.limitToFirst(10).get().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new ThemeListCompleteListener(activity));
    }

    /**
     * Static entry to buildColorGrid for callers that hold only the activity.
     */
    public static void buildColorGridFor(ThemeStoreActivity activity) {
        activity.buildColorGrid();
    }

    /**
     * Appends one tile per entry in themes to colorsGrid without clearing it, so calling it twice
     * with the same list shows every theme twice. Each tile uses the theme's background colour
     * with a bar in its top-bar colour.
     */
    public final void buildColorGrid(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (metrics.widthPixels - KeyboardStyle.dipToPx(20.0F)) / 3;
        int height = width * 72 / 110;
        int margin = KeyboardStyle.dipToPx(5.0F);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        param.setMargins(0, 0, margin, margin);

        // The bar height is 40 raw pixels, not dp, so it looks thinner on denser screens.
        LinearLayout.LayoutParams colorParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40);

        for (int i = 0; i < themes.size(); i++) {
            KeyboardTheme theme = themes.get(i);

            LinearLayout layout = new LinearLayout(ThemeStoreActivity.this);
            layout.setLayoutParams(param);
            layout.setBackgroundColor(theme.bgColor);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setTag(theme);
            // Both the tile and its bar carry the theme tag and the click listener, so a tap
            // anywhere on the tile reaches onClick with the theme.
            layout.setOnClickListener(this);

            LinearLayout colorBar = new LinearLayout(ThemeStoreActivity.this);
            colorBar.setLayoutParams(colorParam);
            colorBar.setBackgroundColor(theme.topBgColorNB);
            colorBar.setTag(theme);
            colorBar.setOnClickListener(this);

            layout.addView(colorBar);

            colorsGrid.addView(layout);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_store);
        setTitle(R.string.theme_store_en);
        // The banner ad loads with a default request; it does not affect theme loading.
        adView = (AdView) findViewById(R.id.adViewTS);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load leaves the field null, which onSupportNavigateUp and onBackPressed
                // check before showing the ad.
                ThemeStoreActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                ThemeStoreActivity.this.interstitialAd = interstitialAd;
            }
        });


        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        // Navigation bar colours can only be set from API 21 on, so older devices skip this step.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            if(window != null) window.setNavigationBarColor(0xff778899);
        }

        colorsGrid = (GridLayout) findViewById(R.id.colorsGrid);
        imagesGrid = (GridLayout) findViewById(R.id.imagesGrid);
        animatedGrid  = (GridLayout) findViewById(R.id.animGrid);
        myGrid  = (GridLayout) findViewById(R.id.MyGrid);
        animatedTitle = (TextView) findViewById(R.id.txtAnimated);
        imagesTitle = (TextView) findViewById(R.id.txtImages);
        // The three database nodes "themes", "categories" and "animated" feed the paging, pack and
        // animated lists.
        database = FirebaseDatabase.getInstance();
        themesRef = database.getReference("themes");
        categoriesRef = database.getReference("categories");
        animatedRef = database.getReference("animated");
        storageInstance = FirebaseStorage.getInstance();
        storage = storageInstance.getReference();

        loadingDialog = new Dialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.findViewById(R.id.llLoading).setLayoutParams(new FrameLayout.LayoutParams
                (getResources().getDisplayMetrics().widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Stays on screen until the category read succeeds or fails twice.
        loadingDialog.show();


        // Init Image upload grid
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Uses the same three-across size as the store grids, so the gallery tile lines up with
        // them.
        int width = (metrics.widthPixels - KeyboardStyle.dipToPx(20.0F)) / 3;
        int height = width * 72 / 110;
        int margin = KeyboardStyle.dipToPx(5.0F);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,height);
        param.setMargins(0, 0, margin, margin);

        LinearLayout library = new LinearLayout(this);
        library.setLayoutParams(param);
        library.setBackgroundResource(R.raw.gallery);
        library.setOrientation(LinearLayout.VERTICAL);
        // The gallery tile starts image picking and cropping; the cropped result comes back in
        // onActivityResult.
        library.setOnClickListener(new CropLaunchListener(this, this));

        myGrid.addView(library);

        // Nine built-in colour themes are added here only to draw the colour grid.
        themes.add(new KeyboardTheme(Color.rgb(235, 239, 242), Color.rgb(74, 91, 99), Color.rgb(35, 55, 64),
                Color.rgb(251, 251, 251), Color.rgb(91, 181, 171), Color.rgb(221, 226, 229), Color.rgb(252, 255, 255),
                0, Color.rgb(227, 231, 234), Color.rgb(71, 88, 96), Color.rgb(173, 174, 176),
                Color.rgb(193, 193, 193), Color.rgb(113, 120, 128)));
        themes.add(new KeyboardTheme(Color.rgb(39, 50, 56), Color.rgb(199, 200, 204), Color.rgb(218, 219, 221),
                Color.rgb(65, 74, 81), Color.rgb(110, 172, 167), Color.rgb(49, 60, 66), Color.rgb(254, 255, 255),
                0, Color.rgb(34, 39, 43), Color.rgb(190, 194, 195), Color.rgb(28, 37, 42),
                Color.rgb(159, 163, 166), Color.rgb(178, 182, 185)));
        themes.add(new KeyboardTheme(Color.rgb(233, 234, 238), Color.rgb(58, 62, 63), Color.rgb(5, 5, 5),
                Color.rgb(255, 255, 255), Color.rgb(26, 114, 233), Color.rgb(203, 206, 213), Color.rgb(251, 255, 255),
                0, Color.rgb(242, 243, 245), Color.rgb(68, 69, 71), Color.rgb(170, 172, 171),
                Color.rgb(193, 193, 193), Color.rgb(137, 137, 137)));
        themes.add(new KeyboardTheme(Color.rgb(41, 46, 50), Color.rgb(196, 197, 199), Color.rgb(255, 255, 253),
                Color.rgb(72, 76, 79), Color.rgb(95, 151, 246), Color.rgb(55, 60, 64), Color.rgb(254, 255, 255),
                0, Color.rgb(54, 59, 63), Color.rgb(191, 192, 194), Color.rgb(30, 33, 38),
                Color.rgb(159, 163, 166), Color.rgb(182, 183, 187)));
        themes.add(new KeyboardTheme(Color.rgb(198, 40, 39), Color.rgb(240, 194, 194), Color.rgb(255, 234, 233),
                Color.rgb(208, 78, 78), Color.rgb(244, 66, 54), Color.rgb(202, 56, 56), Color.rgb(255, 252, 251),
                0, Color.rgb(182, 28, 28), Color.rgb(237, 191, 193), Color.rgb(148, 28, 29),
                Color.rgb(241, 178, 178), Color.rgb(255, 208, 208)));
        themes.add(new KeyboardTheme(Color.rgb(67, 160, 71), Color.rgb(203, 228, 206), Color.rgb(254, 255, 253),
                Color.rgb(100, 178, 103), Color.rgb(45, 126, 50), Color.rgb(82, 167, 86), Color.rgb(252, 255, 253),
                0, Color.rgb(57, 142, 61), Color.rgb(200, 226, 201), Color.rgb(46, 119, 50),
                Color.rgb(162, 228, 164), Color.rgb(211, 248, 214)));
        themes.add(new KeyboardTheme(Color.rgb(21, 100, 192), Color.rgb(187, 212, 243), Color.rgb(235, 255, 255),
                Color.rgb(62, 128, 202), Color.rgb(33, 150, 243), Color.rgb(38, 113, 196), Color.rgb(242, 255, 255),
                0, Color.rgb(14, 71, 161), Color.rgb(185, 209, 237), Color.rgb(15, 74, 144),
                Color.rgb(110, 170, 238), Color.rgb(203, 232, 255)));
        themes.add(new KeyboardTheme(Color.rgb(0, 105, 91), Color.rgb(182, 214, 209), Color.rgb(233, 255, 255),
                Color.rgb(46, 132, 121), Color.rgb(76, 182, 172), Color.rgb(20, 116, 104), Color.rgb(255, 255, 255),
                0, Color.rgb(1, 96, 100), Color.rgb(179, 210, 205), Color.rgb(0, 79, 67),
                Color.rgb(98, 189, 177), Color.rgb(197, 236, 231)));
        themes.add(new KeyboardTheme(Color.rgb(126, 222, 234), Color.rgb(80, 105, 109), Color.rgb(32, 57, 61),
                Color.rgb(173, 233, 243), Color.rgb(0, 172, 194), Color.rgb(154, 228, 239), Color.rgb(248, 255, 255),
                0, Color.rgb(0, 188, 213), Color.rgb(73, 101, 105), Color.rgb(94, 161, 169),
                Color.rgb(69, 183, 198), Color.rgb(63, 94, 97)));

        // The colour grid must be built before the clear below, because the tiles keep their
        // themes through view tags and stay clickable after the list is emptied.
        buildColorGrid();

        // Cleared so the list holds only themes from the database when the asynchronous reads
        // begin adding to it.
        themes.clear();
        loadThemeLists();

        loadMoreButton = (TextView) findViewById(R.id.txtLoadMore);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a page request is still running.
                if (loadingMore) return;
                if (animatedLoaded) {
                    loadingMore = true;

                    // startAt is inclusive, so the first child returned is the theme already
                    // stored under lastKey; ten are asked for and up to nine are new.
                    themesRef.orderByKey().startAt(lastKey).limitToFirst(10).get().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<DataSnapshot>() {
                        @Override
                        public void onComplete(Task<DataSnapshot> task) {

                            if (task.isSuccessful()) {
                                DataSnapshot snapshot = task.getResult();

                                if (snapshot != null) {

                                    boolean firstRemoved = false;
                                    for (DataSnapshot child : snapshot.getChildren()) {
                                        // Example: with lastKey "k9" the query returns k9 to k18;
                                        // k9 is skipped, k10 to k18 are added and lastKey becomes
                                        // "k18".
                                        if (!firstRemoved) {
                                            firstRemoved = true; // Removing the first element <lastKey>
                                            continue;
                                        }
                                        themes.add(KeyboardTheme.parse(child));
                                        lastKey = child.getKey();
                                    }
                                    // The posted refresh draws the new themes, and loadingMore is
                                    // cleared after the append so the next tap pages from the new
                                    // lastKey.
                                    scheduleGridUpdate(ThemeStoreActivity.this);
                                    loadingMore = false;
                                }
                            } else {
                                loadingMore = false;
                                showNetworkError();
                            }


                        }
                    });

                } else {
                    // The first tap marks the list as started and loads the first page through
                    // loadNextPage instead of paging from lastKey.
                    animatedLoaded = true;
                    loadingMore = true;
                    loadNextPage(ThemeStoreActivity.this);
                }
            }
        });
        // Set after the reads have started, but their callbacks come through the main looper only
        // after onCreate returns, so the field is already assigned when the animated callback
        // makes it visible.
        loadMoreAnimButton = (TextView) findViewById(R.id.txtLoadMoreAnim);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The interstitial is shown only if it finished loading; finish follows in either case.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is shown after the default back handling has run.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 203 are handled; other results pass through untouched.
        if(requestCode == 203) {
            CropImageView.CropResult result = null;
            if(data !=null) {
                // If data is null, result stays null and the later bitmap call throws inside the
                // try, so the catch leaves the current theme in place.
                result = (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }
            if(resultCode == RESULT_OK){

                File destFile = new File(AkuruIME.imageDir, "bg.jpg");
                // An existing bg.jpg is deleted first; whether or not the delete succeeds, the
                // cropped bitmap is written into the newly opened file as a quality-100 JPEG.
                if(destFile.exists()){
                    boolean deleted = destFile.delete();
                    try (FileOutputStream out = new FileOutputStream(destFile)) {
                        if(deleted) MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUriContent()).compress( Bitmap.CompressFormat.JPEG, 100, out);
                        else MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUriContent()).compress( Bitmap.CompressFormat.JPEG, 100, out);
                        // The image theme is applied only after the bitmap has been written, since
                        // applyImageTheme points t_image at bg.jpg.
                        applyImageTheme();
                    } catch (Exception e) {
                        // The cropped image could not be saved; the current theme is kept
                    }
                }else{
                    try (FileOutputStream out = new FileOutputStream(destFile)) {
                        MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUriContent()).compress( Bitmap.CompressFormat.JPEG, 100, out);

                        applyImageTheme();
                    } catch (Exception e) {
                        // The cropped image could not be saved; the current theme is kept
                    }
                }

            }
        }
    }

    /**
     * Saves fixed colours made for a picture background, using mostly translucent black and white
     * so the image shows through. For example, alpha 102 is 40% of 255 and alpha 51 is 20%. It
     * sets t_image to "bg.jpg", the file onActivityResult writes, and then follows the same
     * reload-and-open steps as other themes.
     */
    public final void applyImageTheme(){
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("t_keyBg",  Color.argb(102 , 0, 0, 0))
                .putInt("t_keyBgSpecial", Color.argb(255 , 0, 0, 255))
                .putInt("t_keyBgDark", Color.argb(51 , 0, 0, 0))
                .putInt("t_shadow", Color.TRANSPARENT)
                .putInt("t_pressed", Color.argb(136 , 255, 255, 255))
                .putInt("t_topFore", Color.rgb(255 , 255, 255))
                .putInt("t_topBgNB", Color.argb(102 , 0, 0, 0))
                .putInt("t_topBg", Color.argb(102 , 0, 0, 0))
                .putInt("t_subFore", Color.rgb(220 , 220, 220))
                .putInt("t_specialFore", Color.rgb(255 , 255, 255))
                .putInt("t_fore", Color.rgb(255 , 255, 255))
                .putInt("t_drawableFore", Color.rgb(255, 255, 255))
                .putInt("t_bg", Color.argb(136 , 0, 0, 0))
                .putBoolean("t_isImage", true)
                .putString("t_image", "bg.jpg")
                .apply();
        AkuruIME.reloadInputView = true;
        startActivity(new Intent(this, ThemeEdit.class)); //After image choosing, start apply image settings
    }
}
