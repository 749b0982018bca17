/*
 * Inline status panel with three states: loading shows only the progress bar, message shows icon
 * plus text, and hidden. The message and image live in fields and are pushed to the views by
 * setVariables whenever either changes. toNotFound and toErrorMessage load preset resources and
 * then switch to the message state.
 */
package com.lorsazo.driving.CustomViews.Commons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorsazo.driving.R;

public class ErrorDialog extends FrameLayout {
    View mainView;
    String message;
    Drawable image;

    TextView tvError;
    ImageView ivError;
    ProgressBar pbError;

    public ErrorDialog(Context context) {
        super(context);
        init();
    }

    public ErrorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setImage(Drawable image) {
        this.image = image;
        setVariables();
    }

    /**
     * Resolves the drawable resource and delegates to setImage(Drawable), which stores it and
     * refreshes the views.
     */
    public void setImage(int resDrawable) {
        setImage(ContextCompat.getDrawable(getContext(), resDrawable));
        setVariables();
    }

    public void setMessage(String message) {
        this.message = message;
        setVariables();
    }

    /**
     * Looks up the string resource and delegates to setMessage(String).
     */
    public void setMessage(int res) {
        setMessage(getResources().getString(res));
        setVariables();
    }

    private void init() {
        mainView = inflate(getContext(), R.layout.layout_recycler_error, this);
        tvError = mainView.findViewById(R.id.tvError);
        ivError = mainView.findViewById(R.id.ivError);
        pbError = mainView.findViewById(R.id.pbError);
    }

    /**
     * Writes both fields every time; a null message or image clears that view, e.g. setting only a
     * message leaves the icon empty.
     */
    private void setVariables() {
        tvError.setText(message);
        ivError.setImageDrawable(image);
    }

    /**
     * Assigns both fields directly, so any earlier custom message or image is replaced.
     */
    public void toNotFound() {
        image = ContextCompat.getDrawable(getContext(), R.drawable.ic_distatisfied);
        message = getContext().getResources().getString(R.string.not_found);
        setVariables();
        show();
    }

    public void toErrorMessage() {
        image = ContextCompat.getDrawable(getContext(), R.drawable.ic_error);
        message = getContext().getResources().getString(R.string.an_error_occurred);
        setVariables();
        show();
    }

    public void show() {
        setVisibility(VISIBLE);
        tvError.setVisibility(VISIBLE);
        ivError.setVisibility(VISIBLE);
        pbError.setVisibility(GONE);
    }

    /**
     * true hides text and icon but keeps the panel visible; false hides the whole panel, so show()
     * or a preset is needed to display a message afterwards.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            setVisibility(VISIBLE);
            tvError.setVisibility(GONE);
            ivError.setVisibility(GONE);
            pbError.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            tvError.setVisibility(VISIBLE);
            ivError.setVisibility(VISIBLE);
            pbError.setVisibility(GONE);
        }
    }
}
