package com.lorsazo.driving.Interfaces;

/**
 * Callback for drive job outcomes; onDone carries only the job id.
 */
public interface DriveUpdateListener {
    void onAccept(int idDriver, int idJob);
    void onReject(int idJob);
    void onDone(int idJob);
}
