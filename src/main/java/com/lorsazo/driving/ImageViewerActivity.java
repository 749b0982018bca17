/*
 * Shows one image with zoom support, taking the title and image URL from the "title" and
 * "imageUrl" extras. onCreate runs init first, because display uses the views it finds, and
 * getBundles before display, so the URL and title are set. A short tap on the image fades the
 * toolbar out or back in.
 */
package com.lorsazo.driving;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.jsibbold.zoomage.ZoomageView;

public class ImageViewerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Both stay null when the activity starts without extras.
     */
    private String imageTitle, url;
    private ErrorDialog errorDialog;
    private ZoomageView ivImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        init();
        getBundles();
        display();
    }

    private void display() {
        ImageLoadingUtils.showShopImage(this, url,ivImage);
        // Set as the activity's title: the action bar shows that title after onCreate.
        setTitle(imageTitle);
        errorDialog.setVisibility(View.GONE);
    }

    private void getBundles() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            imageTitle = bundle.getString("title");
            url = bundle.getString("imageUrl");

        }
    }

    private void init() {
        errorDialog = findViewById(R.id.edImageViewer);
        ivImage = findViewById(R.id.ivImageViewer);
        toolbar = findViewById(R.id.tbrImageViewer);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }
        // Loading is shown here and hidden in display right after the image load is started.
        errorDialog.setLoading(true);
        // a short tap toggles the toolbar
        ivImage.setOnTouchListener((view, motionEvent) -> {
            // Measures the time from finger down to this event. Only an ACTION_UP under 100 ms
            // counts as a tap, so longer presses and zoom gestures do not toggle the toolbar.
            long eventDuration = motionEvent.getEventTime() - motionEvent.getDownTime();
            if(eventDuration < 100 && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Passes true while the toolbar is visible, so a visible toolbar hides and a
                // hidden one comes back.
                showHideToolbar(toolbar.getVisibility() == View.VISIBLE);
            }
            // Inside the lambda, super refers to AppCompatActivity, so the activity's onTouchEvent
            // result is returned as the listener's consumed flag.
            return super.onTouchEvent(motionEvent);
        });
    }

    /**
     * When true, the toolbar fades out over 500 ms and is set to GONE after the fade. When false,
     * it is set to VISIBLE as its fade-in starts.
     */
    private void showHideToolbar(boolean hide) {
        if(hide) {
            toolbar.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toolbar.setVisibility(View.GONE);
                }
            });
        } else {
            // The fade-in starts from alpha 0, which the hide branch leaves behind.
            toolbar.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    toolbar.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
