package com.lorsazo.driving.CustomClasses;

import com.google.android.material.tabs.TabLayout;

/**
 * Does nothing on any callback, so subclasses override only the one they need.
 */
public class CustomTabLayoutOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
    /**
     * Empty on purpose, so overriding one callback leaves the other two as no-ops.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
