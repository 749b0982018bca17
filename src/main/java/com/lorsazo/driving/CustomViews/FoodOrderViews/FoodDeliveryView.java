/*
 * A compound view that shows a pickup place with an icon and a delivery destination, filled from
 * the fdv_from and fdv_destination XML attributes or later through its setters.
 */
package com.lorsazo.driving.CustomViews.FoodOrderViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lorsazo.driving.R;

public class FoodDeliveryView extends FrameLayout {
    private TextView tvDestination;
    private TextView tvShop;
    private ImageView ivFrom;
    View rootView;

    private String from;
    private String destination;

    public FoodDeliveryView(@NonNull Context context) {
        super(context);
        init();
    }

    public FoodDeliveryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init so that init can push them into the newly bound text
        // views.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FoodDeliveryView);
        from = typedArray.getString(R.styleable.FoodDeliveryView_fdv_from);
        destination = typedArray.getString(R.styleable.FoodDeliveryView_fdv_destination);
        typedArray.recycle();
        init();
    }

    private void init(){
        rootView = inflate(getContext(), R.layout.layout_food_delivery_view, this);
        tvShop = rootView.findViewById(R.id.tvRestaurantFoodDelivery);
        ivFrom = rootView.findViewById(R.id.ivIconRestaurantFoodDelivery);
        // Looked up on this view rather than rootView; both search the same hierarchy, because
        // inflate attaches the layout to this view and returns it.
        tvDestination = findViewById(R.id.tvDestinationFoodDelivery);

        // With the one-argument constructor both fields are still null, so both texts are set to
        // null and show empty.
        setFrom(from);
        setDestination(destination);
    }

    public void setFromImage(int resourceId) {
        Glide.with(getContext()).load(resourceId).into(ivFrom);
    }

    public void setFrom(String from) {
        this.from = from;
        tvShop.setText(from);
    }

    public void setDestination(String destination) {
        this.destination = destination;
        tvDestination.setText(destination);
    }
}
