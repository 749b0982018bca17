/*
 * Callbacks for food order delivery progress and for its rejection.
 */
package com.lorsazo.driving.Interfaces;

public interface DeliveryUpdateListener {
    void onStatusUpdate(int idStatus,int animation,String message,int idDriver,int idFoodOrder);
    void onRejected(int idFoodOrder);
}
