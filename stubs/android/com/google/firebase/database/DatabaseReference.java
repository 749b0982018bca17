// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database).
package com.google.firebase.database;

/**
 * A node of the in-memory database. Instances are shared per path (see
 * {@link FirebaseDatabase#getReference(String)}), so the data kept under a node can be keyed by
 * the reference itself.
 */
public class DatabaseReference {
    DatabaseReference() {
    }
}
