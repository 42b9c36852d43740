// Stand-in for the Realtime Database Query: children in key order (integer keys first, by value,
// then the others as strings), from an inclusive startAt key, at most limitToFirst of them.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Query {
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    final FirebaseDatabase database;
    final String path;
    private final String startKey;
    private final int limit;

    Query(FirebaseDatabase database, String path, String startKey, int limit) {
        this.database = database;
        this.path = path;
        this.startKey = startKey;
        this.limit = limit;
    }

    /**
     * Returns this: this stub always orders by key, while the real client returns a new
     * key-ordered query.
     */
    public Query orderByKey() {
        return this;
    }

    public Query startAt(String key) {
        return new Query(database, path, key, limit);
    }

    /**
     * A count of zero or less is taken as no limit here; the real client throws
     * IllegalArgumentException.
     */
    public Query limitToFirst(int count) {
        return new Query(database, path, startKey, count);
    }

    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        try {
            Object node = database.read(path);
            if (node instanceof JSONObject && (startKey != null || limit > 0)) {
                JSONObject all = (JSONObject) node, page = new JSONObject();
                List<String> keys = new ArrayList<>();
                all.keys().forEachRemaining(keys::add);
                keys.sort(KEY_ORDER);
                for (String key : keys) {
                    if (limit > 0 && page.length() == limit) break;
                    if (startKey == null || KEY_ORDER.compare(key, startKey) >= 0) page.put(key, all.get(key));
                }
                node = page;
            }
            source.setResult(new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), node));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static Integer intKey(String key) {
        try {
            return key.matches("-?(0|[1-9][0-9]*)") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
