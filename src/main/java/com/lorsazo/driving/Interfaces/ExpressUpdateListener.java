package com.lorsazo.driving.Interfaces;

/**
 * Callback for express job outcomes; onDone carries only the driver id.
 */
public interface ExpressUpdateListener {
    void onAccept(int id, int idDriver);
    void onReject(int id);
    void onDone(int idDriver);
}
