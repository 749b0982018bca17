/*
 * Turns a FoodOrder read back from the server into an OrderModel, copying the note, destination,
 * shop, payment method and driver id from its online sub-model. The order lines are rebuilt as
 * CartModel entries through orderDetailsToCart, which can also be called on its own.
 */
package com.lorsazo.driving.Utils.Commons;

import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Models.FoodOrderDetails;
import com.lorsazo.driving.Models.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class ConverterUtils {

    public static OrderModel foodOrderToOrder(FoodOrder order) {
        OrderModel orderModel = new OrderModel();

        orderModel.setNote(order.getFoodOrderOnlineModel().getNote());
        orderModel.setNameDest(order.getFoodOrderOnlineModel().getDestName());
        // floatValue narrows the boxed coordinates to float, and a null latitude or longitude
        // throws NullPointerException here.
        orderModel.setLatDest(order.getFoodOrderOnlineModel().getLatDest().floatValue());
        orderModel.setLngDest(order.getFoodOrderOnlineModel().getLngDest().floatValue());
        orderModel.setShop(order.getShop());
        orderModel.setPaymentMethod(order.getPaymentMethod());


        // The driver id is copied only when present, so an order with no driver yet keeps
        // OrderModel's default.
        if (order.getFoodOrderOnlineModel().getIdDriver() != null) {
            orderModel.setIdDriver(order.getFoodOrderOnlineModel().getIdDriver());
        }

        List<CartModel> cart = orderDetailsToCart(order.getOrderDetails());
        orderModel.setOrderDetail(cart);

        return orderModel;
    }

    //convert order details into cartModels
    public static List<CartModel> orderDetailsToCart(List<FoodOrderDetails> orderDetails) {
        // Builds one CartModel for each detail, in the same order, so an empty list gives an empty
        // cart.
        List<CartModel> result = new ArrayList<>();

        // convert orderDetails into cart
        for (FoodOrderDetails foodOrderDetail : orderDetails) {
            CartModel cart = new CartModel();

            cart.setAmount(foodOrderDetail.getAmount());
            cart.setIdMenu(foodOrderDetail.getIdMenu());
            cart.setNote(foodOrderDetail.getNote());
            cart.setMenu(foodOrderDetail.getMenu());

            result.add(cart);
        }

        return result;
    }
}
