/*
 * One timeline step: an icon showing a checked or unchecked drawable next to a text. The XML
 * constructor reads android:checked and android:text before init, and init then applies them. The
 * plain constructor leaves the text null and checked false.
 */
package com.lorsazo.driving.CustomViews.Commons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lorsazo.driving.R;

public class TimelimeItem extends FrameLayout {
    View rootView;
    ImageView ivCheck;
    TextView tvText;

    boolean isChecked;
    String itemText;

    public TimelimeItem(Context context) {
        super(context);
        init();
    }

    public TimelimeItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimelimeItem);

        isChecked = a.getBoolean(R.styleable.TimelimeItem_android_checked, false);
        itemText = a.getString(R.styleable.TimelimeItem_android_text);


        a.recycle();
        init();
    }

    /**
     * The setters must run after the views are found here, since both write to them.
     */
    private void init() {
        rootView = inflate(getContext(), R.layout.layout_timeline_item, this);
        ivCheck = rootView.findViewById(R.id.ivCheckTimeline);
        tvText = rootView.findViewById(R.id.tvTimeline);
        setItemText(itemText);
        setChecked(isChecked);
    }

    public void setItemText(String text) {
        itemText = text;
        tvText.setText(itemText);
    }

    /**
     * Each call reloads the drawable from resources: true selects ic_checked and false selects
     * ic_unchecked.
     */
    public void setChecked(boolean val) {
        isChecked = val;
        if (isChecked) ivCheck.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checked, null));
        else ivCheck.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_unchecked, null));
    }

}
