/*
 * Drives the keyboard's sticker panel after a pack is downloaded through the sticker store screen,
 * then checks what a sticker tap commits to the focused field. openPanel gives the field a
 * receive-content listener that keeps the payload in received, starts input, clicks toolbar tag 4,
 * and returns the ViewPager held as the second child of the first view in bottomContainer.
 * tapFirstSticker then selects a page and clicks the first cell of its grid. Page 0 is the recent
 * page, and each downloaded pack adds one page after it.
 */
package app.keyboard.media;

import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.keyboard.ime.views.StickerView;
import lk.ysk.akuru.Application.StickerActivityTest;
import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.ImeHarness;
import lk.ysk.akuru.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The keyboard's sticker panel, fed by packs downloaded through the sticker store screen. */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    /**
     * A one-slot array, because the lambda in openPanel cannot assign a local variable; it holds
     * the last payload the field accepted and stays null until a sticker is tapped.
     */
    final ContentInfo[] received = new ContentInfo[1];
    View input;

    /** Windows outlive the test; later tests must not lay out this panel again. */
    @After
    public void takeTheInputViewOutOfTheWindow() {
        if (input != null) ((ViewGroup) input.getParent()).removeView(input);
    }

    /** A field taking the given content types; the sticker button of the toolbar opens the panel. */
    ViewPager openPanel(ImeHarness harness, String... mimeTypes) {
        // Only content of the given MIME types reaches this listener, so the type the field
        // declares decides the type of the committed sticker; returning null tells the framework
        // the whole payload was consumed.
        harness.editText.setOnReceiveContentListener(mimeTypes, (view, payload) -> {
            received[0] = payload;
            return null;
        });
        harness.startInput();
        harness.ime.toolbarLayout.findViewWithTag(4).performClick();
        assertEquals(AkuruIME.PanelType.STICKER, harness.ime.panelType);
        // Kept so the @After hook can remove it from its parent once the test ends.
        input = (View) harness.ime.topContainer.getParent();
        // Idling lets the panel build its pages before their children are read by index.
        ImeHarness.idle();
        ViewGroup panel = (ViewGroup) harness.ime.bottomContainer.getChildAt(0);
        return (ViewPager) panel.getChildAt(1);
    }

    StickerView tapFirstSticker(ViewPager pager, int page) {
        // Passing false skips the scroll animation so the page is current at once; idling then
        // lets the RecyclerView lay out its cells before child 0 is read.
        pager.setCurrentItem(page, false);
        ImeHarness.idle();
        RecyclerView grid = (RecyclerView) pager.getChildAt(page);
        StickerView sticker = (StickerView) grid.getChildAt(0);
        sticker.performClick();
        ImeHarness.idle();
        return sticker;
    }

    static void download(String pack) {
        StickerActivityTest.click(StickerActivityTest.card(StickerActivityTest.open(), pack), R.id.btnDownload);
    }

    @Test
    public void stickerTapCommitsWebpAndRecordsItAsRecent() {
        download("Cats");
        ImeHarness harness = new ImeHarness();
        ViewPager pager = openPanel(harness, "image/webp");
        // Two pages: the recent page plus one for the downloaded Cats pack.
        assertEquals(2, pager.getAdapter().getCount());

        StickerView sticker = tapFirstSticker(pager, 1);

        assertEquals("image/webp", received[0].getClip().getDescription().getMimeType(0));
        assertTrue(received[0].getClip().getItemAt(0).getUri().toString()
                .endsWith("/stickers/cats/" + sticker.getFile().getName()));
        String path = sticker.getFile().getPath();
        // The tapped sticker's path is stored first among the recent paths.
        assertEquals(path, harness.ime.wordDatabase.getStickerPaths()[0]);
        // The recent page now shows it.
        StickerView recent = tapFirstSticker(openPanel(harness, "image/webp"), 0);
        assertEquals(path, recent.getFile().getPath());
    }

    @Test
    public void editorTakingWhatsAppStickersGetsThatType() {
        download("Dogs");
        ViewPager pager = openPanel(new ImeHarness(), "image/webp.wasticker");

        tapFirstSticker(pager, 1);

        // The field declares only the WhatsApp sticker type, so the commit carries that type and
        // not image/webp.
        assertEquals("image/webp.wasticker", received[0].getClip().getDescription().getMimeType(0));
    }

    @Test
    public void packsBrowsedButNotDownloadedGetNoTabAndTheRecentPageAsksForADownload() {
        StickerActivityTest.open();
        ViewPager pager = openPanel(new ImeHarness(), "image/webp");

        // Opening the store downloads nothing, so only the recent page remains, and its first
        // child is a note in place of a grid.
        assertEquals(1, pager.getAdapter().getCount());
        TextView note = (TextView) ((LinearLayout) pager.getChildAt(0)).getChildAt(0);
        assertEquals("Download sticker packs to use", note.getText().toString());
    }
}
