/*
 * Inflates a one-line divider layout into this FrameLayout and tints its background from the
 * dv_color XML attribute or a later setColor call.
 */
package com.lorsazo.driving.CustomViews.Commons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorsazo.driving.R;

public class Divider extends FrameLayout {
    private View rootView;
    private LinearLayout divider;
    private ColorStateList color;

    public Divider(Context context) {
        super(context);
        init();
    }

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Divider);

        color = a.getColorStateList(
                R.styleable.Divider_dv_color
        );

        a.recycle();
        // Inflation has to come before setColor, which writes to the divider view looked up in
        // init. A missing dv_color attribute yields a null tint list here.
        init();
        setColor(color);
    }

    public void init() {
        rootView = inflate(getContext(), R.layout.layout_basic_divider, this);
        divider = rootView.findViewById(R.id.dividerBasic);
    }

    public void setColor(ColorStateList color) {
        this.color = color;
        divider.setBackgroundTintList(color);
    }

    public View get() {
        return rootView;
    }
}
