/*
 * Hosts the home screen, where a bottom navigation bar swaps four fragments in one frame. Before
 * any UI is built, onCreate checks that device location settings meet a high-accuracy request.
 * init runs only after the check succeeds or the user accepts the system prompt, which returns
 * through onActivityResult. Each tab's fragment is created on first selection and kept in a field
 * for reuse.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorsazo.driving.CustomViews.Fragments.HomeScreen.AccountHomeScreenFragment;
import com.lorsazo.driving.CustomViews.Fragments.HomeScreen.DriveHomeScreenFragment;
import com.lorsazo.driving.CustomViews.Fragments.HomeScreen.FoodHomeScreenFragment;
import com.lorsazo.driving.CustomViews.Fragments.HomeScreen.OrdersHomeScreenFragment;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Assigned only in init, and loadFragment reads its id, so loadFragment must not run before
     * init.
     */
    private FrameLayout flMain;

    /**
     * Cached so that going back to a tab reuses the same instance. init always builds a fresh food
     * fragment, and the other three are created only on first selection.
     */
    private FoodHomeScreenFragment homeScreenFragment;
    private DriveHomeScreenFragment driveHomeScreenFragment;
    private AccountHomeScreenFragment accountHomeScreenFragment;
    private OrdersHomeScreenFragment ordersHomeScreenFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The frame stays empty until checkGpsStatus leads to init(), either directly on success
        // or later through onActivityResult.
        checkGpsStatus();
    }

    public void init() {
        flMain = findViewById(R.id.flHomeScreen);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bnvHomeScreen);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        homeScreenFragment = new FoodHomeScreenFragment();
        loadFragment(homeScreenFragment);
    }

    public void loadFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            // replace() swaps out whatever fragment was showing. Nothing is added to the back
            // stack, so Back does not step through tabs.
            FragmentTransaction transaction = fm.beginTransaction().replace(flMain.getId(), fragment);
            transaction.commit();
        }
    }

    private void checkGpsStatus() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        // On success the settings already satisfy the request, so the UI is built right away.
        task.addOnSuccessListener(locationSettingsResponse -> init());
        task.addOnFailureListener(e -> {
            // Only these two status codes get any handling; any other failure code leaves the
            // screen without a fragment.
            switch (((ApiException) e).getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        ResolvableApiException apiException = (ResolvableApiException) e;
                        // The user's answer to the system prompt comes back in onActivityResult
                        // under REQUEST_CODE_GPS.
                        apiException.startResolutionForResult(this, CONSTANTS.REQUEST_CODE_GPS);
                    } catch (IntentSender.SendIntentException i) {
                        Log.d(TAG, "checkGpsStatus: failed to turn on GPS");
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Here only a toast is shown and init() is not called, so no fragment is
                    // loaded.
                    Toast.makeText(this, "GPS unavailable", Toast.LENGTH_SHORT).show();
                    break;
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true marks the tapped item as selected in the bar. An unknown id returns
        // false, so the selection does not change.
        if (item.getItemId() == R.id.mnFoodHome) {
            if (homeScreenFragment == null) homeScreenFragment = new FoodHomeScreenFragment();
            loadFragment(homeScreenFragment);
        } else if (item.getItemId() == R.id.mnDriveHome) {
            if (driveHomeScreenFragment == null) driveHomeScreenFragment = new DriveHomeScreenFragment();
            loadFragment(driveHomeScreenFragment);
        } else if (item.getItemId() == R.id.mnAccount) {
            if (accountHomeScreenFragment == null) accountHomeScreenFragment = new AccountHomeScreenFragment();
            loadFragment(accountHomeScreenFragment);
        } else if (item.getItemId() == R.id.mnOrders) {
            if (ordersHomeScreenFragment == null) ordersHomeScreenFragment = new OrdersHomeScreenFragment();
            loadFragment(ordersHomeScreenFragment);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused location prompt opens EnableGpsActivity with the same GPS code. Its result
        // comes back here, so the screen repeats until the result is RESULT_OK.
        if (requestCode == CONSTANTS.REQUEST_CODE_GPS) {
            if (resultCode == RESULT_OK) {
                // Each successful return runs init again, which builds a new food fragment and
                // replaces whatever the frame held.
                init();
            } else {
                Intent i = new Intent(this, EnableGpsActivity.class);
                startActivityForResult(i, CONSTANTS.REQUEST_CODE_GPS);
            }
        }
    }
}
