/*
 * Stand-in for the Firebase Realtime Database client: a path in FirebaseDatabase's in-memory tree.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, pathString));
    }

    /** Writes value here (null removes it) and calls again each listener on this path, above or below it. */
    public void setValue(Object value) {
        database.set(path, value);
        List<Map.Entry<ValueEventListener, String>> watching;
        synchronized (database) {
            watching = new ArrayList<>(database.listeners.entrySet());
        }
        for (Map.Entry<ValueEventListener, String> entry : watching) {
            String watched = entry.getValue();
            if (watched.equals(path) || watched.isEmpty() || path.isEmpty()
                    || watched.startsWith(path + "/") || path.startsWith(watched + "/")) {
                database.post(entry.getKey(), watched);
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.post(listener, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (database) {
            database.listeners.put(listener, path);
        }
        database.post(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            database.listeners.remove(listener);
        }
    }

    static String join(String parent, String pathString) {
        return String.join("/", keys(parent + "/" + pathString));
    }

    /** The value at path below node (a JSONObject for a branch), or null where there is none. */
    static Object at(Object node, String path) {
        for (String key : keys(path)) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return node;
    }

    static String[] keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys.toArray(new String[0]);
    }
}
