/*
 * Single callback signalling that the driver search found no driver.
 */
package com.lorsazo.driving.Interfaces;

public interface WaitActivityDriverListener {
    void onDriverNotFound();
}
