// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, which
// the registry does not serve). The tree is the JSON file named by the system property
// "firebase.database.json"; queries are answered from it, and writes are kept in memory only.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private String loadedFile;
    private JSONObject root;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** A copy of the node at path (null when absent); a file that can't be read fails like an offline client. */
    synchronized Object read(String path) throws IOException, JSONException {
        Object node = tree();
        for (String name : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
        }
        return node instanceof JSONObject ? new JSONObject(node.toString()) : node;
    }

    /** Sets the node at path in memory, creating parents; a null value removes it. */
    synchronized void write(String path, Object value) throws IOException, JSONException {
        JSONObject node = tree();
        String[] names = path.split("/");
        for (int i = 0; i < names.length - 1; i++) {
            if (!(node.opt(names[i]) instanceof JSONObject)) node.put(names[i], new JSONObject());
            node = node.getJSONObject(names[i]);
        }
        node.put(names[names.length - 1], JSONObject.wrap(value));
    }

    private JSONObject tree() throws IOException, JSONException {
        String file = System.getProperty("firebase.database.json");
        if (file == null) throw new IOException("firebase.database.json is not set");
        if (!file.equals(loadedFile)) {
            root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            loadedFile = file;
        }
        return root;
    }
}
