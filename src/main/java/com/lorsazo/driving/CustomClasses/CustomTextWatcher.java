package com.lorsazo.driving.CustomClasses;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Does nothing on any callback, so subclasses override only the one they need.
 */
public class CustomTextWatcher implements TextWatcher {
    /**
     * Empty on purpose, so overriding one callback leaves the other two as no-ops.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
