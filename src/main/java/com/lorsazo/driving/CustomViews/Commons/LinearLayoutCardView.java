/*
 * A reusable card view: both constructors run init, which inflates layout_linear_card_view into
 * this FrameLayout. init then exposes the layout's llContent LinearLayout as a public field for
 * callers to fill.
 */
package com.lorsazo.driving.CustomViews.Commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorsazo.driving.R;

/**
 * A card holding a vertical LinearLayout; callers add their rows to llContent.
 */
public class LinearLayoutCardView extends FrameLayout {
    private View rootView;
    public LinearLayout llContent;

    public LinearLayoutCardView(Context context) {
        super(context);
        init();
    }

    public LinearLayoutCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout as a child and returns this, so rootView
        // is the card itself.
        rootView = inflate(getContext(), R.layout.layout_linear_card_view, this);
        llContent = rootView.findViewById(R.id.llContent);
    }
}
