/*
 * Handles keys from the keyboard shown in the search panel, building a query in a shared
 * StringBuilder and copying it into the search field after each key. The mode given at
 * construction decides what the query drives. Mode 1 refills an emoji grid from the emoji database
 * whenever the query changes. Mode 2 starts a background GIF search when the search key is
 * pressed. The SuggestionLoader thread reads the builder, handler, adapters, context, item width
 * and GIF list from this listener's public fields. Releasing a key gives click sound and vibration
 * when they are enabled, and the other callbacks do nothing.
 */
package lk.ysk.akuru.Keyboard;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.media.GifAdapter;

import lk.ysk.akuru.R;

public class SearchKeyListener implements AkuruKeyboardView.KeyboardActionListener {
    public final AkuruIME ime;
    public final StringBuilder builder;
    public final int mode;
    public final Context context;
    public final GridView gridView;
    public final AkuruKeyboardView keyboardView;
    public final RecyclerView recyclerView;
    public final Handler handler;
    public final GifAdapter[] adapters;
    public final int itemWidth;
    public final RecyclerView gifList;
    public final EditText searchField;

    public SearchKeyListener(AkuruIME ime, StringBuilder builder,
                             int mode, Context context, GridView gridView, AkuruKeyboardView keyboardView,
                             RecyclerView recyclerView, Handler handler, GifAdapter[] adapters, int itemWidth,
                             RecyclerView gifList, EditText searchField) {
        this.ime = ime;
        this.builder = builder;
        this.mode = mode;
        this.context = context;
        this.gridView = gridView;
        this.keyboardView = keyboardView;
        this.recyclerView = recyclerView;
        this.handler = handler;
        this.adapters = adapters;
        this.itemWidth = itemWidth;
        this.gifList = gifList;
        this.searchField = searchField;
    }

    @Override
    public void onKey(int key, int[] keyCodes) {
        // -17 runs the search, -5 deletes the last character
        if (key == -17) {
            // An empty query runs no search, but the search field is still rewritten below.
            if (builder.length() > 0) {
                if (this.mode == 1) {
                    gridView.setAdapter(new ArrayAdapter<String>(context, R.layout.emoji_list_item, ime.emojiDatabase.getEmojiForText(builder.toString())));
                } else if (this.mode == 2) {
                    // Mode 2 removes the keyboard from the search panel and lets the result list
                    // fill the space before the loader starts.
                    ime.searchPanel.removeView(keyboardView);
                    recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    (new SuggestionLoader(this)).start();
                }
            }
        } else if (key == -5) {
            // Deleting from an empty query does nothing. Other special keys (negative codes) add
            // nothing; characters are appended whole, emoji too.
            if (builder.length() > 0) this.builder.deleteCharAt(builder.length() - 1);
        } else if (key > 0) this.builder.appendCodePoint(key);
        // This runs for every key, including ignored ones, so the field matches the builder when
        // onKey returns.
        searchField.setText(builder.toString());
        // In mode 1 the grid is refilled after any key that leaves the query non-empty. When the
        // query is emptied, the previous results stay in the grid.
        if (builder.length() > 0 && this.mode == 1) {
            gridView.setAdapter(new ArrayAdapter<String>(context, R.layout.emoji_list_item, ime.emojiDatabase.getEmojiForText(builder.toString())));
        }
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void onPress(int key) {

    }

    @Override
    public void onRelease(int key) {
        // Feedback on release follows the IME's own sound and vibration settings.
        if (ime.soundEnabled)
            ime.playClickSound();
        if (ime.vibrateEnabled)
            ime.vibrate();
    }

    @Override
    public void onSwipeDown() {

    }

    @Override
    public void onCancel(int x, int y) {

    }

    @Override
    public void onMove(int x, int y) {

    }
}
