/*
 * Builds a food-category tile from a layout with a title and an icon loaded by URL. Although the
 * class is a View, its content lives in the detached rootView, so callers must place get() or
 * getWithParams(). The overridden setOnClickListener attaches clicks to that root rather than to
 * this View.
 */
package com.lorsazo.driving.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;

public class LayoutCategoryFood extends View {
    Context context;
    TextView tvCategoryTitle;
    ImageView ivIconCategory;
    View rootView;

    public LayoutCategoryFood(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public LayoutCategoryFood(Context context) {
        super(context);
        this.context = context;
        init();
    }

    // The layout is inflated detached; callers add get() or getWithParams() to a parent themselves.
    private void init() {
        rootView = inflate(context, R.layout.layout_category_food, null);
        tvCategoryTitle = rootView.findViewById(R.id.tvCategory);
        ivIconCategory = rootView.findViewById(R.id.ivIconCategory);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        get().setOnClickListener(listener);
    }

    public void setCategory(String str){
        tvCategoryTitle.setText(str);
    }

    /**
     * The icon is fetched by ImageLoadingUtils into ivIconCategory, using the context stored at
     * construction.
     */
    public void setImage(String url){
        ImageLoadingUtils.showCategoryImage(context, url, ivIconCategory);
    }

    /**
     * Sets GridLayout params with undefined row and column, FILL alignment and weight 1 on both
     * axes, so tiles share grid space evenly, with a 10 px margin on each side. These params
     * replace any the root had.
     */
    public View getWithParams(){
        GridLayout.LayoutParams param = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED,
                GridLayout.FILL, 1.0f),
                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1.0f));
        param.setMargins(10,10,10,10);
        get().setLayoutParams(param);
        return rootView;
    }

    public View get() {
        return rootView;
    }
}
