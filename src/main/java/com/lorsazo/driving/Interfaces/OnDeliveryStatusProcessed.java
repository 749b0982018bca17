/*
 * Receives a processed delivery status as animation id, text and detail.
 */
package com.lorsazo.driving.Interfaces;

public interface OnDeliveryStatusProcessed {
    void onProcessed(int animation, String text, String detail);
}
