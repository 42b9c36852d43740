package text.words;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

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
        for (int i = 1; i <= 11; i++) db.addClipboardItem("copy " + i);
        db.addClipboardItem("copy 11");
        assertEquals("copy 11", db.getClipboardItem(1));
        assertEquals("copy 2", db.getClipboardItem(10));
    }

    @Test
    public void predictionUpdatesAddNewWordsOnly() {
        db.loadPredictionUpdates();
        db.loadPredictionUpdates();
        assertEquals("[🐱]", Arrays.toString(db.getEmojiForText("cat")));
        assertEquals("[😀]", Arrays.toString(db.getEmojiForText("happy")));
    }
}
