/*
 * Runs one GIF search for a category page off the UI thread, asking GifApi for 10 results. It
 * turns the JSON reply into file entries and posts a Runnable that builds a GifAdapter, stores it
 * in the shared slot and attaches it to the page's RecyclerView.
 */
package app.keyboard.media;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FileEntry;

import org.json.JSONObject;

public class GifSearchThread extends Thread {
    public final Handler handler;
    public final GifAdapter[] adapters;
    public final RecyclerView recyclerView;
    public final int pageIndex;
    public final GifPagerAdapter owner;

    public GifSearchThread(GifPagerAdapter gifPagerAdapter, int index, Handler handler, GifAdapter[] adapterArray, RecyclerView recyclerView) {
        this.owner = gifPagerAdapter;
        this.pageIndex = index;
        this.handler = handler;
        this.adapters = adapterArray;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        // pageIndex minus one skips the Recent page; for example, page 1 searches
        // categoryTags.get(0). The tag list must not shrink below the page index before this runs,
        // or get throws.
        JSONObject results = GifApi.search(GifPagerAdapter.categoryTags.get(this.pageIndex - 1), 10);
        // When the search returns null, nothing is posted and the page stays empty.
        if (results != null) {
            final FileEntry[] featureEntries = GifApi.entries(results);
            // The adapter is set through the Handler because RecyclerView may only be changed on
            // the thread that owns it.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    adapters[0] = new GifAdapter(owner.context, featureEntries, owner.itemWidth);
                    recyclerView.setAdapter(adapters[0]);
                }
            });
        }
    }
}
