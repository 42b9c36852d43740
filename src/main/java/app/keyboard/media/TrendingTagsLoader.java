/*
 * Runnable that fetches the GIF categories. On the UI handler, it rebuilds
 * GifPagerAdapter.categoryTags with four fixed tags followed by each searchterm in the response,
 * then redraws the GIF panel if that panel is showing. A null response posts nothing and leaves
 * the tags unchanged.
 */
package app.keyboard.media;

import android.os.Handler;

import lk.ysk.akuru.Keyboard.AkuruIME;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingTagsLoader implements Runnable {
    public final AkuruIME ime;
    public final Handler handler;

    public TrendingTagsLoader(AkuruIME ime, Handler uiHandler) {
        this.ime = ime;
        handler = uiHandler;
    }

    @Override
    public void run() {
        JSONObject json = GifApi.categories();
        if (json!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The tags array is read before the list is cleared, so a response without
                        // tags keeps the old list. A bad entry later in the loop leaves the fixed
                        // four tags plus the terms read before it.
                        JSONArray tags = json.getJSONArray("tags");
                        GifPagerAdapter.categoryTags.clear();
                        GifPagerAdapter.categoryTags.add("trending");
                        GifPagerAdapter.categoryTags.add("sinhala");
                        GifPagerAdapter.categoryTags.add("tamil");
                        GifPagerAdapter.categoryTags.add("sri lanka");
                        for (int i=0; i<tags.length(); i++) {
                            JSONObject jsonObject = tags.getJSONObject(i);
                            String term = jsonObject.getString("searchterm");
                            GifPagerAdapter.categoryTags.add(term);
                        }
                        // Refreshes only when the GIF adapter exists and the GIF panel is the
                        // active one.
                        if (ime.gifAdapter != null) {
                            if (ime.panelType == AkuruIME.PanelType.GIF) AkuruIME.showGifPanel(ime, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
