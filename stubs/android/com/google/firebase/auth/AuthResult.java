// Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

/** The result of a sign-in. The app reads nothing from it. */
public interface AuthResult {
}
