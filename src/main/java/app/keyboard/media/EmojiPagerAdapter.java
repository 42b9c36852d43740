/*
 * Supplies the fourteen pages of the emoji pager. Each page is a LinearLayout holding one
 * GridView, filled by an ArrayAdapter and given its own item click listener. Page 0 shows the
 * recent emojis, page 1 shows the most used emojis from emojiRepo, and pages 2 to 13 each show one
 * string array resource. Every page reads its column count from the shared theme. The adapter's
 * state lives on the input method service, which must be the Context passed in.
 */
package app.keyboard.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

/**
 * Pages are built on demand in instantiateItem and removed in destroyItem. The LinearLayout
 * returned for each page is the key object that the pager compares in isViewFromObject.
 */
public class EmojiPagerAdapter extends PagerAdapter {
    public Context context;
    public AkuruIME ime;

    /**
     * The cast throws ClassCastException if the context is not an AkuruIME, so this adapter can
     * only be created from the keyboard service.
     */
    public EmojiPagerAdapter(Context context) {
        this.context = context;
        this.ime = (AkuruIME) context;
    }

    @Override
    public int getCount() {
        // Fourteen pages: 0 for recent, 1 for most used and 2 to 13 for the twelve category
        // arrays.
        return 14;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        AdapterView.OnItemClickListener listener;
        ArrayAdapter adapter = null;
        LinearLayout layout;
        GridView gridView;
        // The default branch handles page 0, and it would also handle any index outside 1 to 13.
        // Every branch assigns layout, gridView and listener, which the code after the switch
        // relies on.
        switch (page){
            default: layout = new LinearLayout(this.context);
                // The recent adapter is stored on the service rather than locally, so other code
                // can reach it. Each time page 0 is built, the stored adapter is replaced.
                this.ime.recentAdapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.ime.recentEmojiStore.getEmojis());
                gridView = new GridView(this.context);
                gridView.setAdapter(this.ime.recentAdapter);
                // The column count comes from the static theme, so all pages share one grid width.
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new RecentEmojiClickListener(this, gridView);
                break;
            case 1: layout = new LinearLayout(this.context);
                // This page takes at most 30 entries from emojiRepo.getTopEmoji, the most used.
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.ime.emojiRepo.getTopEmoji(30));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiRepoClickListener(this, gridView);
                break;
            case 2: layout = new LinearLayout(this.context);
                // From here on, page n reads array emogiCat(n-1) and uses listener
                // EmojiCat(n-1)ClickListener. For example, page 8 uses emogiCat7 with
                // EmojiCat7ClickListener.
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat1));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat1ClickListener(this, gridView);
                break;
            case 3: layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat2));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat2ClickListener(this, gridView);
                break;
            case 4: layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat3));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat3ClickListener(this, gridView);
                break;
            case 5: layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat4));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat4ClickListener(this, gridView);
                break;
            case 6: layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat5));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat5ClickListener(this, gridView);
                break;
            case 7: layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat6));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat6ClickListener(this, gridView);
                break;
            case 8: layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat7));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat7ClickListener(this, gridView);
                break;
            case 9: layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat8));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat8ClickListener(this, gridView);
                break;
            case 10:
                layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat9));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat9ClickListener(this, gridView);
                break;
            case 11:
                layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat10));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat10ClickListener(this, gridView);
                break;
            case 12:
                layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat11));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat11ClickListener(this, gridView);
                break;
            case 13:
                layout = new LinearLayout(this.context);
                adapter = new ArrayAdapter(this.context, R.layout.emoji_list_item, this.context.getResources().getStringArray(R.array.emogiCat12));
                gridView = new GridView(this.context);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(AkuruIME.theme.keyColumns);
                listener = new EmojiCat12ClickListener(this, gridView);
                break;
        }
        // The listener is given this page's grid, so it reads the tapped item from the same
        // adapter that drew it.
        gridView.setOnItemClickListener(listener);
        layout.addView(gridView);
        // The page must be added to the container before it is returned, as PagerAdapter requires.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object view) {
        // The object passed in is the layout returned by instantiateItem, so the cast to View
        // holds.
        container.removeView((View) view);
    }
}
