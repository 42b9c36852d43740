/*
 * Robolectric tests of the emoji panel, driven through ImeHarness. They open the panel from the
 * toolbar, move the ViewPager to a page and tap grid cells. Then they check the text sent to the
 * editor, the recent and most-used pages, and the stored recent emoji. Every test builds a fresh
 * harness, and takeOutOfWindow removes the input view so that later layout passes skip it. find,
 * page and tap locate views by type, by listener class or by text, with no view ids.
 */
package app.keyboard.media;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.AkuruKeyboard;
import lk.ysk.akuru.Keyboard.AkuruKeyboardView;
import lk.ysk.akuru.Keyboard.ImeHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** The emoji panel opened from the keyboard's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {
    ImeHarness h;

    @Before
    public void start() {
        h = new ImeHarness();
    }

    /** Windows outlive the test: the next test's frames must not lay out this panel again. */
    @After
    public void takeOutOfWindow() {
        // The input view is the parent of topContainer; it is removed from its own parent.
        View input = (View) h.ime.topContainer.getParent();
        ((ViewGroup) input.getParent()).removeView(input);
    }

    /** The first view under view that passes test, depth first. */
    static View find(View view, Predicate<View> test) {
        // Pre-order, depth-first: the view itself is tested before its children, and the first
        // match wins.
        if (test.test(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        return null;
    }

    static View button(View root, String text) {
        // contentEquals needs the exact whole text, so "Search" will not match a longer label.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The grid of a page, told by its click listener. */
    GridView page(int page, Class<?> listener) {
        // The pager keeps its neighbouring pages, so several grids exist at once. The listener
        // class picks the grid of the wanted category.
        ViewPager pager = (ViewPager) find(h.ime.bottomContainer, v -> v instanceof ViewPager);
        pager.setCurrentItem(page, false);
        // The layout pass creates the page's cells, which later getChildAt calls need.
        h.layOut(480);
        return (GridView) find(pager, v -> v instanceof GridView && listener.isInstance(((GridView) v).getOnItemClickListener()));
    }

    void tap(GridView grid, int position) {
        h.layOut(480);
        // The position is also passed as the item id; the cell must already be laid out, or
        // getChildAt returns null.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static String items(GridView grid) {
        String[] items = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) items[i] = grid.getAdapter().getItem(i).toString();
        return Arrays.toString(items);
    }

    void openFromToolbar() {
        h.ime.toolbarLayout.findViewWithTag(1).performClick();
        assertEquals(AkuruIME.PanelType.EMOJI, h.ime.panelType);
        // The panel must be the emoji panel with 14 pages, or page numbers used below would land
        // on other categories.
        assertEquals(14, ((ViewPager) find(h.ime.bottomContainer, v -> v instanceof ViewPager)).getAdapter().getCount());
    }

    @Test
    public void sendsAnEmojiAfterTheComposedTextAndKeepsItAsRecentAndMostUsed() {
        h.type('h', 'i');
        openFromToolbar();
        tap(page(2, EmojiCat1ClickListener.class), 1);
        assertEquals("hi😃", h.text());
        tap(page(9, EmojiCat8ClickListener.class), 0);
        assertEquals("hi😃❤", h.text());

        // Recent lists the newest first: ❤ was sent last, so it comes before 😃.
        GridView recent = page(0, RecentEmojiClickListener.class);
        assertEquals("[❤, 😃]", items(recent));
        // Position 1 is 😃, so it moves to the front of Recent and is sent a second time.
        tap(recent, 1);
        assertEquals("hi😃❤😃", h.text());
        // swiped away and back, the kept Recent page shows the new order
        page(1, EmojiRepoClickListener.class);
        assertEquals("[😃, ❤]", items(page(0, RecentEmojiClickListener.class)));
        openFromToolbar();
        // After reopening, page 1 lists only 😃, the emoji sent twice, and not ❤, which was sent
        // once.
        assertEquals("[😃]", items(page(1, EmojiRepoClickListener.class)));
        // kept in the database for the next start of the keyboard
        assertEquals("[😃, ❤]", new ImeHarness().ime.recentEmojiStore.getEmojis().toString());
    }

    @Test
    public void gridDrawsEmojiInTheFontChosenInSettings() throws Exception {
        File font = new File(h.ime.getFilesDir(), "fonts/appleFont.ttf");
        font.getParentFile().mkdirs();
        // A font file is copied to where the ef_apple setting looks, and the harness is rebuilt so
        // that the setting is read at start.
        Files.copy(h.ime.getAssets().open("bindumathi.ttf"), font.toPath());
        PreferenceManager.getDefaultSharedPreferences(h.ime).edit().putString("emojiFont", "ef_apple").apply();
        takeOutOfWindow();
        start();
        openFromToolbar();
        GridView grid = page(2, EmojiCat1ClickListener.class);
        assertNotNull(AkuruIME.emojiFont);
        // assertSame requires the very same Typeface object, not an equal one.
        assertSame(AkuruIME.emojiFont, ((TextView) grid.getChildAt(0)).getTypeface());
    }

    @Test
    public void searchFindsEmojiByWordAndSendsTheResult() {
        openFromToolbar();
        button(h.ime.bottomContainer, "Search").performClick();
        assertEquals(AkuruIME.PanelType.SEARCH, h.ime.panelType);
        AkuruKeyboardView keys = (AkuruKeyboardView) find(h.ime.searchPanel, v -> v instanceof AkuruKeyboardView);
        // Typed through real touch events on the panel's own AkuruKeyboardView, not through the
        // main keyboard.
        for (char c : "cat".toCharArray()) press(keys, c);
        GridView results = (GridView) find(h.ime.searchPanel, v -> v instanceof GridView);
        assertEquals("[🐱]", items(results));
        tap(results, 0);
        assertEquals("🐱", h.text());
        assertEquals("🐱", h.ime.recentEmojiStore.getEmojis().get(0));
        button(h.ime.searchPanel, "Back").performClick();
        assertEquals(AkuruIME.PanelType.EMOJI, h.ime.panelType);
    }

    static void press(AkuruKeyboardView view, int code) {
        // Every key whose first code matches gets a down and an up at its centre. Because
        // dispatchTouchEvent goes through onTouchEvent, the key is sent on the up.
        for (AkuruKeyboard.Key key : view.keyboard.keys)
            if (key.codes != null && key.codes[0] == code)
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent event = MotionEvent.obtain(0, 0, action, key.xPos + key.width / 2f, key.yPos + key.height / 2f, 0);
                    view.dispatchTouchEvent(event);
                    event.recycle();
                }
        // Runs what the up event posted before the caller checks its results.
        ImeHarness.idle();
    }
}
