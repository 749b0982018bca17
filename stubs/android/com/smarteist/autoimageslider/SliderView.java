// Stand-in for AutoImageSlider's SliderView (com.smarteist:autoimageslider).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows its adapter's pages one at a time, without animation. While auto-cycle is on and started,
 * it turns to the next page (direction 1: the previous one) every scroll time, wrapping around,
 * with a Handler on the main looper. Cycling pauses while the view is detached from its window.
 */
public class SliderView extends FrameLayout {
    private static final int DIRECTION_LEFT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            turnPage();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    private SliderViewAdapter<?> adapter;
    private int currentPosition;
    private int direction;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean started;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        showPage(0);
    }

    /** 0 turns to the next page, 1 to the previous one. */
    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    /** Turning auto-cycle off stops the cycling; turning it on takes effect at startAutoCycle. */
    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) stopCycling();
    }

    public void startAutoCycle() {
        if (!autoCycle) return;
        started = true;
        scheduleCycle();
    }

    public int getCurrentPagePosition() {
        return currentPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void scheduleCycle() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    private void stopCycling() {
        started = false;
        handler.removeCallbacks(cycle);
    }

    private void turnPage() {
        if (adapter == null || adapter.getCount() == 0) return;
        int count = adapter.getCount();
        int step = direction == DIRECTION_LEFT ? -1 : 1;
        showPage(((currentPosition + step) % count + count) % count);
    }

    private void showPage(int position) {
        removeAllViews();
        currentPosition = position;
        if (adapter != null && position < adapter.getCount()) {
            addView(adapter.createPage(this, position));
        }
    }
}
