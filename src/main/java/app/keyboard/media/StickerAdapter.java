/*
 * RecyclerView adapter that shows sticker files; tapping one commits it to the current editor and
 * moves its path to the front of the IME's recent sticker list. Each bound StickerView keeps its
 * File so that onClick can read it back. onClick picks a MIME type from the types the editor
 * accepts and calls commitImage. It then updates stickerStore.stickerPaths in place through
 * removeAt and rewrites the stickers table row by row.
 */
package app.keyboard.media;

import android.content.ClipDescription;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.ime.views.StickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> implements View.OnClickListener {

    public ArrayList<File> files;
    public Context context;
    public AkuruIME ime;

    public StickerAdapter(Context context, ArrayList<File> files, AkuruIME ime) {
        this.context = context;
        this.ime = ime;
        this.files = files;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{
        public StickerView view;

        public StickerViewHolder(StickerView view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are created with the adapter's context rather than the parent's, and 5 px of
        // padding separates the stickers.
        StickerView view = new StickerView(context);
        view.setPadding(5, 5, 5, 5);

        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        StickerView view = holder.view;
        view.setFile(files.get(position));
        view.setOnClickListener(this);
        // Caching is turned off both in memory and on disk, so every bind decodes the file again.
        Glide.with(context).load(files.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(view);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onClick(View v) {
        StickerView stkView = (StickerView) v;
        File file = stkView.getFile();
        EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
        // Prefer the WhatsApp sticker type when the editor accepts it
        String mimeType = "image/webp";
        if (editorInfo != null) {
            for (String supportedType : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
                if (ClipDescription.compareMimeTypes("image/webp.wasticker", supportedType)) {
                    mimeType = "image/webp.wasticker";
                    break;
                }
                if (ClipDescription.compareMimeTypes("image/webp", supportedType)) {
                    break;
                }
            }
        }
        ime.commitImage("sticker", mimeType, file);

        RecentStickerList stickerStore = ime.stickerStore;
        String path = stkView.getFile().toString();
        // Moves the path to the front: a known path is lifted out of its slot, otherwise the last
        // slot is dropped; slot 0 then receives the path.
        if (!path.isEmpty()) {
            int matchPos = -1;
            for (int i=0; i<stickerStore.stickerPaths.length; i++) {
                if (path.equals(stickerStore.stickerPaths[i])) {
                    matchPos = i;
                    break;
                }
            }
            if (matchPos >= 0) {
                stickerStore.removeAt(matchPos);
                stickerStore.stickerPaths[0] = path;
            }
            else {
                stickerStore.removeAt(stickerStore.stickerPaths.length-1);
                stickerStore.stickerPaths[0] = path;
            }

            //Update database
            String[] paths = stickerStore.stickerPaths;
            // Rows 1..length are rewritten so that they match the array order.
            for (int i=0; i<paths.length; i++) {
                SQLiteDatabase db = stickerStore.database.writeDb;
                db.execSQL("UPDATE stickers SET path=? WHERE id=?", new String[]{paths[i], ""+(i+1)});
            }
        }
    }
}
