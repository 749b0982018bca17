package com.lorsazo.driving.Models;

/**
 * One line of a food order as returned by the server; same keys as a cart line.
 */
public class FoodOrderDetails extends CartModel {
}
