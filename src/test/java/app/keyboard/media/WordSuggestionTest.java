/*
 * Types into the keyboard through the harness and reads the suggestion strip to check prediction
 * and learning against the shipped word database. strip renders the texts of the strip's cells as
 * a list string, type sends each character as a key, and pick clicks the cell whose text matches.
 * A picked word is in tempwords after its first use and reaches mywords_en or mywords_si on its
 * second, while the shipped tables en_104 and si_i are not written to.
 */
package app.keyboard.media;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import lk.ysk.akuru.Keyboard.ImeHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The suggestion strip of the keyboard and the words it learns, on the shipped word database. */
@RunWith(RobolectricTestRunner.class)
public class WordSuggestionTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own harness.
     */
    final ImeHarness h = new ImeHarness();

    String strip() {
        ArrayList<CharSequence> words = new ArrayList<>();
        for (int i = 0; i < h.ime.suggestionBar.getChildCount(); i++) words.add(((TextView) h.ime.suggestionBar.getChildAt(i)).getText());
        return words.toString();
    }

    void type(String text) {
        for (char c : text.toCharArray()) h.type(c);
    }

    void pick(String word) {
        // Clicks every cell whose text matches; if none matches, nothing is clicked and nothing
        // fails here.
        for (int i = 0; i < h.ime.suggestionBar.getChildCount(); i++)
            if (word.contentEquals(((TextView) h.ime.suggestionBar.getChildAt(i)).getText())) h.ime.suggestionBar.getChildAt(i).performClick();
    }

    @Test
    public void pickedSuggestionReplacesTheWordAndIsLearnedOnItsSecondUse() {
        type("hel");
        // Both suggestions come from the shipped database before anything has been learned.
        assertEquals("[hello, help]", strip());
        pick("hello");
        assertEquals("hello ", h.text());
        assertTrue(h.ime.wordDatabase.hasWord("hello", "tempwords"));
        h.type(-1);
        type("hel");
        assertEquals("[hello, help]", strip());
        pick("hello");
        assertEquals("hello hello ", h.text());
        // The second pick moves the word into the user's English table and leaves the shipped
        // en_104 table without it.
        assertTrue(h.ime.wordDatabase.hasWord("hello", "mywords_en"));
        assertFalse(h.ime.wordDatabase.hasWord("hello", "en_104"));
        type("he");
        assertEquals("[hello, help]", strip());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void suggestionsStandInPlaceOfTheShortcutsWideEnoughToRead() {
        // Repeating works makes it known, and the trailing wor then asks the strip for
        // suggestions.
        type("works works wor");
        // 720 px is the full width at 360dp with xhdpi, at 2 px per dp, matching the qualifiers
        // above.
        h.layOut(720);
        assertEquals(3, h.ime.suggestionBar.getChildCount());
        float toolbarText = ((TextView) EmojiPanelTest.button(h.ime.toolbarLayout, "More")).getTextSize();
        for (int i = 0; i < 3; i++) {
            TextView cell = (TextView) h.ime.suggestionBar.getChildAt(i);
            Paint paint = new Paint(cell.getPaint());
            paint.setTextSize(toolbarText);
            // Each cell must be wide enough to show its word at the toolbar's text size; the text
            // is measured with a copy of the cell's paint so the cell itself is not changed, and a
            // failure reports the word and the width.
            assertTrue(cell.getText() + " " + cell.getWidth(), cell.getWidth() >= paint.measureText(cell.getText().toString()));
            assertTrue(cell.getTextSize() >= toolbarText);
        }
        // While suggestions show, the shortcut with tag 1 is hidden; it returns once the word is
        // finished with a space and the strip is empty.
        assertEquals(View.GONE, h.ime.toolbarLayout.findViewWithTag(1).getVisibility());
        type("ld ");
        assertEquals("[]", strip());
        assertEquals(View.VISIBLE, h.ime.toolbarLayout.findViewWithTag(1).getVisibility());
    }

    @Test
    public void typedWordsAreLearnedAndSuggestedWithTheWordsThatFollowThem() {
        type("ak");
        // ak matches nothing before any words are learned.
        assertEquals("[]", strip());
        type("uru kbd akuru kbd akuru kbd ");
        type("ak");
        // After akuru has been typed, ak suggests it, and after akuru and a space the strip offers
        // kbd, the word that followed it in the typed text.
        assertEquals("[akuru]", strip());
        type("uru ");
        assertEquals("[kbd]", strip());
    }

    @Test
    public void sinhalaWordsAreLearnedIntoTheSinhalaTables() {
        // The ABC button switches to the layout on which the key codes below produce the Sinhala
        // word asserted next.
        EmojiPanelTest.button(h.ime.toolbarLayout, "ABC").performClick();
        // The same key codes and a space are typed twice, so the word is used twice; that puts it
        // in mywords_si and leaves si_i without it.
        for (int round = 0; round < 2; round++) h.type(3465, 3465, 3514, 3473, 3473, ' ');
        assertEquals("ඊයේ ඊයේ ", h.text());
        assertTrue(h.ime.wordDatabase.hasWord("ඊයේ", "mywords_si"));
        assertFalse(h.ime.wordDatabase.hasWord("ඊයේ", "si_i"));
        h.type(3465, 3465);
        assertEquals("[ඊයේ]", strip());
        pick("ඊයේ");
        assertEquals("ඊයේ ඊයේ ඊයේ ", h.text());
    }
}
