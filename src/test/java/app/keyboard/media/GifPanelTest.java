/*
 * Robolectric tests of the GIF panel and GIF search through the keyboard service, against a local
 * GifApiServer started once for the class. setUp points the gif.api.url system property at that
 * server and clears the static category tags. It then records every image sent to the harness's
 * EditText in received. Helpers open the panel from the toolbar and find its pages by child
 * position. await drives the main looper while network work finishes on other threads. Checks
 * cover tabs, paging, the sent content URI and file, the share report, recent storage, search and
 * attribution links.
 */
package app.keyboard.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.views.GifView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import gifapi.GifApiServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.AkuruKeyboard;
import lk.ysk.akuru.Keyboard.AkuruKeyboardView;
import lk.ysk.akuru.Keyboard.ImeHarness;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The GIF panel and GIF search, run through the keyboard service against the stand-in GIF API. */
@RunWith(RobolectricTestRunner.class)
public class GifPanelTest {
    static GifApiServer server;
    static final File DATA = new File("stubs/data/gifs");
    ImeHarness h;
    AkuruIME ime;
    /**
     * A copy-on-write list, so await can poll it while content is being added.
     */
    final List<ContentInfo> received = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GifApiServer(DATA, 0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("gif.api.url", server.url());
        // The tags are static, so without clearing them a test would reuse the previous test's
        // categories and skip the fetch.
        GifPagerAdapter.categoryTags.clear();
        h = new ImeHarness();
        ime = h.ime;
        h.editText.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            received.add(payload);
            // Returning null tells the EditText that all of the content was taken.
            return null;
        });
        h.startInput();
        // Lets startInput's posted work finish before a test opens a panel.
        frames();
    }

    @After
    public void tearDown() {
        // Windows outlive the test; the next test's frames must not lay out this panel again.
        View root = (View) ime.topContainer.getParent();
        ((ViewGroup) root.getParent()).removeView(root);
    }

    @Test
    public void toolbarOpensGifPanelWithRecentFixedTagsAndApiCategories() {
        openGifPanel();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ime.gifAdapter.getCount(); i++) titles.add("" + ime.gifAdapter.getPageTitle(i));
        assertEquals(Arrays.asList("Recent", "trending", "sinhala", "tamil", "sri lanka", "happy", "hello", "love"), titles);
        SmartTabLayout tabs = (SmartTabLayout) EmojiPanelTest.find(ime.bottomContainer, v -> v instanceof SmartTabLayout);
        TextView trending = (TextView) tabs.getTabAt(1);
        assertEquals("trending", trending.getText().toString());
        // Tab text takes the theme's iconTint as its current colour.
        assertEquals(AkuruIME.theme.iconTint, trending.getCurrentTextColor());
        assertEquals(AkuruIME.PanelType.GIF, ime.panelType);
    }

    @Test
    public void categoryPageShowsSearchResultsAndLoadsNextPageAtTheEnd() {
        RecyclerView page = categoryPage();
        GifAdapter adapter = (GifAdapter) page.getAdapter();
        assertEquals("elephant", adapter.items.get(0).title);
        assertEquals(server.url() + "/media/elephant.gif", adapter.items.get(0).album);
        // Only a second fetch, started when the page is laid out, brings the adapter to 12 items,
        // with "laugh" last.
        await(() -> adapter.getItemCount() == 12);
        assertEquals("laugh", adapter.items.get(11).title);
    }

    @Test
    public void tappedGifIsDownloadedCommittedRecordedAndShared() throws Exception {
        categoryPage().getChildAt(0).performClick();
        // The share report reaches the server after the download and commit, so waiting for it
        // also covers those steps.
        await(() -> server.shares.contains("elephant"));
        assertEquals(1, received.size());
        ContentInfo content = received.get(0);
        assertEquals("image/gif", content.getClip().getDescription().getMimeType(0));
        Uri uri = content.getClip().getItemAt(0).getUri();
        assertEquals("lk.ysk.akuru.fileprovider", uri.getAuthority());
        byte[] expected = Files.readAllBytes(new File(DATA, "elephant.gif").toPath());
        // The URI path is the file's place under the provider, and the bytes under gifDir must
        // match the server's copy exactly.
        assertEquals("/files/gifs/elephant.gif", uri.getPath());
        assertArrayEquals(expected, Files.readAllBytes(new File(AkuruIME.gifDir, "elephant.gif").toPath()));
        assertEquals("elephant", ime.gifStore.gifIds[0]);
        assertEquals("elephant", ime.emojiRepo.getGifIds()[0]);
    }

    @Test
    public void recentGifIsSentFromItsFileWithoutTheNetwork() throws Exception {
        openGifPanel();
        // The file exists before addGif, so the recent entry has something to send.
        Files.copy(new File(DATA, "tea.gif").toPath(), new File(AkuruIME.gifDir, "tea.gif").toPath());
        ime.gifStore.addGif("tea");
        // Once the URL no longer equals the server's, openGifPanel does not wait for tags, and a
        // send can only succeed from the local file.
        System.setProperty("gif.api.url", "http://127.0.0.1:9");
        GifPagerAdapter.categoryTags.clear();
        openGifPanel();
        RecyclerView recent = (RecyclerView) pager().getChildAt(0);
        assertEquals(1, recent.getAdapter().getItemCount());
        frames();
        recent.getChildAt(0).performClick();
        assertEquals(1, received.size());
        assertEquals("/files/gifs/tea.gif", received.get(0).getClip().getItemAt(0).getUri().getPath());
    }

    @Test
    public void searchTypedWordThenSendAResult() {
        openGifPanel();
        LinearLayout bar = (LinearLayout) panel().getChildAt(0);
        // The search button is the last child of the panel's top bar.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals(AkuruIME.PanelType.SEARCH, ime.panelType);
        AkuruKeyboardView keyboard = (AkuruKeyboardView) ime.searchPanel.getChildAt(2);
        for (int code : new int[]{'l', 'o', 'v', 'e', -17}) {
            // pressKey is called for each key with the code, and then releaseKey sends only the
            // last one pressed. Calling them directly skips the touch handling.
            for (AkuruKeyboard.Key key : keyboard.keyboard.keys)
                if (key.codes != null && key.codes[0] == code) keyboard.pressKey(key);
            keyboard.releaseKey();
        }
        // After -17 the search keyboard has been taken out of searchPanel, leaving room for the
        // results.
        assertEquals(-1, ime.searchPanel.indexOfChild(keyboard));
        RecyclerView results = (RecyclerView) ime.searchPanel.getChildAt(1);
        await(() -> results.getAdapter() != null);
        GifAdapter adapter = (GifAdapter) results.getAdapter();
        assertEquals(Arrays.asList("lotus", "heart"), Arrays.asList(adapter.items.get(0).title, adapter.items.get(1).title));
        frames();
        results.getChildAt(1).performClick();
        await(() -> server.shares.contains("heart"));
        assertEquals("heart", ime.gifStore.gifIds[0]);
        assertEquals(1, received.size());
        ((ViewGroup) ime.searchPanel.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(AkuruIME.PanelType.GIF, ime.panelType);
    }

    @Test
    public void tappedGifShowsAttributionWhoseStripOpensTheLink() {
        RecyclerView page = categoryPage();
        GifView gif = (GifView) page.getChildAt(1);
        gif.performClick();
        assertTrue(gif.showAttribution);
        long now = SystemClock.uptimeMillis();
        // A down 5 px above the bottom-left corner falls on the attribution strip and starts a
        // view intent.
        gif.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, gif.getHeight() - 5, 0));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link must be the album URL of the same item, found by the view's adapter position.
        assertEquals(((GifAdapter) page.getAdapter()).items.get(page.getChildAdapterPosition(gif)).album, intent.getDataString());
    }

    @Test
    public void resendingKeepsOtherRecentFilesAndOnlyTheDroppedGifLosesItsFile() throws Exception {
        openGifPanel();
        RecentGifList store = ime.gifStore;
        int size = store.gifIds.length;
        // This fills the store to exactly its capacity, so the next new id must drop one entry.
        for (int i = 0; i < size; i++) {
            assertTrue(new File(AkuruIME.gifDir, "g" + i + ".gif").createNewFile());
            store.addGif("g" + i);
        }
        store.addGif("g5");
        // Re-adding ids moves them to the front. For example, with a size of 8, [g7 … g0] becomes
        // [g5, g7, g6, g4, g3, g2, g1, g0] and then [g0, g5, g7, g6, g4, g3, g2, g1]. The test
        // needs a size of at least 6 for g5 to exist.
        store.addGif("g0");
        assertTrue(new File(AkuruIME.gifDir, "g0.gif").exists());
        assertEquals("g0", store.gifIds[0]);
        assertEquals("g5", store.gifIds[1]);
        assertTrue(new File(AkuruIME.gifDir, "new.gif").createNewFile());
        // Adding "new" drops the last entry, g1, and deletes only its file; g0 and g2 onward keep
        // theirs.
        store.addGif("new");
        assertFalse(new File(AkuruIME.gifDir, "g1.gif").exists());
        for (int i = 2; i < size; i++) assertTrue(new File(AkuruIME.gifDir, "g" + i + ".gif").exists());
    }

    // ---- helpers ----

    /** The GIF button of the toolbar (tag 2); online, the panel is rebuilt once the tags arrive. */
    void openGifPanel() {
        ime.toolbarLayout.findViewWithTag(2).performClick();
        // Online means the property still points at the server; only then must the rebuilt panel's
        // tags arrive before returning.
        boolean online = server.url().equals(System.getProperty("gif.api.url"));
        await(() -> !online || !GifPagerAdapter.categoryTags.isEmpty());
    }

    /** Page 1 ("trending") once its first search page has arrived. */
    RecyclerView categoryPage() {
        openGifPanel();
        // Child 1 of the pager is the "trending" page; its adapter is set only once the first
        // result page arrives.
        RecyclerView page = (RecyclerView) pager().getChildAt(1);
        await(() -> page.getAdapter() != null);
        frames();
        return page;
    }

    ViewGroup panel() {
        return (ViewGroup) ime.bottomContainer.getChildAt(0);
    }

    ViewPager pager() {
        return (ViewPager) panel().getChildAt(1);
    }

    /** Lets pending frames run: layout, drawing and what they start. */
    static void frames() {
        // Runs main-looper tasks that fall due within the next 50 ms of looper time, including
        // layout, drawing and what they post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void await(BooleanSupplier done) {
        // The limit is 10 s of real time, because the awaited work runs on other threads and the
        // server.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // The looper is advanced on every poll, so results posted back to the main thread are
            // delivered, and the short sleep lets the other threads run.
            frames();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass lets views react to the state that ended the wait.
        frames();
    }
}
