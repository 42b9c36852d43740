/*
 * Supplies sticker pages to a ViewPager. Page 0 shows the paths kept in ime.stickerStore, or a
 * note when ime.stickerDirs is empty. Each later page shows the .webp files of one directory in
 * ime.stickerDirs. Sticker pages are 4-column grids backed by StickerAdapter. instantiateItem adds
 * each page view to the container and returns that view as its key; isViewFromObject compares by
 * identity and destroyItem removes it.
 */
package app.keyboard.media;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.ArrayList;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class StickerPagerAdapter extends PagerAdapter {
    public Context context;
    public AkuruIME ime;
    
    public StickerPagerAdapter(Context _context,AkuruIME _ime) {
        context=_context;
        ime=_ime;
    }
    
    @Override public int getCount() {
        // One page per sticker directory plus page 0; with 3 directories there are 4 pages, and
        // positions 1..3 map to stickerDirs[0..2].
        return ime.stickerDirs.length+1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets the same title.
        return "Stickers";
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView=null;
        if (position==0){
            // Page 0 is chosen by whether any directories exist, even though its contents come
            // from stickerStore.stickerPaths.
            if(ime.stickerDirs.length>0){
                RecyclerView rv=new RecyclerView(context,null);
                pageView=rv;
                rv.setLayoutManager(new GridLayoutManager(context,4));
                rv.setItemAnimator( new DefaultItemAnimator());
                // first page lists every readable sticker path kept in the store
                ArrayList<File> imageFiles=new ArrayList<>();
                for(String path:ime.stickerStore.stickerPaths){
                    // Null and empty paths are skipped, as are files that are missing or
                    // unreadable.
                    if(path!=null && !path.equals("")){
                        File f=new File(path);
                        if(f.exists() && f.canRead()){
                            imageFiles.add(f);
                        }
                    }
                }
                rv.setAdapter(new StickerAdapter(context,imageFiles,ime));
            }
            else{
                LinearLayout loLayout=new LinearLayout(context);
                pageView=loLayout;
                loLayout.setLayoutParams(ime.matchParams);
                loLayout.setOrientation(LinearLayout.HORIZONTAL);
                loLayout.setGravity(Gravity.CENTER);
                TextView note=new TextView(context);
                note.setTextSize(10.0f);
                note.setTextColor(AkuruIME.theme.pressedColor);
                note.setGravity(Gravity.CENTER);
                note.setText("Download sticker packs to use");
                loLayout.addView(note);
            }         
        }
        else if(position-1<ime.stickerDirs.length){ 
            // listFiles returns null when the path is not a directory or cannot be read, which the
            // null check below handles.
            File[] files=ime.stickerDirs[position-1].listFiles();
            ArrayList<File> imageFiles=new ArrayList<>();
            if(files!=null){
                if(files.length>0){
                    for(int i=0;i<files.length;i++){
                        if(files[i].isFile()){
                            if(files[i].canRead()){
                                // Only readable regular files whose names end in ".webp" are kept;
                                // the match is case-sensitive and subdirectories are skipped.
                                if(files[i].getName().endsWith(".webp")){
                                    imageFiles.add(files[i]);
                                } 
                            }
                        }
                    }
                }
            }
            RecyclerView rv=new RecyclerView(context,null);
            pageView=rv;
            rv.setLayoutManager(new GridLayoutManager(context,4));
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(new StickerAdapter(context,imageFiles,ime));
        }
        // Ensures the container always gets a view, so destroyItem later has one to remove.
        if(pageView==null){
            pageView=new View(context); 
        }
        container.addView(pageView);
        return pageView;
    }
}
