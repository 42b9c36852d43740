/*
 * Keeps a most-recent-first list of GIF ids in the gifs table, where each id names a <id>.gif file
 * in AkuruIME.gifDir. addGif moves a known id to the front. For a new id, it evicts the last slot
 * and deletes that slot's file before putting the new id first. It then rewrites every row so that
 * row id i+1 holds slot i.
 */
package app.keyboard.media;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import text.words.WordDatabase;
import lk.ysk.akuru.Keyboard.AkuruIME;

public class RecentGifList {
    public String[] gifIds;
    public WordDatabase database;

    public RecentGifList(String[] gifIds, WordDatabase database) {
        this.gifIds = gifIds;
        this.database = database;
    }

    public void addGif(String gifId) {
        if (gifId.isEmpty()) return;
        int matchPos = -1;
        for (int i=0; i<gifIds.length; i++) {
            if (gifId.equals(gifIds[i])) {
                matchPos = i;
                break;
            }
        }
        // A repeated id only reorders the list; no file is deleted, because the id stays in the
        // list.
        if (matchPos >= 0) {
            removeAt(matchPos);
            gifIds[0] = gifId;
        }
        else {
            // Only the GIF that drops out of the list loses its file. A failure here is swallowed,
            // so the reorder below still runs.
            try {
                File rmFile = new File(AkuruIME.gifDir, gifIds[gifIds.length-1]+".gif");
                if (rmFile.exists() && rmFile.canRead()) {
                    rmFile.delete();
                }
            }
            catch (Exception e) {}
            removeAt(gifIds.length-1);
            gifIds[0] = gifId;
        }

        //Update database
        for (int i=0; i<gifIds.length; i++) {
            // Row ids start at 1, so slot i is written to id i+1.
            SQLiteDatabase db = database.writeDb;
            db.execSQL("UPDATE gifs SET gifid=? WHERE id=?", new String[]{gifIds[i], ""+(i+1)});
        }
    }
    
    //Utils
    public final void removeAt(int pos) {
        // Shifts the entries before pos one place right and drops pos: [a,b,c] with pos 0 gives
        // [null,b,c], and with pos 2 gives [null,a,b]. Slot 0 always ends up null.
        int i = gifIds.length-1;
        String[] newGifs = new String[gifIds.length];
        int j = newGifs.length-1;
        while (i >= 0) {
            if (i == pos) {
                if (pos == 0){
                    newGifs[i] = null;
                }
                else {
                    newGifs[i] = gifIds[i - 1];
                }
                i--;
            }
            else {
                newGifs[j] = gifIds[i];
                i--;
                j--;
            }
        }
        newGifs[0] = null;
        gifIds = newGifs;
    }
}
