/*
 * Shows downloadable sticker packs from Firebase Storage as cards in a vertical list. onCreate
 * puts up a non-cancelable loading dialog and fetches stickers/sticker_packs.txt into the local
 * stickers.txt, passing the file to StickerFileLoader. loadStickerPack builds one card per pack,
 * either from a list.txt already kept under files/stickers/<pack>/ or, through addStickerCard,
 * from a freshly downloaded copy. downloadStickers walks a pack's list.txt and fetches each .webp
 * file through downloadSticker or downloadStickerWithProgress. The failure listeners written in
 * this class all report through showDownloadError, which also closes the loading dialog.
 */
package lk.ysk.akuru.Application;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.store.listeners.ImageRequestManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.store.listeners.StickerDeleteListener;
import app.store.listeners.StickerDownloadClickListener;
import app.store.listeners.StickerFailureListener;
import app.store.listeners.StickerFileLoader;
import app.store.listeners.StickerRemoveClickListener;
import app.store.listeners.StickerRetryClickListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import lk.ysk.akuru.R;

public class StickerActivity extends AppCompatActivity {
    /**
     * Root of the default storage bucket. Every remote path in this class, such as
     * stickers/<pack>/list.txt, is resolved as a child of it, including from the static helpers
     * through activity.storageRef.
     */
    public StorageReference storageRef;
    public AdView adView;
    /**
     * Closed only by dismiss() calls, because setCancelable(false) keeps back presses and outside
     * taps from closing it. Within this class those calls are the card-building paths and
     * showDownloadError.
     */
    public Dialog loadingDialog;
    public FirebaseStorage storage;
    /**
     * Receives one inflated sticker_item view per pack, in the order the cards are built.
     */
    public LinearLayout stickersContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        setTitle("Stickers");

        adView = (AdView) findViewById(R.id.adViewSticker);
        adView.loadAd(new AdRequest.Builder().build());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                // Opaque ARGB colour. The setter only exists from Lollipop on, hence the version
                // check around it.
                window.setNavigationBarColor(0xFF778899);
            }
        }

        stickersContainer = (LinearLayout) findViewById(R.id.stickersContainer);
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        loadingDialog = new Dialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_loading_stickers);
        View loadingView = loadingDialog.findViewById(R.id.llLoading);
        // Gives the dialog's root the full screen width in pixels, so it spans the display instead
        // of wrapping its content.
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));
        loadingDialog.show();

        File packsFile = new File(getFilesDir(), "stickers.txt");
        // Any copy from an earlier run is removed before the new download writes the same file.
        if (packsFile.exists()) packsFile.delete();

        FileDownloadTask downloadTask = storageRef.child("stickers/sticker_packs.txt").getFile(packsFile);
        downloadTask.addOnSuccessListener(new StickerFileLoader(this, packsFile));
        downloadTask.addOnFailureListener(new StickerFailureListener(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Works depth-first, deleting children before their parent, because File.delete fails on a
     * non-empty directory. If listFiles returns null, only the file itself is tried. The boolean
     * results of delete are ignored, so a failed deletion is silent.
     */
    public final void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Shared failure path for the downloads in this class. It closes the loading dialog and shows
     * a short toast.
     */
    public void showDownloadError() {
        loadingDialog.dismiss();
        Toast.makeText(this, "Download failed!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches stickers/<pack>/<local file name> into downloadFile, so the remote name always
     * equals the local one. Only failure is reported; a success changes nothing on screen, which
     * is why downloadStickers uses this method only for the stickers before the announced count.
     */
    public final void downloadSticker(File downloadFile, final String pack) {
        if (downloadFile.exists()) downloadFile.delete();
        FileDownloadTask downloadTask = storageRef.child("stickers/" + pack + "/" + downloadFile.getName()).getFile(downloadFile);
        downloadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showDownloadError();
            }
        });
    }

    /**
     * Runs the same fetch as downloadSticker, but on success it hides the card's progress bar and
     * shows its download button again. downloadStickers starts it for every sticker from the
     * announced count onward, so the first of those downloads to finish resets the card.
     */
    public final void downloadStickerWithProgress(File downloadFile, final String pack, final Button downloadBtn, final ProgressBar progressBar) {
        if (downloadFile.exists()) downloadFile.delete();
        FileDownloadTask downloadTask = storageRef.child("stickers/" + pack + "/" + downloadFile.getName()).getFile(downloadFile);
        downloadTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                progressBar.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
            }
        });
        downloadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showDownloadError();
            }
        });
    }

    /**
     * If list.txt is already kept, the card is built from it right away. Otherwise the directory
     * is created, list.txt is requested, and addStickerCard builds the card once it arrives.
     */
    public final void loadStickerPack(String pack) {
        File stickersDir = new File(getFilesDir(), "stickers/");
        if (!stickersDir.exists()) stickersDir.mkdirs();
        // The pack directory is files/stickers/<pack>/; list.txt, the icon and the .webp stickers
        // all live in it.
        final File packDir = new File(stickersDir, pack + "/");
        final File listFile = new File(packDir, "list.txt");

        // The card is built from the list.txt of an earlier visit. A pack whose list.txt never
        // arrived, for example after a failed request, is requested again below.
        if (listFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(listFile))) {
                String line;
                String name = "Unnamed";
                String author = "Unknown";
                String count = "0";
                while ((line = reader.readLine()) != null) {
                    // Lines have the form key:value. The key is case-sensitive and the value is
                    // taken verbatim after the colon, so "name: Cats" yields " Cats" with its
                    // leading space. Unknown keys are ignored, a repeated key keeps its last
                    // value, and a missing key keeps the default set above.
                    if (line.trim().isEmpty()) continue;
                    if (line.startsWith("name:")) {
                        name = line.substring(5);
                    } else if (line.startsWith("author:")) {
                        author = line.substring(7);
                    } else if (line.startsWith("count:")) {
                        count = line.substring(6);
                    }
                }

                // Inflated with a null root, so the item's own layout_ attributes are dropped and
                // the container's defaults apply when addView runs.
                View itemView = getLayoutInflater().inflate(R.layout.sticker_item, null);
                TextView nameText = (TextView) itemView.findViewById(R.id.txtName);
                TextView authorText = (TextView) itemView.findViewById(R.id.txtAuthor);
                TextView countText = (TextView) itemView.findViewById(R.id.txtSticks);
                nameText.setText(name);
                authorText.setText(author);
                countText.setText(count);

                // icon.png is written into the pack directory by addStickerCard when list.txt
                // names it. If it is absent, the preview keeps whatever the layout sets.
                File iconFile = new File(listFile.getParent(), "icon.png");
                if (iconFile.exists() && iconFile.canRead()) {
                    ImageView previewImage = (ImageView) itemView.findViewById(R.id.webpPreview);
                    Glide.with(this).load(iconFile).into(previewImage);
                }

                Button downloadBtn = (Button) itemView.findViewById(R.id.btnDownload);
                Button deleteBtn = (Button) itemView.findViewById(R.id.btnDelete);
                ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.stickPb);

                // A count that is not a plain integer, such as "12 " with a trailing space, throws
                // here. The catch below then drops the whole card, but the loading dialog is still
                // dismissed after it.
                int stickerCount = Integer.parseInt(count);
                // The pack counts as downloaded once it holds at least the announced number of stickers
                boolean allDownloaded = false;
                if (packDir.isDirectory()) {
                    File[] files = packDir.listFiles();
                    if (files == null) {
                        allDownloaded = false;
                    } else {
                        // Only names ending in .webp are counted, so list.txt and icon.png never
                        // count. Example: count 12 with 12 .webp files shows the delete button;
                        // with 11 files it shows the download button.
                        int webpCount = 0;
                        for (File file : files) {
                            if (file.getName().endsWith(".webp")) webpCount++;
                        }
                        allDownloaded = webpCount >= stickerCount;
                    }
                } else {
                    // With no directory there are no stickers, so only an announced count of 0 or
                    // less counts as complete.
                    allDownloaded = 0 >= stickerCount;
                }

                if (allDownloaded) {
                    downloadBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    downloadBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.GONE);
                }

                downloadBtn.setOnClickListener(new StickerDownloadClickListener(this, listFile, packDir, count, deleteBtn, progressBar, downloadBtn));
                deleteBtn.setOnClickListener(new StickerRemoveClickListener(this, itemView, listFile));
                stickersContainer.addView(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs for each pack built from the kept file, whether or not the card could be built.
            this.loadingDialog.dismiss();
        } else {
            // mkdir is enough because stickersDir was created with mkdirs above.
            packDir.mkdir();
            if (listFile.exists()) {
                listFile.delete();
            }
            // The card waits for this download. On success addStickerCard builds it and the dialog
            // closes; on failure no card is added for this pack.
            FileDownloadTask downloadTask = this.storageRef.child("stickers/" + pack + "/list.txt").getFile(listFile);
            downloadTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                    addStickerCard(StickerActivity.this, listFile, packDir);
                    loadingDialog.dismiss();
                }
            });
            downloadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showDownloadError();
                }
            });
        }
    }
    /**
     * Builds a pack card from a freshly downloaded list.txt. It parses name, author and count the
     * same way loadStickerPack does. A line ending in "con.png", such as "icon.png", is both
     * streamed into the preview through ImageRequestManager and saved into packDir, where
     * loadStickerPack looks for icon.png on later visits. The card starts with the download button
     * visible and the delete button hidden; any exception is printed and the card is skipped.
     */
    public static void addStickerCard(StickerActivity activity, File listFile, File packDir) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(listFile));
            String line;
            String name = "Unnamed";
            String author = "Unknown";
            String count = "0";
            View itemView = activity.getLayoutInflater().inflate(R.layout.sticker_item, null);
            ImageView previewImage = (ImageView) itemView.findViewById(R.id.webpPreview);

            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                if (line.startsWith("name:")) {
                    name = line.substring(5);
                } else if (line.startsWith("author:")) {
                    author = line.substring(7);
                } else if (line.startsWith("count:")) {
                    count = line.substring(6);
                } else if (line.endsWith("con.png")) {
                    File iconFile = new File(packDir, line.trim());
                    // A name such as "../other/icon.png" resolves outside packDir and is skipped
                    // before any remote path or local file is built from it.
                    if (!isInsideDir(packDir, iconFile)) continue;
                    StorageReference imageRef = activity.storageRef.child("stickers/" + packDir.getName() + "/" + line.trim());
                    ImageRequestManager.with(activity).asDrawable().load(imageRef).into(previewImage);
                    // Saves the icon without waiting; nothing listens for the result of this
                    // download.
                    imageRef.getFile(iconFile);
                }
            }

            TextView nameText = (TextView) itemView.findViewById(R.id.txtName);
            TextView authorText = (TextView) itemView.findViewById(R.id.txtAuthor);
            TextView countText = (TextView) itemView.findViewById(R.id.txtSticks);
            nameText.setText(name);
            authorText.setText(author);
            countText.setText(count);

            Button downloadBtn = (Button) itemView.findViewById(R.id.btnDownload);
            Button deleteBtn = (Button) itemView.findViewById(R.id.btnDelete);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.stickPb);

            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.setOnClickListener(new StickerRetryClickListener(activity, listFile, packDir, count, deleteBtn, progressBar, downloadBtn));
            deleteBtn.setVisibility(View.GONE);
            deleteBtn.setOnClickListener(new StickerDeleteListener(activity, itemView, packDir));
            activity.stickersContainer.addView(itemView);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the .webp names in list.txt in file order and starts one asynchronous download per
     * name. The downloads run in parallel, and the method returns before any of them finishes.
     * Names that resolve outside packDir are skipped and not counted, and an exception while
     * reading is reported through showDownloadError.
     */
    public static void downloadStickers(StickerActivity activity, File listFile, File packDir, int stickerCount, Button downloadBtn, ProgressBar progressBar) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(listFile));
            String line;
            int count = 0;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && line.endsWith(".webp")) {
                    if (!isInsideDir(packDir, new File(packDir, line.trim()))) continue;
                    count++;
                    // From the announced count on, a finished download updates the item's buttons
                    if (count >= stickerCount) {
                        activity.downloadStickerWithProgress(new File(packDir, line.trim()), packDir.getName(), downloadBtn, progressBar);
                    } else {
                        activity.downloadSticker(new File(packDir, line.trim()), packDir.getName());
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            activity.showDownloadError();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. Because a
     * separator is appended to the base, a sibling such as stickers/packA2 does not match
     * stickers/packA, and dir itself does not count as inside. An IOException during resolution
     * treats the file as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
