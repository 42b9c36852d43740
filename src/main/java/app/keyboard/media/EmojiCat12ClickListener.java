/*
 * Item click handler for an emoji grid page. It holds the EmojiPagerAdapter, whose ime field gives
 * the input method, and the grid that provides the tapped item. A tap commits pending composition,
 * inserts the item text, saves it to recentEmojiStore and then gives optional feedback.
 */
package app.keyboard.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class EmojiCat12ClickListener implements AdapterView.OnItemClickListener {      
        public final EmojiPagerAdapter owner;
        /**
         * Read at tap time, so the inserted string is whatever the grid's adapter returns for that
         * position.
         */
        public final GridView gridView;
        public EmojiCat12ClickListener(EmojiPagerAdapter _owner,GridView _gridView) {
            owner=_owner;
            gridView=_gridView;
        }
        @Override                                                                   
        public void onItemClick(AdapterView<?> parent, View view, int position,      
                  long id) {
            // Committing the composition first keeps the pending text ahead of the inserted grid
            // item.
            owner.ime.commitComposing();
            // With newCursorPosition 1, the cursor ends up after the inserted text.
            owner.ime.getCurrentInputConnection().commitText(gridView.getItemAtPosition(position).toString(),1);
            // That string is then stored among the recent items.
            owner.ime.recentEmojiStore.addEmoji(gridView.getItemAtPosition(position).toString()); 
            if(owner.ime.soundEnabled){
               owner.ime.playClickSound();
            }
            if(owner.ime.vibrateEnabled){
               owner.ime.vibrate();
            }
        }
            
    }
