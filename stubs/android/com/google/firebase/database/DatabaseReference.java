// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database).
package com.google.firebase.database;

/**
 * A node of the in-memory database, identified by its path. Instances are shared per path (see
 * {@link FirebaseDatabase#getReference(String)}), so the data kept under a node can be keyed by
 * the reference itself.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
