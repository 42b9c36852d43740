/*
 * Supplies the GIF pager. Page 0 lists GIFs from the recent store that are cached as files, and
 * every later page shows search results for one category tag. Recent GIFs are loaded on the
 * calling thread from gifStore and files in AkuruIME.gifDir. Category pages start empty, and a
 * GifSearchThread fills them later through a Handler on the UI thread. The page count and titles
 * follow the static categoryTags list that TagFetchTask fills.
 */
package app.keyboard.media;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import app.util.FileEntry;

import java.io.File;
import java.util.ArrayList;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class GifPagerAdapter extends PagerAdapter {
    /**
     * The list is shared and static. TagFetchTask refills it, and the page count follows its size
     * plus the Recent page, so Recent is the only page until tags arrive.
     */
    public static ArrayList<String> categoryTags = new ArrayList<>();
    public Context context;
    public int itemWidth;

    public GifPagerAdapter(Context context, File cacheDir, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return categoryTags.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are offset by one for the Recent page; for example, position 3 shows
        // categoryTags.get(2).
        return position == 0 ? "Recent" : categoryTags.get(position - 1);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int page) {
        RecyclerView recyclerView;
        if(page == 0){
            ArrayList<FileEntry> recentGifs = new ArrayList<>();
            RecyclerView recentView = new RecyclerView(this.context, null);
            // Two spans, scrolling vertically.
            recentView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recentView.setItemAnimator(new DefaultItemAnimator());

            // The recent store must already exist; ExtraPanelClickListener creates it before the
            // GIF panel can be opened.
            RecentGifList recentGifList = ((AkuruIME) this.context).gifStore;
            String[] gifIds = recentGifList.gifIds;
            int i = 0;
            while (true) {
                int length = gifIds.length;
                if (i >= length) {
                    break;
                }
                // Null and empty ids are skipped, as are ids whose <id>.gif file is missing or
                // unreadable, so the Recent page shows only GIFs present in gifDir.
                if (gifIds[i] != null && !gifIds[i].equals("")) {
                    File file = new File(AkuruIME.gifDir, gifIds[i]+".gif");
                    if (file.exists() && file.canRead()) {
                        FileEntry fileEntry = new FileEntry();
                        fileEntry.title = gifIds[i];
                        fileEntry.file = file;
                        recentGifs.add(fileEntry);
                    }
                }
                i++;
            }
            // The list is copied into an array because GifAdapter takes a FileEntry array.
            FileEntry[] gifs = new FileEntry[recentGifs.size()];
            for (int index = 0; index < recentGifs.size(); index++) {
                gifs[index] = recentGifs.get(index);
            }
            recentView.setAdapter(new GifAdapter(this.context, gifs, itemWidth));
            recyclerView = recentView;
        }
        else{
            // A one-element array serves as a shared slot for the adapter. It starts null,
            // GifSearchThread fills it on the UI thread, and CategoryScrollListener reads it
            // through the same reference.
            GifAdapter[] adapter = new GifAdapter[1];
            // The Handler is created on the calling thread, normally the UI thread, so the search
            // thread's results are applied there.
            Handler handler = new Handler();
            recyclerView = new RecyclerView(this.context, null);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addOnScrollListener(new CategoryScrollListener(this, staggeredGridLayoutManager, page, handler, adapter));
            // The page is returned before the search finishes, so it stays empty until results
            // arrive or forever if the search fails.
            new GifSearchThread(this, page, handler, adapter, recyclerView).start();
        }
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object view) {
        container.removeView((View) view);
    }
}
