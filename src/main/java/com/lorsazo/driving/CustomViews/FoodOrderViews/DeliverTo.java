/*
 * A compound view that shows a delivery destination with a title, an icon and a progress
 * indicator. The destination comes from the dt_deliverTo XML attribute or from setDeliverTo. The
 * colour setters apply one color resource to the title, the icon tint and the progress bar.
 */
package com.lorsazo.driving.CustomViews.FoodOrderViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorsazo.driving.R;

public class DeliverTo extends FrameLayout {

    private TextView tvDeliverTo;
    private ProgressBar pbDeliverTo;
    private TextView tvTitleDeliverTo;
    private ImageView ivIcon;
    View mainView;

    /**
     * Context from the constructor, used to resolve color resources in the colour setters.
     */
    private final Context context;
    private String deliverTo;
    String title;
    int titleColor;
    int iconTint;
    int pbColor;
    boolean isLoading;

    public DeliverTo(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DeliverTo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The XML destination is only stored here; init does not call setVariables, so it appears
        // only after setDeliverTo is called.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DeliverTo);
        deliverTo = typedArray.getString(R.styleable.DeliverTo_dt_deliverTo);
        typedArray.recycle();
        init();
    }

    public void init() {
        mainView = inflate(getContext(), R.layout.layout_deliver_to, this);
        tvDeliverTo = mainView.findViewById(R.id.tvDeliverTo);
        pbDeliverTo = mainView.findViewById(R.id.pbDeliverTo);
        tvTitleDeliverTo = mainView.findViewById(R.id.tvTitleDeliverTo);
        ivIcon = mainView.findViewById(R.id.ivDeliverTo);
    }

    private void setVariables() {
        tvDeliverTo.setText(deliverTo);
    }

    /**
     * Only shows or hides the progress bar and records the flag; the destination text stays
     * visible while loading.
     */
    public void setLoading(boolean value) {
        isLoading = value;

        if (value) pbDeliverTo.setVisibility(VISIBLE);
        else pbDeliverTo.setVisibility(GONE);
    }

    public void setDeliverTo(String deliverTo) {
        this.deliverTo = deliverTo;
        setVariables();
    }

    /**
     * Expects a color resource id, not a color value, because each setter resolves it through
     * ContextCompat.
     */
    public void setColor(int id) {
        setTitleColor(id);
        setIconTint(id);
        setPbColor(id);
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitleDeliverTo.setText(title);
    }

    public void setTitleColor(int titleColor) {
        tvTitleDeliverTo.setTextColor(ContextCompat.getColor(context, titleColor));
        this.titleColor = titleColor;
    }

    public void setIconTint(int iconTint) {
        ivIcon.setColorFilter(ContextCompat.getColor(context, iconTint));
        this.iconTint = iconTint;
    }

    public void setPbColor(int pbColor) {
        // The progress tint needs a color state list, resolved from the same resource id.
        pbDeliverTo.setProgressTintList(ContextCompat.getColorStateList(context, pbColor));
        this.pbColor = pbColor;
    }
}
