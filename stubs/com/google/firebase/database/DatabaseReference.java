/*
 * Stand-in for the Firebase Realtime Database reference: a path into FirebaseDatabase's in-memory
 * tree instead of a location on the Firebase server.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * A child under a new unique key.
     */
    public DatabaseReference push() {
        // Random UUID keys do not sort by creation time, unlike Firebase push keys.
        return new DatabaseReference(database, path + "/" + UUID.randomUUID());
    }

    public void setValue(Object value) {
        synchronized (database) {
            String[] keys = path.split("/");
            Map<String, Object> node = database.root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(keys[i], child);
                }
                node = (Map<String, Object>) child;
            }
            node.put(keys[keys.length - 1], value);
        }
    }

    /**
     * The value stored at this path, or null.
     */
    public Object getValue() {
        synchronized (database) {
            Object node = database.root;
            for (String key : path.split("/")) {
                if (!(node instanceof Map)) return null;
                node = ((Map<?, ?>) node).get(key);
            }
            return node;
        }
    }
}
