/*
 * Responds to item taps in an emoji grid, reaching the input method through the owner adapter's
 * ime field. The order is fixed: finish the composition, commit the tapped item's text, store it
 * as recent, then play sound and vibrate if each is enabled.
 */
package app.keyboard.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class EmojiCat11ClickListener implements AdapterView.OnItemClickListener {      
        public final EmojiPagerAdapter owner;
        /**
         * The tapped position's item is read from this grid twice per click, once to insert and
         * once to record, and its toString supplies the text both times.
         */
        public final GridView gridView;
        public EmojiCat11ClickListener(EmojiPagerAdapter _owner,GridView _gridView) {
            owner=_owner;
            gridView=_gridView;
        }
        @Override                                                                   
        public void onItemClick(AdapterView<?> parent, View view, int position,      
                  long id) {
            // Composed text still pending is committed first, so it lands before the picked item.
            owner.ime.commitComposing();
            // A cursor position of 1 places the cursor after the committed text.
            owner.ime.getCurrentInputConnection().commitText(gridView.getItemAtPosition(position).toString(),1);
            // The picked string is also added to the recent list.
            owner.ime.recentEmojiStore.addEmoji(gridView.getItemAtPosition(position).toString()); 
            if(owner.ime.soundEnabled){
               owner.ime.playClickSound();
            }
            if(owner.ime.vibrateEnabled){
               owner.ime.vibrate();
            }
        }
            
    }
