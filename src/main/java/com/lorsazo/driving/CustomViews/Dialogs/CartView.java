/*
 * Full-screen dialog that lists the stored cart, fetches each entry's menu details from the server
 * and shows the cart total. The adapter is bound to the same list object that resetCart refills in
 * place, so reloading that list and calling notifyDataSetChanged is enough to refresh the rows.
 * Tapping a row opens FullscreenCartDialog, and when that dialog confirms, the whole load runs
 * again through decodeCart.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Adapters.RecyclerView.ListMenuCartAdapter;
import com.lorsazo.driving.CustomClasses.CustomFullscreenDialogClickListener;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.CustomViews.Commons.FullScreenDialogBase;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.Containers.DecodedCartModel;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.MenuApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CartView extends FullScreenDialogBase {
    /**
     * Shared with the adapter. It must be mutated in place and never reassigned, or the adapter
     * would keep showing the old list.
     */
    private List<CartModel> cart = new ArrayList<>();
    private ListMenuCartAdapter.ItemClickListener onItemClick;
    ListMenuCartAdapter menuCartAdapter;
    private DecodedCartModel decodedCart;
    private TextView tvTotal;
    private ProgressBar pbCartView;
    private ErrorDialog errorDialog;

    public CartView(Context context) {
        super(context);
        init();
    }

    public void init() {
        createFullScreenDialog(R.layout.layout_cart_view);
        View parent = getRootView();
        pbCartView = parent.findViewById(R.id.pbCartView);
        tvTotal = parent.findViewById(R.id.tvTotalCartView);
        errorDialog = parent.findViewById(R.id.edCartView);

        Toolbar tbrCartView = parent.findViewById(R.id.tbrCartView);
        tbrCartView.setNavigationOnClickListener(view -> getDialog().dismiss());
        RecyclerView rvCartView = parent.findViewById(R.id.rvCartView);


        menuCartAdapter = new ListMenuCartAdapter(getContext(), cart);
        rvCartView.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCartView.setAdapter(menuCartAdapter);

        // Row clicks are detached as soon as an edit is confirmed and are reattached only when the
        // reload succeeds or fails, so a second editor cannot open while the list is being
        // rebuilt.
        onItemClick = model -> {
            FullscreenCartDialog cartDialog = new FullscreenCartDialog(getContext());
            cartDialog.setClickListener(new CustomFullscreenDialogClickListener() {
                @Override
                public void onOkClicked() {
                    menuCartAdapter.setItemClickListener(null);
                    cartDialog.showDefaultToast();
                    decodeCart();
                }
            });
            cartDialog.showCartDialog(model);
        };
        menuCartAdapter.setItemClickListener(onItemClick);

        decodeCart();
    }

    private void resetCart() {
        cart.clear();
        cart.addAll(CartUtils.getCart(getContext()));
    }

    /**
     * Runs on construction and again after each confirmed edit; it always discards the in-memory
     * list and rereads storage first.
     */
    final void decodeCart() {
        resetCart();
        // With no entries no request is made: the total is still recomputed, and the not-found
        // state replaces the progress bar.
        if (cart.size() > 0) {
            decodedCart = CartUtils.decodeCart(cart);
            getCartDetail();
        } else {
            countTotal();
            errorDialog.toNotFound();
            errorDialog.setVisibility(View.VISIBLE);
            pbCartView.setVisibility(View.GONE);
        }
    }

    private void getCartDetail() {
        pbCartView.setVisibility(View.VISIBLE);
        errorDialog.setVisibility(View.GONE);
        RetrofitInstance.getNetworkInstance().create(MenuApiCalls.class)
                .getCart(PreferenceUtils.getApiToken(getContext()), decodedCart.getIdMenus())
                .enqueue(new RetrofitResponseHandler<List<MenuModel>>(getContext()) {
                    @Override
                    public void onCallSuccess(List<MenuModel> response) {
                        pbCartView.setVisibility(View.GONE);
                        // Pairs the i-th returned menu with the i-th cart entry, so the server
                        // must return menus in the same order as the ids that were sent.
                        for (int i = 0; i < response.size(); i++) {
                            cart.get(i).setMenu(response.get(i));
                        }
                        // The entries are saved with their menus before countTotal runs, because
                        // countTotal reads the total through the context instead of from this
                        // list.
                        CartUtils.saveCart(getContext(), cart);
                        menuCartAdapter.notifyDataSetChanged();
                        menuCartAdapter.setItemClickListener(onItemClick);
                        countTotal();
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        // Clicks are restored even on failure, so the list stays usable after an
                        // error.
                        menuCartAdapter.setItemClickListener(onItemClick);
                        errorDialog.toErrorMessage();
                        errorDialog.setVisibility(View.VISIBLE);
                        pbCartView.setVisibility(View.GONE);
                    }
                });
    }

    private void countTotal() {
        tvTotal.setText(StringUtils.getShowableMoney(CartUtils.getTotalItem(getContext())));
    }
}
