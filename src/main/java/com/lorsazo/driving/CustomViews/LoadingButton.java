/*
 * Button with a progress bar that replaces the label while loading. The label, loading flag and
 * tint come from android:text, lb_waiting and lb_tint in XML, or from the setters. The text is
 * kept in a field so setLoading(false) can restore it after loading cleared the button.
 */
package com.lorsazo.driving.CustomViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.view.View;

import com.lorsazo.driving.R;

public class LoadingButton extends FrameLayout {
    View rootView;
    Button btn;
    ProgressBar pb;
    boolean isLoading = false;
    /**
     * Holds the last text given to a setText overload; it becomes null when android:text is absent
     * in XML.
     */
    String text = "";
    ColorStateList color;

    public LoadingButton(Context context) {
        super(context);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingButton);

        isLoading = a.getBoolean(R.styleable.LoadingButton_lb_waiting, false);
        text = a.getString(R.styleable.LoadingButton_android_text);
        color = a.getColorStateList(R.styleable.LoadingButton_lb_tint);


        a.recycle();
        init();
    }

    /**
     * setLoading runs after setText, so a button that starts loading ends with an empty label.
     */
    private void init() {
        rootView = inflate(getContext(), R.layout.layout_loading_button, this);
        btn = rootView.findViewById(R.id.btnLoadingButton);
        pb = rootView.findViewById(R.id.pbLoadingButton);

        setText(text);
        setLoading(isLoading);
        setButtonColor(color);
    }

    public void setLoading(boolean val) {
        isLoading = val;
        if (isLoading) {
            btn.setText("");
            pb.setVisibility(VISIBLE);
        } else {
            btn.setText(text);
            pb.setVisibility(GONE);
        }
    }

    /**
     * Both setText overloads update the stored label and write it to the button at once, whatever
     * the loading state.
     */
    public void setText(String str) {
        text = str;
        btn.setText(text);
    }

    public void setText(int res) {
        text = getContext().getResources().getString(res);
        btn.setText(text);
    }

    public void setButtonColor(ColorStateList color) {
        this.color = color;
        btn.setBackgroundTintList(color);
    }

    /**
     * Clicks are registered on the inner button, not on this FrameLayout.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        btn.setOnClickListener(l);
    }
}
