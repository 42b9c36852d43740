/*
 * Handles taps in one emoji grid. The owning EmojiPagerAdapter supplies the input method through
 * its ime field, and the grid supplies the tapped item. Each tap commits any composing text,
 * inserts the item's text and adds it to the recent store. It then gives feedback per the sound
 * and vibration settings.
 */
package app.keyboard.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class EmojiCat10ClickListener implements AdapterView.OnItemClickListener {      
        public final EmojiPagerAdapter owner;
        /**
         * Queried on every tap; the toString of the item from getItemAtPosition is both the text
         * inserted and the text recorded.
         */
        public final GridView gridView;
        public EmojiCat10ClickListener(EmojiPagerAdapter _owner,GridView _gridView) {
            owner=_owner;
            gridView=_gridView;
        }
        @Override                                                                   
        public void onItemClick(AdapterView<?> parent, View view, int position,      
                  long id) {
            // Finishing the composition first keeps the pending composed text ahead of the
            // inserted item.
            owner.ime.commitComposing();
            // A newCursorPosition of 1 puts the cursor right after the inserted text.
            owner.ime.getCurrentInputConnection().commitText(gridView.getItemAtPosition(position).toString(),1);
            // The same string is then recorded as recently used.
            owner.ime.recentEmojiStore.addEmoji(gridView.getItemAtPosition(position).toString()); 
            if(owner.ime.soundEnabled){
               owner.ime.playClickSound();
            }
            if(owner.ime.vibrateEnabled){
               owner.ime.vibrate();
            }
        }
            
    }
