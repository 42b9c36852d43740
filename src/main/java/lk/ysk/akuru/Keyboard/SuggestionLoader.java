package lk.ysk.akuru.Keyboard;

import c.d.b.b.g.a.nu1;

import app.util.FileEntry;

import org.json.JSONObject;

/**
 * Runs the lookup on its own thread. Views are touched only through the posted AdapterUpdater.
 */
public class SuggestionLoader extends Thread {
        public final SearchKeyListener listener;
        public SuggestionLoader(SearchKeyListener listener){
            super();
            this.listener=listener;
        }
        @Override
        public void run() {
            JSONObject jo = nu1.J(listener.builder.toString(), 10);
            // A null result posts nothing, so the list keeps its previous adapter.
            if (jo != null) {
                FileEntry[] items = nu1.d(jo);
                listener.handler.post(new AdapterUpdater(this, items));
            }
        }
    }
