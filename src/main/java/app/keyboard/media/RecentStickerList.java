/*
 * Holds the fixed-size array of recent sticker paths. StickerAdapter.onClick reorders the array
 * through removeAt and writes it to the stickers table, so this class only shifts slots and never
 * writes the database itself.
 */
package app.keyboard.media;

import android.util.Log;

import text.words.WordDatabase;

public class RecentStickerList {
    public String[] stickerPaths;
    public WordDatabase database;

    public RecentStickerList(String[] stickerPaths, WordDatabase database) {
        this.stickerPaths = stickerPaths;
        // Logs the slot count; a null array throws here.
        Log.d("AKURUTAG", "RecentStickers: "+stickerPaths.length);
        this.database = database;
    }

    //Utils
    public final void removeAt(int pos) {
        // Works like the other recent lists: [a,b,c] with pos 1 gives [null,a,c], and slot 0 is
        // left null for the caller to fill.
        int i = stickerPaths.length-1;
        String[] newStickers = new String[stickerPaths.length];
        int j = newStickers.length-1;
        while (i >= 0) {
            if (i == pos) {
                if (pos == 0){
                    newStickers[i] = null;
                }
                else {
                    newStickers[i] = stickerPaths[i - 1];
                }
                i--;
            }
            else {
                newStickers[j] = stickerPaths[i];
                i--;
                j--;
            }
        }
        newStickers[0] = null;
        stickerPaths = newStickers;
    }
}
