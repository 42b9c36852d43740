/*
 * Opens the WordDatabase on the Robolectric application before every test. The tests then check
 * suggestions, the clipboard history, prediction updates, user words and the failure on first open
 * against the shipped data.
 */
package text.words;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Branches of the shipped word database that the keyboard's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {
    WordDatabase db;

    @Before
    public void open() {
        db = new WordDatabase(RuntimeEnvironment.getApplication());
        db.openDatabases();
    }

    /** ඊ (3466) words live in si_i (the keyboard's learning takes them out of there too). */
    @Test
    public void longIWordsAreSuggestedFromTheirTable() {
        assertEquals("[ඊයේ]", db.getSuggestions("ඊ", 5, 'S').toString());
    }

    @Test
    public void clipboardKeepsTheTenLatestNewestFirst() {
        // Eleven copies go in, then a repeat of the newest. copy 1 drops out and the repeat takes
        // no second slot, so index 1 is copy 11 and index 10 is copy 2.
        for (int i = 1; i <= 11; i++) db.addClipboardItem("copy " + i);
        db.addClipboardItem("copy 11");
        assertEquals("copy 11", db.getClipboardItem(1));
        assertEquals("copy 2", db.getClipboardItem(10));
    }

    @Test
    public void predictionUpdatesAddNewWordsOnly() {
        // Loading twice must not duplicate entries, so each word still maps to a single emoji.
        db.loadPredictionUpdates();
        db.loadPredictionUpdates();
        assertEquals("[🐱]", Arrays.toString(db.getEmojiForText("cat")));
        assertEquals("[😀]", Arrays.toString(db.getEmojiForText("happy")));
    }

    /** The dictionary screen's lookups leave the connection that the word and emoji methods use open. */
    @Test
    public void userWordLookupsKeepTheSharedDatabaseOpen() {
        db.bumpWordFrequency("akuru", 'E');
        db.bumpWordFrequency("akuru", 'E');
        // After two bumps the word is listed once.
        assertEquals("[akuru]", db.getUserWords('E').toString());
        assertTrue(db.getWordId("akuru", "mywords_en") > 0);
        assertTrue(db.hasWord("akuru", "mywords_en"));
    }

    /** Without its archive the first open fails instead of opening an empty database. */
    @Test
    public void missingArchiveFailsTheFirstOpen() {
        // Closing first allows the file to be deleted; deleting words_new2.db makes the next open
        // the first one.
        db.close();
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("words_new2.db");
        Context noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // An empty AssetManager finds no archive, while everything else comes from the
                // real application.
                return new AssetManager();
            }
        };
        RuntimeException e = assertThrows(RuntimeException.class, () -> new WordDatabase(noAssets).openDatabases());
        assertEquals("Error creating source database", e.getMessage());
    }
}
