/*
 * Exercises the sticker pack screen against a local directory tree named by the
 * firebase.storage.root system property. The screen lists packs from stickers/sticker_packs.txt,
 * reads each pack's list.txt, and downloads files into the app's files directory under
 * stickers/<pack>. Tests that point the property at a temporary folder rely on restoreRoot to put
 * the shared value back. Every click is followed by draining the main looper so download callbacks
 * and card updates have landed. Cards are found by their shown name rather than by position.
 */
package lk.ysk.akuru.Application;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker store screen against the storage stand-in (stubs/data/storage). */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
    /**
     * Captured once when the class loads, so restoreRoot can put it back after a test repoints
     * storage.
     */
    static final String ROOT = System.getProperty("firebase.storage.root");

    /**
     * A fresh empty directory per test, removed afterwards; tests use it to build empty or custom
     * storage roots.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void restoreRoot() {
        System.setProperty("firebase.storage.root", ROOT);
    }

    public static StickerActivity open() {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Linear search by the txtName label; it returns null when no card shows that name, which the
     * delete test relies on.
     */
    public static View card(StickerActivity activity, String name) {
        for (int i = 0; i < activity.stickersContainer.getChildCount(); i++) {
            View card = activity.stickersContainer.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.txtName)).getText().toString())) return card;
        }
        return null;
    }

    /**
     * Idles the main looper after the click so the work the button posts has finished before the
     * caller checks files or views.
     */
    public static void click(View card, int id) {
        card.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseShowsACardPerPackWithNameAuthorCountAndIcon() {
        StickerActivity activity = open();

        // The storage root holds two packs. Cats lists three stickers, and its icon is already
        // copied into files/stickers/cats when browsing, before any download.
        assertEquals(2, activity.stickersContainer.getChildCount());
        View cats = card(activity, "Cats");
        assertEquals("Sample artist", ((TextView) cats.findViewById(R.id.txtAuthor)).getText().toString());
        assertEquals("3", ((TextView) cats.findViewById(R.id.txtSticks)).getText().toString());
        assertEquals(View.VISIBLE, cats.findViewById(R.id.btnDownload).getVisibility());
        assertTrue(new File(activity.getFilesDir(), "stickers/cats/icon.png").isFile());
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void downloadFetchesEveryStickerThenShowsDelete() throws IOException {
        StickerActivity activity = open();
        View cats = card(activity, "Cats");
        // Cleared first so the assertion after the download proves that the download set it.
        AkuruIME.reloadInputView = false;

        click(cats, R.id.btnDownload);

        // Every sticker must arrive byte for byte as it is stored under the storage root.
        for (String name : new String[]{"1.webp", "2.webp", "3.webp"}) {
            assertArrayEquals(Files.readAllBytes(new File(ROOT, "stickers/cats/" + name).toPath()),
                    Files.readAllBytes(new File(activity.getFilesDir(), "stickers/cats/" + name).toPath()));
        }
        assertEquals(View.VISIBLE, cats.findViewById(R.id.btnDelete).getVisibility());
        assertEquals(View.GONE, cats.findViewById(R.id.stickPb).getVisibility());
        assertTrue(AkuruIME.reloadInputView);
    }

    @Test
    public void deleteOfADownloadedPackRemovesItsFolderAndCard() {
        // The first instance is used only to download Dogs.
        click(card(open(), "Dogs"), R.id.btnDownload);
        // A later visit builds the card from the files kept on the device.
        StickerActivity activity = open();
        View dogs = card(activity, "Dogs");
        assertEquals(View.VISIBLE, dogs.findViewById(R.id.btnDelete).getVisibility());
        assertEquals(View.GONE, dogs.findViewById(R.id.btnDownload).getVisibility());

        click(dogs, R.id.btnDelete);

        // Delete removes both the pack folder and its card, leaving only the Cats card.
        assertFalse(new File(activity.getFilesDir(), "stickers/dogs").exists());
        assertNull(card(activity, "Dogs"));
        assertEquals(1, activity.stickersContainer.getChildCount());
    }

    @Test
    public void storageFailureShowsTheErrorAndClosesTheLoadingDialog() throws IOException {
        // An empty folder as root has no sticker_packs.txt, so the listing fails before any card
        // is built.
        System.setProperty("firebase.storage.root", temp.newFolder().getPath());

        StickerActivity activity = open();

        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.stickersContainer.getChildCount());
    }

    @Test
    public void aPackWhoseListFailedToArriveIsRequestedAgainOnTheNextVisit() throws IOException {
        File root = temp.newFolder();
        new File(root, "stickers").mkdirs();
        Files.copy(new File(ROOT, "stickers/sticker_packs.txt").toPath(), new File(root, "stickers/sticker_packs.txt").toPath());
        System.setProperty("firebase.storage.root", root.getPath());
        // This root has the pack list but no pack folders, so no card appears; switching back to
        // the full root must then show both packs.
        assertEquals(0, open().stickersContainer.getChildCount());
        System.setProperty("firebase.storage.root", ROOT);

        assertEquals(2, open().stickersContainer.getChildCount());
    }

    @Test
    public void packDownloadSkipsEntriesOutsideThePackAndReportsAMissingSticker() throws IOException {
        File root = temp.newFolder();
        File pack = new File(root, "stickers/bad");
        pack.mkdirs();
        Files.write(new File(root, "stickers/sticker_packs.txt").toPath(), "bad\n".getBytes());
        // The header lines name and count come before the file names. The entries are a path
        // climbing out of the pack, a sticker that exists and one that does not.
        Files.write(new File(pack, "list.txt").toPath(), "name:Bad\ncount:2\n../../escape.webp\n1.webp\ngone.webp\n".getBytes());
        Files.write(new File(pack, "1.webp").toPath(), new byte[]{1});
        Files.write(new File(root, "escape.webp").toPath(), new byte[]{2});
        System.setProperty("firebase.storage.root", root.getPath());
        StickerActivity activity = open();

        click(card(activity, "Bad"), R.id.btnDownload);

        // The real sticker lands. The climbing entry would resolve to files/escape.webp, which
        // must not be written, and the missing file shows the failure toast.
        assertTrue(new File(activity.getFilesDir(), "stickers/bad/1.webp").isFile());
        assertFalse(new File(activity.getFilesDir(), "escape.webp").exists());
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
    }
}
