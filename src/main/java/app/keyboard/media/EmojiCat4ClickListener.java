/*
 * Acts on taps in one emoji grid, with the pager adapter's ime field giving the input method. Each
 * tap runs four steps in order: commit composing text, commit the item's text at the cursor, add
 * that text to recentEmojiStore, then give feedback per soundEnabled and vibrateEnabled.
 */
package app.keyboard.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Commits the tapped grid emoji to the editor and stores it as a recent emoji.
 */
public class EmojiCat4ClickListener implements AdapterView.OnItemClickListener {
    public final EmojiPagerAdapter adapter;
    /**
     * Holds the grid this listener was registered with. getItemAtPosition on the tapped index
     * yields the item whose toString is inserted.
     */
    public final GridView grid;

    /**
     * @param adapter this is pager adapter
     * @param grid    this is grid view instance
     */
    public EmojiCat4ClickListener(EmojiPagerAdapter adapter, GridView grid) {
        this.adapter = adapter;
        this.grid = grid;
    }

    /**
     * handle click event for category emojis.
     * when user click emoji we adding that to recent layout and
     * give haptic or keyboard click sound to notify user about click event
     *
     * @param adapterView Adapter view of Grid
     * @param view        this is view
     * @param i           this is position if grid item
     * @param l           this is id of grid item
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Pending composing text is committed first so the emoji follows it. Sound and vibration
        // are separate settings, so both, one or neither may play.
        adapter.ime.commitComposing();
        // Cursor position 1 places the caret right after the new text.
        adapter.ime.getCurrentInputConnection().commitText(grid.getItemAtPosition(i).toString(), 1);
        adapter.ime.recentEmojiStore.addEmoji(grid.getItemAtPosition(i).toString());
        if (adapter.ime.soundEnabled) adapter.ime.playClickSound();
        if (adapter.ime.vibrateEnabled) adapter.ime.vibrate();
    }
}
