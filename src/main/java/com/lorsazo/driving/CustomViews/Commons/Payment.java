/*
 * Payment summary panel that shows the item total, transport price, tax and grand total, plus a
 * place-order button whose clicks callers wire through getBtnPlaceOrder. setData passes a
 * PaymentResultModel to the individual setters, and each stores its value and formats it with
 * StringUtils.getShowableMoney. setLoading swaps the amounts for progress bars; the tax rows
 * toggle only once a nonzero tax has been set.
 */
package com.lorsazo.driving.CustomViews.Commons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsazo.driving.Models.ResultModels.PaymentResultModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.StringUtils;

public class Payment extends FrameLayout {
    private View rootView;

    private TextView tvTotalPayment, tvTransportPrice, tvTax, tvTitleTax, tvTotalItem;
    private ProgressBar pbBtn, pbPayment;
    private Button btnPlaceOrder;

    /**
     * tax starts at 0, which setLoading treats as no tax rows to toggle.
     */
    private double cost, totalItem, transportPrice, tax; private String taxAmount;

    /**
     * The cost is only stored here; tvTotalPayment stays empty until setCost or setData runs.
     */
    public Payment(Context context, double cost) {
        super(context);
        this.cost = cost;
        init();
    }

    public Payment(Context context) {
        super(context);
        init();
    }

    public Payment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = inflate(getContext(), R.layout.layout_payment_detail, this);
        tvTotalPayment = rootView.findViewById(R.id.tvTotalPayment);
        tvTransportPrice = rootView.findViewById(R.id.tvTransportPrice);
        tvTax = rootView.findViewById(R.id.tvTax);
        tvTitleTax = rootView.findViewById(R.id.tvTitleTax);
        tvTotalItem = rootView.findViewById(R.id.tvTotalItem);
        btnPlaceOrder = rootView.findViewById(R.id.btnOrderPayment);
        pbBtn = rootView.findViewById(R.id.pbBtnOrderPayment);
        pbPayment = rootView.findViewById(R.id.pbTotalPaymentPayment);
    }

    public void setTotalItem(double totalItem) {
        this.totalItem = totalItem;
        tvTotalItem.setText(StringUtils.getShowableMoney(totalItem));
    }

    public void setTransportPrice(double transportPrice) {
        this.transportPrice = transportPrice;
        tvTransportPrice.setText(StringUtils.getShowableMoney(transportPrice));
    }

    public void setCost(double cost) {
        this.cost = cost;
        tvTotalPayment.setText(StringUtils.getShowableMoney(cost));
    }

    /**
     * tax is the money value, and taxAmount is appended after it through StringUtils.addBrackets,
     * so both show in the one tvTax text.
     */
    public void setTax(double tax, String taxAmount) {
        this.tax = tax; this.taxAmount = taxAmount;
        Log.d("TAG", "tax "+tax);
        String formattedTax = StringUtils.getShowableMoney(tax)+StringUtils.addBrackets(taxAmount);
        tvTax.setText(formattedTax);
    }

    public void setData(PaymentResultModel paymentResult){
        Log.d("TAG", "payment "+ new Gson().toJson(paymentResult));
        // The grand total goes to tvTotalPayment and the plain total to tvTotalItem; paymentResult
        // is read without a null check.
        setCost(paymentResult.getGrandTotal());
        setTotalItem(paymentResult.getTotal());
        setTransportPrice(paymentResult.getTransportPrice());
        setTax(paymentResult.getTax(), paymentResult.getTaxAmount());
    }

    public Button getBtnPlaceOrder() {
        return btnPlaceOrder;
    }

    public View getPaymentView() {
        return rootView;
    }

    /**
     * Amount texts become INVISIBLE rather than GONE, so the layout keeps their space while the
     * progress bars show.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            pbPayment.setVisibility(VISIBLE);
            pbBtn.setVisibility(VISIBLE);
            tvTransportPrice.setVisibility(INVISIBLE);
            tvTotalItem.setVisibility(INVISIBLE);
            tvTotalPayment.setVisibility(INVISIBLE);
            // While tax is still 0, the tax rows keep the visibility the layout gave them in both
            // branches.
            if(tax!=0) {
                tvTax.setVisibility(GONE);
                tvTitleTax.setVisibility(GONE);
            }

            // The label is cleared so only pbBtn shows, and it is later restored to the
            // place_order string, not to any custom text.
            btnPlaceOrder.setText("");
        } else {
            pbPayment.setVisibility(GONE);
            pbBtn.setVisibility(GONE);
            tvTransportPrice.setVisibility(VISIBLE);
            tvTotalItem.setVisibility(VISIBLE);
            tvTotalPayment.setVisibility(VISIBLE);
            if(tax!=0){
                tvTax.setVisibility(VISIBLE);
                tvTitleTax.setVisibility(VISIBLE);
            }

            btnPlaceOrder.setText(R.string.place_order);
        }

    }
}
