package com.lorsazo.driving.Models;

/**
 * Weight limit in kg of an express vehicle type (type_id 1 motor, 2 car). The fields are read
 * directly and carry the JSON names.
 */
public class ExpressWeightLimitModel {
    public int type_id;

    /**
     * Kilograms. A double, so fractional limits such as 2.5 are kept.
     */
    public double limit;
}
