package app.keyboard.media;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.EndlessScrollListener;
import app.util.FileEntry;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Endless-scroll listener that loads more GIF entries for one category on a worker thread.
 */
public class CategoryScrollListener extends EndlessScrollListener {
    public final int category;
    public final Handler handler;
    public final GifAdapter[] sections;

    /**
     * this is constructor of class to load more gif
     *
     * @param adapter       gif pager adapter
     * @param layoutManager layout manager of the list
     * @param category      current category
     * @param handler       handler used to post loaded items
     * @param sections      sections that receive loaded gif
     */
    public CategoryScrollListener(GifPagerAdapter adapter, StaggeredGridLayoutManager layoutManager, int category, Handler handler, GifAdapter[] sections) {
        super(layoutManager);
        this.category = category;
        this.handler = handler;
        this.sections = sections;
    }

    /**
     * @param page             this is current page
     * @param totalItemsCount  number of items already loaded
     * @param view             this is view of list
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        // fetch the next items in background and append them on the handler's thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Category is 1-based: the tag list is read at category - 1, so category 0 would
                // ask for position -1.
                JSONObject data = GifApi.search(GifPagerAdapter.categoryTags.get(category - 1), 10, totalItemsCount);
                // A null response appends nothing.
                if (data != null) {
                    final FileEntry[] entries = GifApi.entries(data);
                    // The item list and adapter are touched only inside the posted runnable, never
                    // on the worker thread. Results always go to sections[0], whatever the
                    // category.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Collections.addAll(sections[0].items, entries);
                            sections[0].notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        thread.start();
    }
}
