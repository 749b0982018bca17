/*
 * Manages the cart stored as the detail list of the saved order. Every read goes through
 * OrderUtils.getSavedOrder, and every write replaces that list and saves the order again. Entries
 * are keyed by menu id, and an amount of zero or less removes an entry. It also turns the cart
 * into parallel id and quantity lists, sums its price, and clears the preferences of the active
 * order.
 */
package com.lorsazo.driving.Utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.Containers.DecodedCartModel;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Utils.Commons.OrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class CartUtils {
    private static final String TAG = CartUtils.class.getSimpleName();

    /**
     * Replaces the first entry with the same menu id, or deletes it when the new amount is not
     * positive; with no match, the entry is appended only if its amount is positive. For example,
     * with menu 5 at amount 2 stored, adding menu 5 with amount 0 removes it, while adding menu 7
     * with amount 0 changes nothing.
     */
    public static void addToCart(Context context, CartModel newCart) {
        List<CartModel> carts = getCart(context);
        boolean isEdited = false;

        for (int i = 0; i < carts.size(); i++) {
            CartModel cart = carts.get(i);

            if (cart.getIdMenu() == newCart.getIdMenu()) {
                if (newCart.getAmount() > 0)
                    carts.set(i, newCart);
                else
                    carts.remove(cart);
                isEdited = true;
                // Stopping here keeps the loop from running on after a removal has shifted the
                // list.
                break;
            }
        }

        if (!isEdited) {
            if (newCart.getAmount() > 0)
                carts.add(newCart);
            // else not created
        }

        saveCart(context, carts);
    }
    public static void removeAllCart(Context context) {
        Log.i(TAG, "removing all cart");
        OrderModel orderModel = OrderUtils.getSavedOrder(context);
        orderModel.getOrderDetail().clear(); // clear old list
        OrderUtils.saveOrder(context, orderModel);
    }
    public static void removeActiveOrder(Context context) {
        Log.i(TAG, "removeActiveOrder: removing current order");
        // Clears the four stored fields of the current order and leaves the saved cart itself
        // untouched.
        PreferenceUtils.removePreference(context, "current_food_order_id");
        PreferenceUtils.removePreference(context, "current_food_order_driver");
        PreferenceUtils.removePreference(context, "current_food_order_distance");
        PreferenceUtils.removePreference(context, "current_food_order_status");
    }
    public static void addToCart(Context context, int idMenu, int amount, String note) {
        CartModel cart = new CartModel();
        cart.setIdMenu(idMenu);
        cart.setNote(note);
        cart.setAmount(amount);
        addToCart(context, cart);
    }

    public static CartModel getCartMenuByMenu(Context context, MenuModel menu) {
        List<CartModel> carts = getCart(context);
        if (menu == null)
            return null;
        for (CartModel cart: carts)
            if (cart.getIdMenu() == menu.getId())
                return cart;
        return null;
    }
    public static List<CartModel> getCart(Context context) {
        return OrderUtils.getSavedOrder(context).getOrderDetail();
    }
    public static DecodedCartModel decodeCart(List<CartModel> carts) {
        List<Integer> amounts = new ArrayList<>();
        List<Integer> idMenus = new ArrayList<>();

        // Index i of both lists comes from the same cart entry, so the two lists must stay
        // aligned.
        for (CartModel cart: carts) {
            amounts.add(cart.getAmount());
            idMenus.add(cart.getIdMenu());
        }
        Gson gson = new Gson();
        Log.i(TAG, "decodeCart: " + gson.toJson(new DecodedCartModel(idMenus, amounts)) );
        return new DecodedCartModel(idMenus, amounts);
    }
    public static double getTotalItem(Context context) {
        List<CartModel> carts = getCart(context);
        Gson gson = new Gson();
        Log.i(TAG, "getTotalItem: cart is " + gson.toJson(carts));
        double total = 0;
        // Entries without a loaded menu add nothing; e.g. 2 of a 15000 item plus 1 of a 5000 item
        // gives 35000.
        for (CartModel cart: carts)
            if (cart.getMenu() != null)
                total += cart.getMenu().getPrice() * cart.getAmount();
        return total;
    }
    public static void saveCart(Context context, List<CartModel> carts) {
        OrderModel orderModel = OrderUtils.getSavedOrder(context);
        orderModel.setOrderDetail(carts);
        OrderUtils.saveOrder(context, orderModel);
    }
}
