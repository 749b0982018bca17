/*
 * Reports a driver search result: driver found, none found, or error.
 */
package com.lorsazo.driving.Interfaces;

import com.lorsazo.driving.Models.DriverModel;

public interface FindDriverListener {
    void onDriverFound(DriverModel driver);
    void onDriverNotFound();
    void onError();
}
