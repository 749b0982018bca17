package com.lorsazo.driving.Interfaces;

/**
 * Callback for drive job outcomes; onDone carries only the driver id.
 */
public interface DriveUpdateListener {
    void onAccept(int id, int idDriver);
    void onReject(int id);
    void onDone(int idDriver);
}
