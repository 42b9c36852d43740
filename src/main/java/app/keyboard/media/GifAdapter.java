/*
 * RecyclerView adapter that shows GIF entries and sends the tapped GIF to the editor. Each bound
 * GifView gets a layout, an id, a source and this adapter as its click listener. Entries with no
 * local file are loaded from item.artist and sized from item.start and item.end, while entries
 * with a file load from disk. A click marks the view as selected, then either commits its file at
 * once or starts GifDownloadTask. That task saves the GIF under AkuruIME.gifDir, commits it,
 * records its id and starts a TenorShareRegistrar thread.
 */
package app.keyboard.media;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.FileEntry;
import app.ui.views.GifView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> implements View.OnClickListener {
    
    public ArrayList<FileEntry> items;
    public Context context;
    /**
     * Last clicked view; onClick clears its showAttribution flag before setting the flag on the
     * new view, so only the latest click leaves it set.
     */
    public GifView selectedView;
    /**
     * Width in pixels given to every cell; remote cells take their height from it as well.
     */
    public int itemWidth;

    public GifAdapter(Context context, FileEntry[] items, int itemWidth) {
        this.items = new ArrayList<>();
        // Copies the array's entries into a new list, so later changes to the list do not touch
        // the caller's array.
        Collections.addAll(this.items, items);
        this.itemWidth = itemWidth;
        this.context = context;
    }

    public class GifViewHolder extends RecyclerView.ViewHolder{
        public GifView view;

        public GifViewHolder(GifView view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are built in code, and a light gray background shows until Glide fills the image.
        GifView view = new GifView(parent.getContext());
        view.setBackgroundColor(Color.LTGRAY);

        return new GifViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        GifView view = holder.view;
        FileEntry item = items.get(position);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setGifId(item.title);
        // Every cell shares this adapter as its listener; onClick tells the cells apart by the
        // GifView it is passed.
        view.setOnClickListener(this);
        // An entry with no file is remote: item.album becomes the download URL and item.artist is
        // the source Glide shows.
        if (item.file==null) {
            // Keeps the entry's aspect ratio with integer math: itemWidth 300, start 200 and end
            // 100 give a height of 100*300/200 = 150; start must not be zero.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, item.end*itemWidth/item.start);
            params.setMargins(5, 0, 0, 10);
            view.setLayoutParams(params);
            view.setUrl(item.album);
            Glide.with(view.getContext()).asGif().load(item.artist).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(view);
        }
        else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 0, 10);
            view.setLayoutParams(params);
            // Local entries get a fixed site address instead of a download URL, because onClick
            // downloads only for views that have no file.
            view.setUrl("https://tenor.com");
            view.setFile(item.file);
            Glide.with(view.getContext()).asGif().load(item.file).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (selectedView!=null) {
            selectedView.showAttribution = false;
        }
        GifView clickedView = (GifView) v;
        clickedView.showAttribution = true;
        selectedView = clickedView;
        // Views without a file are fetched first, passing the URL and the id that becomes the file
        // name; both branches cast context, so it must be an AkuruIME.
        if (clickedView.getFile()==null) {
            new GifDownloadTask().execute(clickedView.getUrl(), clickedView.getGifId());
        }
        else {
            ((AkuruIME) context).commitImage("Akuru", "image/gif", clickedView.getFile());
        }
    }

    /**
     * Downloads one GIF off the UI thread: params[0] is the URL and params[1] is the GIF id, which
     * serves as both the file name and the recent-list key.
     */
    public class GifDownloadTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                String gifName = f_url[1]+".gif";
                // Saves the file as <id>.gif in the shared GIF directory, overwriting any file of
                // that name.
                File outputFile = new File(AkuruIME.gifDir, gifName);
                OutputStream output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];

                long total = 0;
                // Copies the data 1 KB at a time; progress is total*100/lengthOfFile, so 4096 of
                // 8192 bytes gives "50".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                ((AkuruIME) context).commitImage("Akuru", "image/gif", outputFile);
                ((AkuruIME) context).gifStore.addGif(f_url[1]);
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // Registers the share on its own thread, so this task does not wait for that
                // network call.
                new Thread(new TenorShareRegistrar(this, f_url)).start();
            } catch (Exception e) {
            }
            // Any network or file failure is dropped in the catch: nothing is committed, and null
            // is returned just as on success.
            return null;
        }
    }
}
