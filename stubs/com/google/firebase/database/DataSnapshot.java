/*
 * Stand-in for the Firebase Realtime Database client: a copy of the data at one path, taken when the
 * event was raised. A branch is held as an org.json.JSONObject.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String pathString) {
        return new DataSnapshot(DatabaseReference.join(path, pathString), DatabaseReference.at(value, pathString));
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * A branch comes back as a JSONObject here, where the real client gives a Map.
     */
    public Object getValue() {
        return value;
    }

    /**
     * This stub only casts, so any type mismatch throws, while the real client converts, for
     * instance a whole number to Long or a map to a bean class.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        if (!valueType.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + valueType.getSimpleName());
        }
        return valueType.cast(value);
    }

    /** The children in the database's key order: integer keys first by number, then the rest by text. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) keys.add(it.next());
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Integer x = asInt(a), y = asInt(b);
                if (x != null && y != null) return x.compareTo(y);
                if (x != null || y != null) return x != null ? -1 : 1;
                return a.compareTo(b);
            }
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys) children.add(child(key));
        return children;
    }

    public String getKey() {
        String[] keys = DatabaseReference.keys(path);
        return keys.length == 0 ? null : keys[keys.length - 1];
    }

    public long getChildrenCount() {
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
