/*
 * A compound view that inflates a layout holding a title, a status line and a Lottie animation,
 * and offers setters that write straight into those child views. The constructors inflate and bind
 * the children, so the setters work any time after construction. The title and status fields only
 * mirror the last value set.
 */
package com.lorsazo.driving.CustomViews.FoodOrderViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.lorsazo.driving.R;

public class ActiveOrder extends FrameLayout {

    LottieAnimationView lavActive;
    TextView tvTitle;
    TextView tvDetail;
    View rootView;
    String title;
    String status;


    public ActiveOrder(@NonNull Context context) {
        super(context);
        init();
    }

    public ActiveOrder(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = inflate(getContext(), R.layout.layout_active_order, this);
        tvTitle = rootView.findViewById(R.id.tvShopNameActiveOrder);
        tvDetail = rootView.findViewById(R.id.tvStatusActiveOrder);
        lavActive = rootView.findViewById(R.id.lavActiveOrder);
        // Software rendering is forced for the animation view instead of leaving the choice to
        // Lottie.
        lavActive.setRenderMode(RenderMode.SOFTWARE);
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    public void setStatus(String status) {
        this.status = status;
        tvDetail.setText(status);
    }

    public void setAnimation(int rawRes) {
        lavActive.setAnimation(rawRes);
        // Playback starts as soon as the resource is set, so each call restarts with the new
        // animation.
        lavActive.playAnimation();
    }
}
