/*
 * Drives the theme store and the per-category theme list against a JSON database file and a
 * storage directory, both named by system properties. It checks the tiles each screen builds,
 * paging, and what applying a theme writes. Each test edits its own copy of the sample JSON tree,
 * and openStore writes that copy to a temporary file and repoints firebase.database.json before
 * the activity starts, so tree edits must come first. Applying a theme stores thirteen colours and
 * the image flag under t_ keys, may save a background into AkuruIME.imageDir, bumps a downloads
 * counter, and opens ThemeEdit. Web backgrounds come from a loopback HttpServer, and AsyncTask
 * work is routed onto the main looper so idle() finishes it.
 */
package lk.ysk.akuru.Application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.keyboard.media.KeyboardTheme;
import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.ImeHarness;
import lk.ysk.akuru.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme store and a category's theme list, against the database and storage stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Read once at class load; restore puts the database path back after tests repoint it.
     */
    static final String DATABASE = System.getProperty("firebase.database.json");
    static final String STORAGE = System.getProperty("firebase.storage.root");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    JSONObject tree;

    /** Each test gets its own copy of the sample tree, so the counts it writes stay its own. */
    @Before
    public void copyTree() throws Exception {
        tree = new JSONObject(new String(Files.readAllBytes(Paths.get(DATABASE)), StandardCharsets.UTF_8));
        // Cleared so assertApplied sees only what this test applied.
        AkuruIME.reloadInputView = false;
    }

    @After
    public void restore() {
        System.setProperty("firebase.database.json", DATABASE);
        // Stops the loopback server with no grace delay, when serve started one.
        if (server != null) server.stop(0);
    }

    HttpServer server;

    /** A started loopback web server that gives bytes at path and 404 otherwise. */
    static HttpServer serveOnLoopback(String path, byte[] bytes) throws Exception {
        // Port 0 picks a free port. Contexts match by path prefix, so /none.jpg falls through to
        // the server's default 404.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            // The length header is the exact byte count, so the body goes out as a fixed-length
            // response.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Serves the sample background at /n001.jpg. */
    String serve() throws Exception {
        server = serveOnLoopback("/n001.jpg", Files.readAllBytes(Paths.get(STORAGE, "themes/backgrounds/n001.jpg")));
        // The download tasks run on the main looper after the tap, so idle() sees their end.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
        // The base address has no trailing slash; callers append the file path.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Snapshots the tree as it stands into a new temp file, so every tree edit must happen before
     * this runs.
     */
    void useTree() throws Exception {
        File file = temp.newFile();
        Files.write(file.toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.json", file.getPath());
    }

    /** Adds themes key+1 .. key+count to a node, copies of the given one under new names. */
    void addThemes(String node, String like, String prefix, int count) throws Exception {
        // Clones the entry named like through a JSON string round trip so each copy is
        // independent, then renames it. With prefix c and count 9, the keys are c101 to c109 and
        // the names Tc101 to Tc109.
        JSONObject list = tree.getJSONObject(node);
        for (int i = 1; i <= count; i++) {
            String key = prefix + String.format("%03d", i + 100);
            list.put(key, new JSONObject(list.getJSONObject(like).toString()).put("name", "T" + key));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ThemeStoreActivity openStore() throws Exception {
        useTree();
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        idle();
        return store;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads a database value synchronously: getResult is called at once, so the task has to be
     * finished already.
     */
    static Object value(String path) {
        Task<DataSnapshot> task = FirebaseDatabase.getInstance().getReference(path).get();
        return task.getResult().getValue();
    }

    /**
     * In the cards the tests read, child 1 is the name label and child 2 the downloads label.
     */
    static String text(View card, int index) {
        return ((TextView) ((ViewGroup) card).getChildAt(index)).getText().toString();
    }

    /** The thirteen colours and the image flag that the keyboard reads. */
    static void assertApplied(KeyboardTheme theme) {
        SharedPreferences p = prefs();
        // Each theme field is compared with its t_ key in the same order, and a missing key reads
        // as 1. For the image flag the default is the opposite of the expected value, so a missing
        // key fails.
        assertArrayEquals(new int[]{theme.keyBgColor, theme.keyBgSpecialColor, theme.keyBgDarkColor, theme.shadowColor,
                        theme.pressedColor, theme.topForeColor, theme.topBgColorNB, theme.topBgColor, theme.subForeColor,
                        theme.specialForeColor, theme.foreColor, theme.drawableForeColor, theme.bgColor},
                new int[]{p.getInt("t_keyBg", 1), p.getInt("t_keyBgSpecial", 1), p.getInt("t_keyBgDark", 1), p.getInt("t_shadow", 1),
                        p.getInt("t_pressed", 1), p.getInt("t_topFore", 1), p.getInt("t_topBgNB", 1), p.getInt("t_topBg", 1),
                        p.getInt("t_subFore", 1), p.getInt("t_specialFore", 1), p.getInt("t_fore", 1),
                        p.getInt("t_drawableFore", 1), p.getInt("t_bg", 1)});
        assertEquals(theme.isImage, p.getBoolean("t_isImage", !theme.isImage));
        assertTrue(AkuruIME.reloadInputView);
    }

    /** Starts the keyboard and checks its background (null: an image) and key label colours. */
    static void assertKeyboardShows(Integer bg, int fore) {
        ImeHarness keyboard = new ImeHarness();
        Drawable background = ((View) keyboard.ime.bottomContainer.getParent()).getBackground();
        // An image background is drawn as a layer stack and a colour one as a ColorDrawable; the
        // label colour comes from the keyboard's static theme.
        if (bg == null) assertTrue(background instanceof LayerDrawable);
        else assertEquals((int) bg, ((ColorDrawable) background).getColor());
        assertEquals(fore, AkuruIME.theme.labelColor);
    }

    static void assertEditorOpened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ThemeEdit.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storeShowsColourTilesImageTileCategoriesAndAnimatedThemes() throws Exception {
        ThemeStoreActivity store = openStore();

        // The store shows 9 built-in colour tiles, one tile for the user's own image and one
        // Nature category. The two animated themes show their download counts with a thousands
        // separator.
        assertEquals(9, store.colorsGrid.getChildCount());
        assertEquals(1, store.myGrid.getChildCount());
        assertEquals(1, store.imagesGrid.getChildCount());
        assertEquals("Nature", text(store.imagesGrid.getChildAt(0), 1));
        assertEquals(View.VISIBLE, store.imagesTitle.getVisibility());
        assertEquals(2, store.animatedGrid.getChildCount());
        assertEquals("Embers", text(store.animatedGrid.getChildAt(0), 1));
        assertEquals("1,234 Downloads", text(store.animatedGrid.getChildAt(0), 2));
        assertEquals(View.VISIBLE, store.animatedTitle.getVisibility());
        assertFalse(store.loadingDialog.isShowing());
    }

    @Test
    public void colourTileAppliesItsColoursAndOpensTheEditor() throws Exception {
        ThemeStoreActivity store = openStore();
        // The second built-in tile; child 0 takes the click, and the tile's tag carries the
        // KeyboardTheme that is applied.
        View tile = store.colorsGrid.getChildAt(1);

        ((ViewGroup) tile).getChildAt(0).performClick();

        KeyboardTheme theme = (KeyboardTheme) tile.getTag();
        assertEquals(Color.rgb(39, 50, 56), theme.bgColor);
        assertApplied(theme);
        assertEditorOpened(store);
        assertKeyboardShows(theme.bgColor, theme.foreColor);
    }

    @Test
    public void loadMoreAddsTheServerColourThemesTenAtATime() throws Exception {
        // Nine server themes, c101 to c109, are added as copies of c001.
        addThemes("themes", "c001", "c", 9);
        ThemeStoreActivity store = openStore();

        store.loadMoreButton.performClick();
        idle();
        assertEquals(9 + 10, store.colorsGrid.getChildCount());
        store.loadMoreButton.performClick();
        idle();
        // The second page starts at the last key shown (c107), which is dropped: c108, c109 are new.
        assertEquals(9 + 12, store.colorsGrid.getChildCount());
        // A third page starts at the last key shown, c109, and drops it, so nothing new is added.
        store.loadMoreButton.performClick();
        idle();
        assertEquals(9 + 12, store.colorsGrid.getChildCount());

        // The first loaded server theme sits right after the 9 built-in tiles. Its t_bg of
        // 0xFF273238 is the same as rgb(39, 50, 56).
        store.colorsGrid.getChildAt(9).performClick();
        assertApplied((KeyboardTheme) store.colorsGrid.getChildAt(9).getTag());
        assertEquals(0xFF273238, prefs().getInt("t_bg", 0));
    }

    @Test
    public void animatedThemeDownloadsItsImageAndCountsTheDownload() throws Exception {
        ThemeStoreActivity store = openStore();
        // Child 0 of a card is the preview whose tag holds the theme.
        View preview = ((ViewGroup) store.animatedGrid.getChildAt(0)).getChildAt(0);

        preview.performClick();
        // Idling runs the background download and its follow-up, which were queued on the main
        // looper by the click.
        idle();

        assertFalse(store.downloadingDialog.isShowing());
        assertArrayEquals(Files.readAllBytes(Paths.get(STORAGE, "themes/backgrounds/a001.gif")),
                Files.readAllBytes(new File(AkuruIME.imageDir, "bg.gif").toPath()));
        // The GIF background is saved as bg.gif and t_bg becomes 0x66000000. The a001 counter goes
        // from the 1,234 shown on the card to 1,235.
        assertEquals("bg.gif", prefs().getString("t_image", null));
        assertApplied((KeyboardTheme) preview.getTag());
        assertEquals(0x66000000, prefs().getInt("t_bg", 0));
        assertEquals(1235L, value("animated/a001/downs"));
        assertEditorOpened(store);
        assertKeyboardShows(null, 0xFFFFF3E0);
    }

    @Test
    public void failedDownloadSaysSoAndKeepsTheOldTheme() throws Exception {
        // Points a001's background at a storage file that does not exist.
        tree.getJSONObject("animated").getJSONObject("a001").put("bgImage", "fbs:themes/backgrounds/none.gif");
        ThemeStoreActivity store = openStore();
        // Seeded after opening, so the checks below prove the failure wrote none of the theme's
        // values.
        prefs().edit().putInt("t_bg", Color.BLUE).putBoolean("t_isImage", true).putString("t_image", "bg.png").apply();

        ((ViewGroup) store.animatedGrid.getChildAt(0)).getChildAt(0).performClick();
        idle();

        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(store.downloadingDialog.isShowing());
        assertEquals(Color.BLUE, prefs().getInt("t_bg", 0));
        assertTrue(prefs().getBoolean("t_isImage", false));
        assertEquals("bg.png", prefs().getString("t_image", null));
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void backgroundFromAWebAddressIsDownloadedAndAFailedOneSaysSo() throws Exception {
        // Must run before openStore so the rewritten addresses are in the snapshot the store
        // reads; a002 gets a working address and n001 one that answers 404.
        String web = serve();
        tree.getJSONObject("animated").getJSONObject("a002").put("bgImage", web + "/n001.jpg");
        tree.getJSONObject("nature").getJSONObject("n001").put("bgImage", web + "/none.jpg");
        ThemeStoreActivity store = openStore();

        View preview = ((ViewGroup) store.animatedGrid.getChildAt(1)).getChildAt(0);
        preview.performClick();
        idle();
        // The served bytes arrive unchanged in bg.jpg.
        assertArrayEquals(Files.readAllBytes(Paths.get(STORAGE, "themes/backgrounds/n001.jpg")),
                Files.readAllBytes(new File(AkuruIME.imageDir, "bg.jpg").toPath()));
        assertApplied((KeyboardTheme) preview.getTag());
        assertEditorOpened(store);

        ((ViewGroup) store.imagesGrid.getChildAt(0)).getChildAt(0).performClick();
        // The category list is built from the intent the store recorded, so it carries the
        // category extra.
        ThemeDownloader list = Robolectric.buildActivity(ThemeDownloader.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        idle();
        // Seeded just before the tap so the failed download can be seen leaving it alone.
        prefs().edit().putString("t_image", "bg.png").apply();
        ((ViewGroup) list.themeGrid.getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
        assertEquals("bg.png", prefs().getString("t_image", null));
        assertFalse(list.downloadDialog.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void categoryListsItsThemesPagesAndAppliesOne() throws Exception {
        // Eleven copies, n101 to n111, plus n001 make twelve Nature themes. The first page shows
        // 10; the next starts at the last key shown and drops it, adding the remaining 2.
        addThemes("nature", "n001", "n", 11);
        ThemeStoreActivity store = openStore();
        ((ViewGroup) store.imagesGrid.getChildAt(0)).getChildAt(0).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        // The category key travels as the cat extra, while the list's title shows the category's
        // display name.
        assertEquals("nature", intent.getStringExtra("cat"));

        ThemeDownloader list = Robolectric.buildActivity(ThemeDownloader.class, intent).setup().get();
        idle();
        assertEquals("Nature", list.getTitle().toString());
        assertEquals(10, list.themeGrid.getChildCount());
        assertEquals("Leaves", text(list.themeGrid.getChildAt(0), 1));
        assertEquals("41 Downloads", text(list.themeGrid.getChildAt(0), 2));
        assertFalse(list.loadingDialog.isShowing());
        list.findViewById(R.id.txtLoadMoreTheme).performClick();
        idle();
        assertEquals(12, list.themeGrid.getChildCount());

        View preview = ((ViewGroup) list.themeGrid.getChildAt(0)).getChildAt(0);
        preview.performClick();
        idle();
        assertTrue(new File(AkuruIME.imageDir, "bg.jpg").isFile());
        assertEquals("bg.jpg", prefs().getString("t_image", null));
        assertApplied((KeyboardTheme) preview.getTag());
        // n001's counter goes from the 41 shown on the card to 42, and the list finishes as the
        // editor opens.
        assertEquals(42L, value("nature/n001/downs"));
        assertEditorOpened(list);
        assertTrue(list.isFinishing());
        assertKeyboardShows(null, Color.WHITE);
    }

    @Test
    public void failedLoadMoreClosesTheLoadingDialog() throws Exception {
        ThemeStoreActivity store = openStore();
        ((ViewGroup) store.imagesGrid.getChildAt(0)).getChildAt(0).performClick();
        ThemeDownloader list = Robolectric.buildActivity(ThemeDownloader.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        idle();
        // Points the database at a file that was never created, so the next page load fails.
        System.setProperty("firebase.database.json", new File(temp.getRoot(), "offline.json").getPath());

        list.findViewById(R.id.txtLoadMoreTheme).performClick();
        idle();

        // The failure must close the dialog and clear the loading-more flag.
        assertFalse(list.loadingDialog.isShowing());
        assertFalse(list.isLoadingMore);
    }

    @Test
    public void croppedImageBecomesTheBackground() throws Exception {
        ThemeStoreActivity store = openStore();
        // The own-image tile starts the cropper for a result with request code 203 and guidelines
        // turned on.
        store.myGrid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(203, crop.requestCode);
        Bundle bundle = crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        assertEquals(CropImageView.Guidelines.ON,
                ((CropImageOptions) bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS)).guidelines);

        // Registers the sample preview PNG as the content behind the cropped URI, then hands it
        // back as the crop result.
        Uri cropped = Uri.parse("content://cropper/cropped.png");
        shadowOf(store.getContentResolver()).registerInputStream(cropped, new ByteArrayInputStream(
                Files.readAllBytes(Paths.get(STORAGE, "themes/previews/n001.png"))));
        Intent data = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(cropped, cropped, null, new float[0], new android.graphics.Rect(), 0, new android.graphics.Rect(), 1));
        shadowOf(store).receiveResult(crop.intent, Activity.RESULT_OK, data);

        // The cropped image is written as bg.jpg, and the background colour gets alpha 136 over
        // black.
        assertTrue(new File(AkuruIME.imageDir, "bg.jpg").length() > 0);
        assertEquals("bg.jpg", prefs().getString("t_image", null));
        assertTrue(prefs().getBoolean("t_isImage", false));
        assertEquals(Color.argb(136, 0, 0, 0), prefs().getInt("t_bg", 0));
        assertEditorOpened(store);
    }
}
