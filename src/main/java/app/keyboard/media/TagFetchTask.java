/*
 * Fetches GIF categories on a background thread. It posts the reply to the UI thread's Handler,
 * which rebuilds GifPagerAdapter's static tag list as four fixed tags followed by each server
 * search term. The GIF panel is rebuilt if it is open.
 */
package app.keyboard.media;

import android.os.Handler;

import lk.ysk.akuru.Keyboard.AkuruIME;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagFetchTask implements Runnable {
    public final AkuruIME ime;
    public final Handler handler;

    public TagFetchTask(AkuruIME ime, Handler handler){
        this.ime = ime;
        this.handler = handler;
    }

    @Override
    public void run(){
        // This network call runs on the background thread that ExtraPanelClickListener started.
        final JSONObject results = GifApi.categories();
        if(results != null){
            // The list is changed on the Handler's thread because GifPagerAdapter reads it from
            // the UI thread. If the result is null, nothing is posted and the old tags stay.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This runs before clear(), so a reply without "tags" leaves the old list
                        // unchanged.
                        JSONArray jsonArray = results.getJSONArray("tags");
                        GifPagerAdapter.categoryTags.clear();
                        // The four fixed tags always come first, so page 1 searches "trending" and
                        // page 4 searches "sri lanka".
                        GifPagerAdapter.categoryTags.add("trending");
                        GifPagerAdapter.categoryTags.add("sinhala");
                        GifPagerAdapter.categoryTags.add("tamil");
                        GifPagerAdapter.categoryTags.add("sri lanka");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            GifPagerAdapter.categoryTags.add(object.getString("searchterm"));
                        }
                        // The panel is rebuilt only when a GIF adapter exists and the GIF panel is
                        // the current one, so the new tags show at once.
                        if(ime.gifAdapter != null && ime.panelType == AkuruIME.PanelType.GIF){
                            AkuruIME.showGifPanel(ime, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
