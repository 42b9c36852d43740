package lk.ysk.akuru.Application;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lk.ysk.akuru.R;
import lk.ysk.akuru.Keyboard.ImeHarness;
import text.words.WordDatabase;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseActivityTest {

    /** Words learned in the keyboard are listed under their language; the delete icon removes one. */
    @Test
    public void listsLearnedWordsAndDeletesOne() {
        WordDatabase keyboardDb = new ImeHarness().ime.wordDatabase;
        for (String word : new String[]{"hello", "hello", "world", "world"}) keyboardDb.bumpWordFrequency(word, 'E');
        keyboardDb.bumpWordFrequency("ඊයේ", 'S');
        keyboardDb.bumpWordFrequency("ඊයේ", 'S');

        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.viewPagerDict);
        assertEquals("Sinhalese", pager.getAdapter().getPageTitle(1));
        ListView list = activity.enListView;
        ImeHarness.idle();
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("hello", ((TextView) row.findViewById(R.id.dictTxt)).getText().toString());
        row.findViewById(R.id.dictDel).performClick();
        ImeHarness.idle();
        assertEquals(1, list.getChildCount());
        assertEquals("world", ((TextView) list.getChildAt(0).findViewById(R.id.dictTxt)).getText().toString());
        assertEquals("[world]", activity.dbHelper.getUserWords('E').toString());
        pager.setCurrentItem(1);
        ImeHarness.idle();
        assertEquals("[ඊයේ]", activity.dbHelper.getUserWords('S').toString());
        assertEquals(1, activity.siListView.getCount());
    }
}
