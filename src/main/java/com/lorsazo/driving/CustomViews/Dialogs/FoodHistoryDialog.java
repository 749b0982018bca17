/*
 * Shows a past food order loaded by its id: shop name, delivery destination, ordered items and
 * payment totals, with the place-order button hidden. The public constructor runs init to inflate
 * the cart detail layout, bind views and attach a list adapter, then calls getDetail. getDetail
 * requests the order through OrderApiCalls and shows loading on the error and payment views while
 * it waits. On success, setData fills the views and refills the list that the adapter shares; on
 * failure, error states are shown instead.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Adapters.RecyclerView.ListOrderDetailAdapter;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.CustomViews.Commons.FullScreenDialogBase;
import com.lorsazo.driving.CustomViews.Commons.Payment;
import com.lorsazo.driving.CustomViews.FoodOrderViews.DeliverTo;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Models.FoodOrderDetails;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.OrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class FoodHistoryDialog extends FullScreenDialogBase {

    private final Context context;

    /**
     * The adapter holds this same list, so setData changes it in place and never replaces it.
     */
    private final List<FoodOrderDetails> orderDetails = new ArrayList<>();

    private ListOrderDetailAdapter adapter;

    private TextView tvShop;

    private DeliverTo dtCart;

    private Payment payment;

    private ErrorDialog edCart;

    /**
     * Only the public constructor sets this id and fetches; the private constructor leaves it at 0
     * and loads nothing.
     */
    private int idFoodOrder = 0;

    private FoodHistoryDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FoodHistoryDialog(Context context, int idFoodOrder) {
        super(context);
        this.context = context;
        this.idFoodOrder = idFoodOrder;
        init();
        getDetail();
    }

    private void init() {
        createFullScreenDialog(R.layout.layout_cart_detail);
        View v = getRootView();
        Toolbar tbrCart = v.findViewById(R.id.tbrCartDetail);
        RecyclerView rvCart = v.findViewById(R.id.rvCartDetail);
        tvShop = v.findViewById(R.id.tvShopCartDetail);
        dtCart = v.findViewById(R.id.dtCartDetail);
        payment = v.findViewById(R.id.pmCartDetail);
        edCart = v.findViewById(R.id.edCartDetail);
        payment.getBtnPlaceOrder().setVisibility(View.GONE);
        tbrCart.setNavigationOnClickListener(view -> getDialog().dismiss());

        // The item click callback is empty, so the rows are display only.
        adapter = new ListOrderDetailAdapter(getContext(),
                orderDetails, menuDetail -> { });

        rvCart.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCart.setAdapter(adapter);

    }

    /**
     * init must have run first, because this method uses edCart and payment, which init binds.
     */
    private void getDetail() {
        edCart.setLoading(true);
        payment.setLoading(true);
        RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class)
                .getFoodOrder(PreferenceUtils.getApiToken(context), idFoodOrder).enqueue(new RetrofitResponseHandler<FoodOrder>(context) {
            @Override
            public void onCallSuccess(FoodOrder response) {
                edCart.setLoading(false);
                payment.setLoading(false);
                setData(response);
            }

            @Override
            public void onFailed(Throwable error) {
                edCart.setLoading(false);
                // On failure the item list stays empty, the error view switches to its message,
                // and the payment button text is replaced with the error string.
                edCart.toErrorMessage();
                payment.setLoading(false);
                payment.getBtnPlaceOrder().setText(FoodHistoryDialog.this.getContext().getResources().getString(R.string.an_error_occurred));
            }
        });
    }

    private void setData(FoodOrder response) {
        tvShop.setText(response.getShop().getName());
        dtCart.setDeliverTo(response.getFoodOrderOnlineModel().getDestName());
        payment.setTransportPrice(response.getFoodOrderOnlineModel().getTransportPrice());
        payment.setTotalItem(response.getTotalOrder());
        // The total is the delivery price plus the item total; for example, a transport price of
        // 10000 and items worth 45000 give 55000.
        double cost = response.getFoodOrderOnlineModel().getTransportPrice()+response.getTotalOrder();
        payment.setCost(cost);
        // Clearing before addAll keeps a repeated load from duplicating rows.
        orderDetails.clear();
        orderDetails.addAll(response.getOrderDetails());
        adapter.notifyDataSetChanged();
    }
}
