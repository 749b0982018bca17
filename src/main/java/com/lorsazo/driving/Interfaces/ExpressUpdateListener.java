package com.lorsazo.driving.Interfaces;

/**
 * Callback for express job outcomes; onDone carries only the job id.
 */
public interface ExpressUpdateListener {
    void onAccept(int idDriver, int idJob);
    void onReject(int idJob);
    void onDone(int idJob);
}
