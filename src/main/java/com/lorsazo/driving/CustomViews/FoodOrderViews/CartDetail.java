/*
 * Shows the saved cart of one shop in a full-screen dialog, refreshes its menu data from the
 * server, prices the order and hands it to the waiting screen. decodeCart loads the stored cart
 * into the shared list and its id/quantity form. getCartDetail fetches menus for those ids and
 * then calls getTotal, which asks for a route between the saved destination and the shop before it
 * requests the price. A successful price arms the place-order button, and placeOrder saves the
 * order and starts FoodWaitActivity. setShop is expected right after construction, because the
 * callbacks that lead to getTotal read the shop's position.
 */
package com.lorsazo.driving.CustomViews.FoodOrderViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.lorsazo.driving.Activities.WaitActivities.FoodWaitActivity;
import com.lorsazo.driving.Adapters.RecyclerView.ListMenuCartAdapter;
import com.lorsazo.driving.CustomClasses.CustomFullscreenDialogClickListener;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.CustomViews.Commons.FullScreenDialogBase;
import com.lorsazo.driving.CustomViews.Commons.Payment;
import com.lorsazo.driving.CustomViews.Dialogs.FullscreenCartDialog;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.Containers.DecodedCartModel;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Models.ResultModels.PaymentResultModel;
import com.lorsazo.driving.Models.ShopModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;
import com.lorsazo.driving.Utils.Commons.OrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.LocationsRelated.DirectionUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.MenuApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.OrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CartDetail extends FullScreenDialogBase {

    private static final String TAG = CartDetail.class.getSimpleName();
    /**
     * Menggunakan FullscreenDialogBase sebagai parent class dari CartDetail
     */

    private ListMenuCartAdapter.ItemClickListener onItemClick;
    /**
     * Set only through setShop and null while init runs, which is why resetDestination skips
     * pricing until a shop exists.
     */
    private ShopModel shop;
    /**
     * Last price result from the server, which placeOrder forwards as JSON to the waiting screen.
     */
    PaymentResultModel paymentResult;


    private TextView tvShop;
    private DeliverTo dtCart;
    private Payment payment;
    private ErrorDialog edCart;
    ListMenuCartAdapter adapter;

    /**
     * getTotal fills both the text and the numeric route distance from the directions response;
     * the number goes to the pricing call and is saved on the order.
     */
    private String distanceText;
    private double distanceValue;

    /**
     * The adapter shares this list, so it is cleared and refilled in place rather than replaced,
     * keeping the adapter pointed at the same list.
     */
    private List<CartModel> cart = new ArrayList<>();
    /**
     * Id and quantity form of the cart used by the menu and price requests; decodeCart must set it
     * before getCartDetail runs.
     */
    private DecodedCartModel decodedCart;

    public CartDetail(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        createFullScreenDialog(R.layout.layout_cart_detail);
        View rootView = getRootView();
        Toolbar tbrCartDetail = rootView.findViewById(R.id.tbrCartDetail);
        RecyclerView rvCartDatail = rootView.findViewById(R.id.rvCartDetail);
        tvShop = rootView.findViewById(R.id.tvShopCartDetail);
        dtCart = rootView.findViewById(R.id.dtCartDetail);
        payment = rootView.findViewById(R.id.pmCartDetail);
        edCart = rootView.findViewById(R.id.edCartDetail);

        tbrCartDetail.setNavigationOnClickListener(v -> getDialog().dismiss());

        // Shows the saved destination name; no pricing happens here because shop is still null
        // during init.
        resetDestination();
        dtCart.setOnClickListener(v -> {
            // The location picker is started for a result, so its answer comes back to the hosting
            // activity under REQUEST_CODE_DELIVER_TO; with a context that is not an Activity, the
            // tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(
                        OrderUtils.getLocationPickerIntent(getContext()), CONSTANTS.REQUEST_CODE_DELIVER_TO);
            }
        });

        // Must run before the adapter is built, since it fills the shared cart list and sets
        // decodedCart for the requests.
        decodeCart();

        adapter = new ListMenuCartAdapter(getContext(), cart);
        rvCartDatail.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCartDatail.setAdapter(adapter);

        // Tapping a cart item opens an edit dialog for that menu, and confirming it reloads the
        // cart from storage.
        onItemClick = menuModel ->{
                FullscreenCartDialog dialog = new FullscreenCartDialog(getContext());
                dialog.setClickListener(new CustomFullscreenDialogClickListener() {
                    @Override
                    public void onOkClicked() {
                        // The click listener is removed while the cart reloads and restored when
                        // the reload ends, so items cannot be tapped mid-refresh.
                        adapter.setItemClickListener(null);
                        dialog.showDefaultToast();
                        decodeCart();
                    }
                });
                dialog.showCartDialog(menuModel);//Menunjukkan item yang diklik
        };
        adapter.setItemClickListener(onItemClick);
        getCartDetail();
        getDialog().setContentView(rootView);
    }

    /**
     * Reloads the stored cart into the shared list, rebuilds decodedCart and starts a new menu
     * refresh; an empty cart also switches the error view to its not-found state.
     */
    final void decodeCart(){
        cart.clear();
        cart.addAll(CartUtils.getCart(getContext()));
        decodedCart = CartUtils.decodeCart(cart);
        getCartDetail();
        if(cart.size()==0) showNotFound();
    }

    /**
     * Puts the payment panel into loading state before the request; that state is cleared by a
     * failure here or by the price result in getTotal.
     */
    private void getCartDetail(){
        getPayment().setLoading(true);
        RetrofitInstance.getNetworkInstance().create(MenuApiCalls.class)
                .getCart(PreferenceUtils.getApiToken(getContext()), decodedCart.getIdMenus())
                .enqueue(new RetrofitResponseHandler<List<MenuModel>>(getContext()) {
                    @Override
                    public void onCallSuccess(List<MenuModel> response) {
                        // Menus are paired with cart entries by position, so the server is
                        // expected to return them in the order of the ids sent and no more of them
                        // than the cart holds.
                        for (int i = 0; i < response.size(); i++) {
                            cart.get(i).setMenu(response.get(i));
                        }
                        // Writes the refreshed menu data back to storage, so a later decodeCart
                        // reads the updated entries.
                        CartUtils.saveCart(getContext(), cart);
                        adapter.notifyDataSetChanged();
                        // Reattaches the item listener that onOkClicked removed before the reload.
                        adapter.setItemClickListener(onItemClick);
                        getTotal();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        getPayment().setLoading(false);
                        adapter.setItemClickListener(onItemClick);
                        showError();
                    }
                });
    }

    /**
     * Prices the order in two chained calls: a route from the saved destination to the shop, then
     * the price request with that route's distance. The destination is read fresh on each call, so
     * a call after the destination changes uses the new one.
     */
    private void getTotal(){
        float lat = OrderUtils.getSavedOrder(getContext()).getLatDest();
        float lng= OrderUtils.getSavedOrder(getContext()).getLngDest();
        LatLng myPosition = new LatLng(lat, lng);
        LatLng shopPosition = shop.getLatLng();
        DirectionUtils directionUtils = new DirectionUtils();
        directionUtils.getRoutesFromServer(getContext(), myPosition, shopPosition, s -> {
            try {
                distanceValue = directionUtils.getDistanceValue(s);
                distanceText = directionUtils.getDistance(s);
                // Menu ids and quantities go as two JSON arrays in matching order, together with
                // the numeric route distance.
                RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class)
                        .getTotal(PreferenceUtils.getApiToken(getContext()),
                                new Gson().toJson(decodedCart.getIdMenus()),
                                new Gson().toJson(decodedCart.getQtys()),
                                distanceValue)
                        .enqueue(new RetrofitResponseHandler<PaymentResultModel>(getContext()) {
                            @Override
                            public void onCallSuccess(PaymentResultModel response) {
                                paymentResult = response;
                                setTotal(response);
                                getPayment().setLoading(false);
                                // The place-order button gets its click handler only once a price
                                // has arrived.
                                setButton();
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                getPayment().setLoading(false);
                                getPayment().getBtnPlaceOrder().setText(getContext().getResources().getString(R.string.an_error_occurred));
                            }
                        });
            } catch (JSONException e) {
                getPayment().setLoading(false);
                getPayment().getBtnPlaceOrder().setText(getContext().getResources().getString(R.string.an_error_occurred));
                getPayment().setTotalItem(CartUtils.getTotalItem(getContext()));
                getPayment().setTransportPrice(0);
                getPayment().setCost(CartUtils.getTotalItem(getContext()));
                e.printStackTrace();
            }
        });
    }

    /**
     * Copies the server's grand total, item total, transport price and tax into the payment panel;
     * the loading state is left to the caller.
     */
    final void setTotal(PaymentResultModel result){
        Log.i(TAG, "setTotal: "+new Gson().toJson(result));
        getPayment().setCost(result.getGrandTotal());
        getPayment().setTotalItem(result.getTotal());
        getPayment().setTransportPrice(result.getTransportPrice());
        getPayment().setTax(result.getTax(), result.getTaxAmount());
    }

    final void setButton(){
        getPayment().getBtnPlaceOrder().setOnClickListener(v -> {
            // Reads the stored cart rather than the list in memory, so the count is taken at tap
            // time.
            if(CartUtils.getCart(getContext()).size()>0){
                placeOrder();
            }else
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.cart_is_empty), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Builds the final order from the saved one with the logged-in user, the payment method code
     * and the route distance, and saves it. It then opens the waiting screen with the distance
     * text, shop and price as extras. The context must be an Activity, because it is cast and
     * finished after the dialog is dismissed.
     */
    public void placeOrder(){
        OrderModel savedOrder = OrderUtils.getSavedOrder(getContext());
        savedOrder.setIdUser(PreferenceUtils.getLoggedInUser(getContext()).getId());
        savedOrder.setPaymentMethod(1);
        savedOrder.setDistance(distanceValue);

        OrderUtils.saveOrder(getContext(), savedOrder);
        Intent intent = new Intent(getContext(), FoodWaitActivity.class);
        intent.putExtra("distance_text", distanceText);
        intent.putExtra("is_driver_needed", true);
        intent.putExtra("shop_data", new Gson().toJson(shop));
        intent.putExtra("payment_result", new Gson().toJson(paymentResult));
        // If FoodWaitActivity already runs in the task, CLEAR_TOP closes the activities above it
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
        getDialog().dismiss();
        ((Activity)getContext()).finish();
    }

    public Payment getPayment() {
        return payment;
    }

    public void setShop(ShopModel shop) {
        this.shop = shop;
        tvShop.setText(shop.getName());
    }

    /**
     * The error and not-found states reuse the same ErrorDialog view, switching its content before
     * making it visible.
     */
    private void showError(){
        edCart.toErrorMessage();
        edCart.setVisibility(View.VISIBLE);
    }

    private void showNotFound(){
        edCart.toNotFound();
        edCart.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the shown destination from the saved order and, once a shop is set, prices the
     * order again for the new distance.
     */
    public void resetDestination() {
        dtCart.setDeliverTo(OrderUtils.getSavedOrder(getContext()).getNameDest());
        Log.i(TAG, "resetDestination: " + new Gson().toJson(shop));
        if (shop != null) {
            getTotal();
        }
    }
}
