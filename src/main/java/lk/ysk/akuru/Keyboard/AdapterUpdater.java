/*
 * Runnable that the GIF search thread posts through the listener's handler. It wraps the fetched
 * entries in a new GifAdapter, stores it in slot 0 of the listener's shared adapters array and
 * sets it on the GIF list.
 */
package lk.ysk.akuru.Keyboard;

import app.keyboard.media.GifAdapter;

import app.util.FileEntry;

public class AdapterUpdater implements Runnable {
        public final SuggestionLoader loader;
        public final FileEntry[] items;
        public AdapterUpdater(SuggestionLoader loader, FileEntry[] items) {
            this.loader = loader;
            this.items = items;
        }

        @Override
        public void run() {
            loader.listener.adapters[0]= new GifAdapter(loader.listener.context,items, loader.listener.itemWidth);
            loader.listener.gifList.setAdapter(loader.listener.adapters[0]);
        }
    }
