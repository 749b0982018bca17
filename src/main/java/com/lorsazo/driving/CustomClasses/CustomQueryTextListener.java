/*
 * Both query callbacks do nothing and return false, which leaves the SearchView's default handling
 * in place unless a subclass overrides them.
 */
package com.lorsazo.driving.CustomClasses;

import androidx.appcompat.widget.SearchView;

public class CustomQueryTextListener implements SearchView.OnQueryTextListener {
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
