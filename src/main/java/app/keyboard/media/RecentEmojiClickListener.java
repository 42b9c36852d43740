package app.keyboard.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Listener for the recent-emoji grid. Besides committing, it also counts the emoji in the word
 * database.
 */
public class RecentEmojiClickListener implements AdapterView.OnItemClickListener {
    public final EmojiPagerAdapter adapter;
    public final GridView grid;

    /**
     * @param adapter this is pager adapter
     * @param grid    this is grid view instance
     */
    public RecentEmojiClickListener(EmojiPagerAdapter adapter, GridView grid) {
        this.adapter = adapter;
        this.grid = grid;
    }

    /**
     * handle click event for recent emojis.
     * when user click emoji we adding that to recent layout, count it in word database and
     * give haptic or keyboard click sound to notify user about click event
     *
     * @param adapterView Adapter view of Grid
     * @param view        this is view
     * @param i           this is position if grid item
     * @param l           this is id of grid item
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        adapter.ime.commitComposing();
        adapter.ime.getCurrentInputConnection().commitText(grid.getItemAtPosition(i).toString(), 1);
        adapter.ime.recentEmojiStore.addEmoji(grid.getItemAtPosition(i).toString());
        adapter.ime.wordDatabase.countEmoji(grid.getItemAtPosition(i).toString());
        if (adapter.ime.soundEnabled) adapter.ime.playClickSound();
        if (adapter.ime.vibrateEnabled) adapter.ime.vibrate();
    }
}
