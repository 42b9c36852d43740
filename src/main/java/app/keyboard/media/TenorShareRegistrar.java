/*
 * Runnable that reports a shared GIF to the API's registershare endpoint, using ids[1] as the GIF
 * id; both the response and any failure are ignored.
 */
package app.keyboard.media;

import java.io.IOException;

import org.json.JSONException;

public class TenorShareRegistrar implements Runnable {
    public final String[] ids;

    public TenorShareRegistrar(GifAdapter.GifDownloadTask gifDownloadTask, String[] ids) {
        this.ids = ids;
    }

    @Override
    public void run() {
        String urlString = String.format("%1$s/v1/registershare?key=%2$s&id=%3$s", GifApi.gifApiUrl(), GifApi.GIF_API_KEY, ids[1]);
        try {
            GifApi.fetchJson(urlString);
        } catch (IOException | JSONException e) {}
    }
}
