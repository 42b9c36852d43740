/*
 * Shows the user's own dictionary words in three swipeable tabs (English, Sinhalese and Tamil) and
 * lets each word be deleted. onCreate opens the WordDatabase, makes sure the temp table and the
 * per-language tables exist, and connects a TabPagerAdapter to the ViewPager and tab strip. The
 * pager builds each tab's ListView the first time that page is shown, loading it from
 * getUserWords, and caches it in the activity's fields. WordListAdapter uses those same shared
 * lists and views when a delete removes a word from memory and from its table. dbHelper stays open
 * until onDestroy.
 */
package lk.ysk.akuru.Application;

import android.content.Context;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import lk.ysk.akuru.R;

import text.words.WordDatabase;

public class DatabaseActivity extends AppCompatActivity {

    public ListView siListView;
    public ListView enListView;
    public ListView taListView;

    public ArrayList<String> siWords;
    public ArrayList<String> enWords;
    public ArrayList<String> taWords;

    public WordListAdapter siAdapter;
    public WordListAdapter enAdapter;
    public WordListAdapter taAdapter;

    /**
     * Opened in onCreate and closed in onDestroy; both inner adapters reach it through the outer
     * activity.
     */
    public WordDatabase dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database);
        setTitle("My Dictionary");

        dbHelper = new WordDatabase(this);
        dbHelper.openDatabases();

        // IF NOT EXISTS makes this a no-op on later launches, and any error is swallowed so the
        // screen still opens.
        try {
            dbHelper.writeDb.execSQL("CREATE TABLE IF NOT EXISTS tempwords(id INTEGER primary key autoincrement, word varchar(32), cnt INTEGER);");
        } catch (Exception e) {}

        // one table of user words per language
        try {
            // Columns w1 to w3 store word ids from the same table; deleting a word sets any of
            // them that point to it back to 0 (see getView).
            dbHelper.writeDb.execSQL("CREATE TABLE IF NOT EXISTS mywords_en(id INTEGER primary key autoincrement, word varchar(32), w1 INTEGER default 0,w2 INTEGER default 0,w3 INTEGER default 0, frq INTEGER default 0);");
            dbHelper.writeDb.execSQL("CREATE TABLE IF NOT EXISTS mywords_si(id INTEGER primary key autoincrement, word varchar(32), w1 INTEGER default 0,w2 INTEGER default 0,w3 INTEGER default 0, frq INTEGER default 0);");
            dbHelper.writeDb.execSQL("CREATE TABLE IF NOT EXISTS mywords_ta(id INTEGER primary key autoincrement, word varchar(32), w1 INTEGER default 0,w2 INTEGER default 0,w3 INTEGER default 0, frq INTEGER default 0);");
        } catch (Exception e) {}

        SmartTabLayout smartTabLayout = findViewById(R.id.smartTabLayoutDict);
        final ViewPager viewPager = findViewById(R.id.viewPagerDict);

        // Gives the pager match-parent params, so it fills its parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);

        // setViewPager builds its tabs from the pager's adapter and its page titles, so the
        // adapter is set first.
        viewPager.setAdapter(new TabPagerAdapter(this));
        smartTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate.
        dbHelper.close();
    }

    /**
     * Pages are created on demand. Each language's ListView and word list are built on that page's
     * first visit and kept in the activity fields, so a revisited page reuses the same list
     * without querying again.
     */
    public class TabPagerAdapter extends PagerAdapter {

        public Context context;

        public TabPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                // Falls through to case 0, so any position outside 0 to 2 shows the English page.
                default:
                case 0:
                    // First visit only: loads the English words and attaches an adapter if there
                    // are any. When the list is empty, a placeholder TextView is made instead, but
                    // the empty ListView is still cached, so later visits skip the query.
                    if (enListView == null) {
                        enListView = new ListView(context);

                        enWords = dbHelper.getUserWords('E');
                        if (enWords.size() > 0) {
                            enAdapter = new WordListAdapter(context, enWords, 'E');
                            enListView.setAdapter(enAdapter);
                        } else {
                            TextView noWordsTxt = new TextView(context);
                            view = noWordsTxt;
                            noWordsTxt.setText("Empty");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                                    ViewPager.LayoutParams.MATCH_PARENT);
                            noWordsTxt.setLayoutParams(params);
                            noWordsTxt.setGravity(Gravity.CENTER);
                        }
                    }
                    // Runs on every visit. It shows the cached list when that has words; otherwise
                    // it uses the placeholder made just above, or a fresh one on later visits,
                    // because placeholders are not cached.
                    if (enWords.size() > 0) {
                        view = enListView;
                    } else if (view == null) {
                        TextView noWordsTxt = new TextView(context);
                        view = noWordsTxt;
                        noWordsTxt.setText("Empty");
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                                ViewPager.LayoutParams.MATCH_PARENT);
                        noWordsTxt.setLayoutParams(params);
                        noWordsTxt.setGravity(Gravity.CENTER);
                    }
                    break;
                // Same steps as case 0 for the Sinhalese words, using language code 'S'.
                case 1:
                    if (siListView == null) {
                        siListView = new ListView(context);

                        siWords = dbHelper.getUserWords('S');
                        if (siWords.size() > 0) {
                            siAdapter = new WordListAdapter(context, siWords, 'S');
                            siListView.setAdapter(siAdapter);
                        } else {
                            TextView noWordsTxt = new TextView(context);
                            view = noWordsTxt;
                            noWordsTxt.setText("Empty");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                                    ViewPager.LayoutParams.MATCH_PARENT);
                            noWordsTxt.setLayoutParams(params);
                            noWordsTxt.setGravity(Gravity.CENTER);
                        }
                    }
                    if (siWords.size() > 0) {
                        view = siListView;
                    } else if (view == null) {
                        TextView noWordsTxt = new TextView(context);
                        view = noWordsTxt;
                        noWordsTxt.setText("Empty");
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                                ViewPager.LayoutParams.MATCH_PARENT);
                        noWordsTxt.setLayoutParams(params);
                        noWordsTxt.setGravity(Gravity.CENTER);
                    }
                    break;
                // Same steps as case 0 for the Tamil words, using language code 'T'.
                case 2:
                    if (taListView == null) {
                        taListView = new ListView(context);

                        taWords = dbHelper.getUserWords('T');
                        if (taWords.size() > 0) {
                            taAdapter = new WordListAdapter(context, taWords, 'T');
                            taListView.setAdapter(taAdapter);
                        } else {
                            TextView noWordsTxt = new TextView(context);
                            view = noWordsTxt;
                            noWordsTxt.setText("Empty");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                                    ViewPager.LayoutParams.MATCH_PARENT);
                            noWordsTxt.setLayoutParams(params);
                            noWordsTxt.setGravity(Gravity.CENTER);
                        }
                    }
                    if (taWords.size() > 0) {
                        view = taListView;
                    } else if (view == null) {
                        TextView noWordsTxt = new TextView(context);
                        view = noWordsTxt;
                        noWordsTxt.setText("Empty");
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                                ViewPager.LayoutParams.MATCH_PARENT);
                        noWordsTxt.setLayoutParams(params);
                        noWordsTxt.setGravity(Gravity.CENTER);
                    }
                    break;
            }
            // The cached list view is re-added on each call, so destroyItem must have removed it first; a
            // view cannot have two parents.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, so removing it detaches
            // exactly that page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Must match the three cases handled in instantiateItem and getPageTitle.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "English";
                case 1:
                    return "Sinhalese";
                case 2:
                    return "Tamil";
                default:
                    // Out-of-range positions are titled English, matching the default case in
                    // instantiateItem.
                    return "English";
            }
        }
    }

    /**
     * Shows one row per word, each with a delete button. words is the same list object stored in
     * siWords, enWords or taWords, so removing from that field's list also shrinks this adapter's
     * count.
     */
    public class WordListAdapter extends BaseAdapter implements ListAdapter {

        public char language;
        public Context context;
        public ArrayList<String> words;

        public WordListAdapter(Context context, ArrayList<String> words, char language) {
            this.context = context;
            this.words = words;
            this.language = language;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        /**
         * This override and the next keep no observers, so notifyDataSetChanged reaches no
         * registered observer; the delete handler also calls invalidateViews to redraw the rows.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the word.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Looked up on every call, so a reused row gets the text for its current position.
            String wd = words.get(i);

            // Only a newly inflated row gets a click listener. That listener keeps this call's
            // position i and this row's TextView.
            if(view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.dict_list_row, null);
                final TextView textView = view.findViewById(R.id.dictTxt);
                textView.setText(wd);
                ImageView imageView = view.findViewById(R.id.dictDel);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picks this adapter's shared list; any language code other than 'S' or
                        // 'T' falls back to English, the same fallback used for the table below.
                        ArrayList<String> lastList = language == 'S' ? siWords :
                                (language == 'T' ? taWords : enWords);
                        // Removes the captured position from memory before the database work, so
                        // the list shrinks even if the SQL below throws.
                        lastList.remove(i);

                        // delete the word and clear the links that point to it
                        String word = textView.getText().toString();
                        // All SQL runs inside this try, and any exception is swallowed, leaving
                        // the in-memory removal in place.
                        try {
                            SQLiteDatabase writableDatabase;
                            if (language == 'S') {
                                // The id is read before the DELETE, while the row still exists.
                                // The three UPDATEs then set to 0 any w1, w2 or w3 value in the
                                // same table that holds that id.
                                int wordId = dbHelper.getWordId(word, "mywords_si");
                                writableDatabase = dbHelper.getWritableDatabase();
                                writableDatabase.execSQL("DELETE FROM mywords_si WHERE word=?", new String[]{word});
                                writableDatabase.execSQL("UPDATE mywords_si SET w1=0 WHERE w1=?", new String[]{"" + wordId});
                                writableDatabase.execSQL("UPDATE mywords_si SET w2=0 WHERE w2=?", new String[]{"" + wordId});
                                writableDatabase.execSQL("UPDATE mywords_si SET w3=0 WHERE w3=?", new String[]{"" + wordId});
                            } else if (language == 'T') {
                                int wordId = dbHelper.getWordId(word, "mywords_ta");
                                writableDatabase = dbHelper.getWritableDatabase();
                                writableDatabase.execSQL("DELETE FROM mywords_ta WHERE word=?", new String[]{word});
                                writableDatabase.execSQL("UPDATE mywords_ta SET w1=0 WHERE w1=?", new String[]{"" + wordId});
                                writableDatabase.execSQL("UPDATE mywords_ta SET w2=0 WHERE w2=?", new String[]{"" + wordId});
                                writableDatabase.execSQL("UPDATE mywords_ta SET w3=0 WHERE w3=?", new String[]{"" + wordId});
                            } else {
                                int wordId = dbHelper.getWordId(word, "mywords_en");
                                writableDatabase = dbHelper.getWritableDatabase();
                                writableDatabase.execSQL("DELETE FROM mywords_en WHERE word=?", new String[]{word});
                                writableDatabase.execSQL("UPDATE mywords_en SET w1=0 WHERE w1=?", new String[]{"" + wordId});
                                writableDatabase.execSQL("UPDATE mywords_en SET w2=0 WHERE w2=?", new String[]{"" + wordId});
                                writableDatabase.execSQL("UPDATE mywords_en SET w3=0 WHERE w3=?", new String[]{"" + wordId});
                            }
                            // Closes the handle that getWritableDatabase returned for these
                            // statements.
                            writableDatabase.close();
                        } catch (Exception e) {}

                        // Same language choice as above, so the adapter notified is the one whose
                        // list was just shortened.
                        if (language == 'S')
                            siAdapter.notifyDataSetChanged();
                        else if (language == 'T')
                            taAdapter.notifyDataSetChanged();
                        else enAdapter.notifyDataSetChanged();

                        ListView lastListView = (language == 'S') ? siListView :
                                (language == 'T' ? taListView : enListView);

                        // Forces the ListView to rebind its rows from the shortened list.
                        lastListView.invalidateViews();
                    }
                });
            }
            else {
                // here when this view is being reused
                TextView textView = view.findViewById(R.id.dictTxt);
                textView.setText(wd);
            }

            return view;
        }

        /**
         * Each position is its own view type, so the ListView only hands back a recycled row for
         * the position it was first built for, which keeps the position captured by its delete
         * listener matched to that row.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Must be greater than every value getItemViewType returns; positions run from 0 to
            // size-1, so size meets that.
            return words.size();
        }

        @Override
        public boolean isEmpty() {
            // Always reports non-empty. An empty word list never gets an adapter, because the
            // pager shows a placeholder TextView instead.
            return false;
        }
    }
}
