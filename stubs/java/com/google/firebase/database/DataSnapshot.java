// Stand-in for the Realtime Database DataSnapshot: a key and a copied node of the JSON tree, whose
// values come back as the client gives them (Long for whole numbers, Double, Boolean, String, Map).
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node == JSONObject.NULL ? null : node;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            List<String> keys = new ArrayList<>();
            ((JSONObject) node).keys().forEachRemaining(keys::add);
            keys.sort(Query.KEY_ORDER);
            for (String name : keys) children.add(new DataSnapshot(name, ((JSONObject) node).opt(name)));
        }
        return children;
    }

    public Object getValue() {
        if (node instanceof Number) {
            double value = ((Number) node).doubleValue();
            return value == Math.rint(value) ? (Object) ((Number) node).longValue() : (Object) value;
        }
        if (!(node instanceof JSONObject)) return node;
        Map<String, Object> map = new HashMap<>();
        for (DataSnapshot child : getChildren()) map.put(child.key, child.getValue());
        return map;
    }
}
