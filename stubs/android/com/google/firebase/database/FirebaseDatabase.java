// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database).
// The real database is a remote server; this one lives in memory for the app's process.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory database. One instance per process; the same path always gives the same reference,
 * so data written through one reference is seen through any other for that path.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, DatabaseReference> references = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** Leading and trailing slashes are ignored, so "a/b" and "/a/b/" name the same node. */
    public synchronized DatabaseReference getReference(String path) {
        // Any characters pass here; the real one rejects paths with . # $ [ or ].
        String key = path.replaceAll("^/+|/+$", "");
        DatabaseReference reference = references.get(key);
        if (reference == null) {
            reference = new DatabaseReference();
            references.put(key, reference);
        }
        return reference;
    }
}
