/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which no registry
 * here serves and whose server is Google's. It keeps one JSON tree in memory for the process, seeded
 * from the JSON file named by the system property firebase.data (none: an empty tree). Only the
 * members that the app calls are here.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private JSONObject root = new JSONObject();
    /** Why the seed file could not be read; while set, every listener gets onCancelled. */
    private String loadError;
    /** Value listeners that stay attached, with the path each one watches. */
    final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();

    private FirebaseDatabase(String file) {
        if (file == null) return;
        try {
            root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            loadError = "Cannot read " + file + ": " + e;
        }
    }

    /**
     * No initialized FirebaseApp is needed here, unlike the real client, which throws without one.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase(System.getProperty("firebase.data"));
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // Any path text is accepted, while the real client throws on characters such as . # $ [ ].
        return new DatabaseReference(this, DatabaseReference.join("", path));
    }

    /** The value at path (a JSONObject for a branch), or null where there is none. */
    synchronized Object get(String path) {
        return DatabaseReference.at(root, path);
    }

    synchronized void set(String path, Object value) {
        String[] keys = DatabaseReference.keys(path);
        JSONObject parent = root;
        try {
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = parent.opt(keys[i]);
                if (!(next instanceof JSONObject)) {
                    next = new JSONObject();
                    parent.put(keys[i], next);
                }
                parent = (JSONObject) next;
            }
            // Only a Map becomes a branch, and other objects are stored as given, while the real
            // client serializes bean fields and rejects types it does not support.
            Object stored = value instanceof Map ? new JSONObject((Map<?, ?>) value) : value;
            if (keys.length == 0) root = stored instanceof JSONObject ? (JSONObject) stored : new JSONObject();
            else if (stored == null) parent.remove(keys[keys.length - 1]);
            else parent.put(keys[keys.length - 1], stored);
        } catch (JSONException e) {
            throw new DatabaseException(e.getMessage());
        }
    }

    /** Hands listener the data now at path, or the load error, from the main Looper, never from within this call. */
    void post(final ValueEventListener listener, String path) {
        final DataSnapshot snapshot = loadError == null ? new DataSnapshot(path, copy(get(path))) : null;
        final String error = loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (snapshot == null) listener.onCancelled(new DatabaseError(error));
                else listener.onDataChange(snapshot);
            }
        });
    }

    private static Object copy(Object value) {
        try {
            return value instanceof JSONObject ? new JSONObject(value.toString()) : value;
        } catch (JSONException e) {
            throw new DatabaseException(e.getMessage());
        }
    }
}
