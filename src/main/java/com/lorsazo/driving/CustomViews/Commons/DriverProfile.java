/*
 * Shows a driver's name, plate and photo in an inflated profile layout. init looks up the views
 * once, and setDriver stores the model and immediately copies its fields into them, loading the
 * picture through ImageLoadingUtils.
 */
package com.lorsazo.driving.CustomViews.Commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsazo.driving.Models.DriverModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;

public class DriverProfile extends FrameLayout {
    private View rootView;
    private TextView tvName, tvPlate;
    private ImageView ivDriver;
    private DriverModel driver;

    public DriverProfile(Context context) {
        super(context);
        init();
    }

    public DriverProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = inflate(getContext(), R.layout.layout_driver_profile, this);
        tvName = rootView.findViewById(R.id.tvNameDriverProfile);
        tvPlate = rootView.findViewById(R.id.tvPlateDriverProfile);
        ivDriver = rootView.findViewById(R.id.ivDriverProfile);
    }

    /**
     * Needs a non-null driver, because setVariables reads its name, plate and picture at once;
     * calling it again overwrites what is shown.
     */
    public void setDriver(DriverModel driver){
        this.driver = driver;
        setVariables();
    }

    private void setVariables() {
        tvName.setText(driver.getName());
        tvPlate.setText(driver.getPlate());

        ImageLoadingUtils.showDriverImage(getContext(), driver.getPicture(), ivDriver);
    }

    /**
     * Returns this FrameLayout itself, since inflate was given this view as the root to attach to.
     */
    public View getDriverProfileView() {
        return rootView;
    }
}
