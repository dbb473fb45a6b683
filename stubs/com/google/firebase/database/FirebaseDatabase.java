/*
 * Stand-in for the Firebase Realtime Database client, which no registry serves here: it keeps the
 * data in an in-memory tree on this device instead of the Firebase server.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> root = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Paths go unchecked; Firebase rejects invalid characters.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
