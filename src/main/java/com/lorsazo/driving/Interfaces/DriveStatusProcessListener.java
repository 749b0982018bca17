/*
 * Receives a processed drive status as animation id, text and detail.
 */
package com.lorsazo.driving.Interfaces;

public interface DriveStatusProcessListener {
    void onDriveStatusProcessed(int animation, String text, String detail);
}
