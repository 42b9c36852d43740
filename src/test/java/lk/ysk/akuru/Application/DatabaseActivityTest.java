/*
 * Learns words by typing them in the keyboard harness, then opens DatabaseActivity and checks that
 * its English list shows them and that a row's delete icon removes a word from the list and from
 * the database helper.
 */
package lk.ysk.akuru.Application;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lk.ysk.akuru.R;
import lk.ysk.akuru.Keyboard.ImeHarness;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseActivityTest {

    /** Words learned in the keyboard are listed under their language; the delete icon removes one. */
    @Test
    public void listsLearnedWordsAndDeletesOne() {
        ImeHarness keyboard = new ImeHarness();
        // Each word is typed twice, and the list then holds exactly hello and world.
        for (char c : "hello world hello world ".toCharArray()) keyboard.type(c);

        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.viewPagerDict);
        // Page 1 is titled Sinhalese; the English list is read directly through enListView.
        assertEquals("Sinhalese", pager.getAdapter().getPageTitle(1));
        ListView list = activity.enListView;
        // Idling lets the list lay out its rows before they are counted.
        ImeHarness.idle();
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("hello", ((TextView) row.findViewById(R.id.dictTxt)).getText().toString());
        row.findViewById(R.id.dictDel).performClick();
        ImeHarness.idle();
        assertEquals(1, list.getChildCount());
        assertEquals("world", ((TextView) list.getChildAt(0).findViewById(R.id.dictTxt)).getText().toString());
        // 'E' selects the English user words; only world remains after the delete.
        assertEquals("[world]", activity.dbHelper.getUserWords('E').toString());
    }
}
