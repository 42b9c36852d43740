/*
 * Keeps a fixed-size, most-recent-first list of emoji ids and mirrors it to the recent_emj table.
 * addEmoji moves the id to index 0: a known id is lifted out of its slot, while a new one pushes
 * out the last slot. It then rewrites every row so that row id i+1 holds slot i. getEmojis returns
 * the list without its empty slots.
 */
package app.keyboard.media;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import text.words.WordDatabase;

public class RecentEmojiList {
    public String[] emojis;
    public WordDatabase database;
    
    public RecentEmojiList(String[] emojis, WordDatabase database) {
        this.emojis = emojis;
        this.database = database;
    }

    public void addEmoji(String emojiHtmlId) {
        // Empty ids are ignored, and a null id throws here.
        if (emojiHtmlId.isEmpty()) return;
        int matchPos = -1;
        for (int i=0; i<emojis.length; i++) {
            if (emojiHtmlId.equals(emojis[i])) {
                matchPos = i;
                break;
            }
        }
        if (matchPos >= 0) {
            removeAt(matchPos);
            emojis[0] = emojiHtmlId;
        }
        else {
            removeAt(emojis.length-1);
            emojis[0] = emojiHtmlId;
        }
        
        //Update database
        for (int i=0; i<emojis.length; i++) {
            // Writes every slot, not only the changed ones, so that row ids 1..length always match
            // the array order.
            SQLiteDatabase db = database.writeDb;
            db.execSQL("UPDATE recent_emj SET emoji=? WHERE id=?", new String[]{emojis[i], ""+(i+1)});
        }
    }

    //Utils
    public final void removeAt(int pos) {
        // Builds a new array in which the entries before pos move one place right and slot 0 is
        // left null for the caller: [a,b,c,d] with pos 2 gives [null,a,b,d]. The array must not be
        // empty, or the write to index 0 throws.
        int i = emojis.length-1;
        String[] newEmojis = new String[emojis.length];
        int j = newEmojis.length-1;
        while (i >= 0) {
            if (i == pos) {
                if (pos == 0) {
                    newEmojis[i] = null;
                }
                else {
                    newEmojis[i] = emojis[i-1];
                }
                i--;
            }
            else {
                newEmojis[j] = emojis[i];
                i--;
                j--;
            }
        }
        newEmojis[0] = null;
        emojis = newEmojis;
    }

    public ArrayList<String> getEmojis() {
        ArrayList<String> filtEmojis = new ArrayList<>();
        for (String id: emojis) {
            if (id!=null && !id.equals("")) {
                filtEmojis.add(id);
            }
        }
        return filtEmojis;
    }
}
