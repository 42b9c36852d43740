/*
 * Thread that runs one GifApi search on the listener's query text and posts the parsed entries
 * through the listener's handler to an AdapterUpdater.
 */
package lk.ysk.akuru.Keyboard;

import app.keyboard.media.GifApi;

import app.util.FileEntry;

import org.json.JSONObject;

public class SuggestionLoader extends Thread {
        public final SearchKeyListener listener;
        public SuggestionLoader(SearchKeyListener listener){
            super();
            this.listener=listener;
        }
        @Override
        public void run() {
            JSONObject jo = GifApi.search(listener.builder.toString(), 10);
            // A null reply posts nothing, so the list keeps its current adapter.
            if (jo != null) {
                FileEntry[] items = GifApi.entries(jo);
                listener.handler.post(new AdapterUpdater(this, items));
            }
        }
    }
