/*
 * Reports a found driver id, or a Firebase database error when lost.
 */
package com.lorsazo.driving.Interfaces;

import com.google.firebase.database.DatabaseError;

public interface OnDriverFound {
    void onDriverFound(String driverId);
    void OnDriverLost(DatabaseError error);
}
