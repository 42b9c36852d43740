/*
 * Handles a tap on a cell of one emoji grid page. It ends any pending composition, inserts the
 * tapped cell's text at the cursor and adds that text to the recent emoji store. It then plays the
 * click sound and vibrates, each only if its setting is on.
 */
package app.keyboard.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class EmojiCat7ClickListener implements AdapterView.OnItemClickListener {
    public final GridView gridView;
    public final EmojiPagerAdapter parent;

    public EmojiCat7ClickListener(EmojiPagerAdapter emojiPagerAdapter, GridView gridView) {
        this.parent = emojiPagerAdapter;
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Runs before commitText so that any pending composition is dealt with before the emoji
        // goes in.
        this.parent.ime.commitComposing();
        // A new cursor position of 1 puts the cursor just after the inserted text, so taps in a
        // row append emojis in order.
        this.parent.ime.getCurrentInputConnection().commitText(this.gridView.getItemAtPosition(position).toString(), 1);
        this.parent.ime.recentEmojiStore.addEmoji(this.gridView.getItemAtPosition(position).toString());
        if (this.parent.ime.soundEnabled) {
            this.parent.ime.playClickSound();
        }
        if (this.parent.ime.vibrateEnabled) {
            this.parent.ime.vibrate();
        }
    }
}
