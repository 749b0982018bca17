package com.lorsazo.driving.Interfaces;

/**
 * Callback for changes to a food delivery; onRejected carries only the food order id.
 */
public interface DeliveryUpdateListener {
    void onStatusUpdate(int idFoodOrder,int idStatus,String status,int idDelivery,int idDriver);
    void onRejected(int idFoodOrder);
}
