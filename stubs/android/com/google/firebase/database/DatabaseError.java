// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database).
// The in-memory stand-in never fails, so no instance is ever made; the type exists for listeners.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
