/*
 * Single callback that delivers a route result as a distance string.
 */
package com.lorsazo.driving.Interfaces;

public interface onRoutesReceived {
    void routesReceived(String distance);
}
