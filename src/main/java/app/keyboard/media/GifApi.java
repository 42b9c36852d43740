/*
 * Talks to a GIF web service over HTTP. The category and search calls build a v1 URL with the key
 * and fetch it through get, which returns the parsed JSON object or null on any IO or JSON
 * failure. entries then turns a search response into FileEntry records. Because entries
 * dereferences its argument, callers must check the search result for null before passing it on.
 * The host is read from a system property on every call.
 */
package app.keyboard.media;

import app.util.FileEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GIF web API (v1 endpoints, with a key parameter) used by the GIF panel and GIF search.
 */
public class GifApi {
    /** The API key the share registration sends; the same key is sent with every GIF call. */
    public static final String GIF_API_KEY = "YOUR_TENOR_API_KEY";

    /** The GIF API host: system property "gif.api.url", by default the host TenorShareRegistrar names. */
    public static String gifApiUrl() {
        return System.getProperty("gif.api.url", "https://g.tenor.com");
    }

    /** GIF categories: an object whose "tags" array holds objects with a "searchterm"; null on failure. */
    public static JSONObject categories() {
        return get(gifApiUrl() + "/v1/categories?key=" + GIF_API_KEY);
    }

    /** The first limit GIFs found for query; null on failure. */
    public static JSONObject search(String query, int limit) {
        try {
            return get(gifApiUrl() + "/v1/search?q=" + URLEncoder.encode(query, "UTF-8") + "&key=" + GIF_API_KEY + "&limit=" + limit);
        } catch (IOException e) {
            return null;
        }
    }

    /** The next limit GIFs found for query, from position pos on; null on failure. */
    public static JSONObject search(String query, int limit, int pos) {
        try {
            return get(gifApiUrl() + "/v1/search?q=" + URLEncoder.encode(query, "UTF-8") + "&key=" + GIF_API_KEY + "&limit=" + limit + "&pos=" + pos);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The "results" of a search as entries: title is the GIF id, album the full GIF url, artist the
     * preview url, start and end the preview's width and height. Entries that lack these are left out.
     */
    public static FileEntry[] entries(JSONObject json) {
        ArrayList<FileEntry> entries = new ArrayList<>();
        // optJSONArray yields null when "results" is absent or not an array, and the loop test
        // then returns an empty array instead of throwing.
        JSONArray results = json.optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            try {
                JSONObject result = results.getJSONObject(i);
                // Only the first media object is read. A missing key or wrong type throws
                // JSONException, and the empty catch skips just that result.
                JSONObject media = result.getJSONArray("media").getJSONObject(0);
                JSONObject preview = media.getJSONObject("tinygif");
                FileEntry entry = new FileEntry();
                entry.title = result.getString("id");
                entry.album = media.getJSONObject("gif").getString("url");
                entry.artist = preview.getString("url");
                entry.start = preview.getJSONArray("dims").getInt(0);
                entry.end = preview.getJSONArray("dims").getInt(1);
                // The preview width must be positive: dims [0, 120] gives start 0, so that entry
                // is dropped.
                if (entry.start > 0) entries.add(entry);
            } catch (JSONException e) {
            }
        }
        return entries.toArray(new FileEntry[0]);
    }

    /** A GET of url, its body parsed as a JSON object. */
    public static JSONObject fetchJson(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each wait is capped at 15 seconds; exceeding it throws an IOException that get turns
        // into null.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream input = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Chunks are gathered as raw bytes and decoded once at the end, so a multi-byte UTF-8
            // sequence split across two reads stays intact.
            for (int n; (n = input.read(buffer)) != -1; ) body.write(buffer, 0, n);
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // The stream is closed by try-with-resources before this runs, on success and on
            // failure alike.
            connection.disconnect();
        }
    }

    private static JSONObject get(String url) {
        try {
            return fetchJson(url);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
