/*
 * Acts as a gate screen that asks the user to turn on location and returns RESULT_OK to its caller
 * once the settings satisfy a high-accuracy request. Its button runs checkGps, which queries the
 * Play services settings client. Success finishes at once, and a resolvable failure launches the
 * system dialog. A setting that cannot be changed only shows a toast. A refusal in the system
 * dialog leads to an alert that can start the check again.
 */
package com.lorsazo.driving;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;

public class EnableGpsActivity extends AppCompatActivity {

    private Button btnGps;
    private ErrorDialog edGps;
    private static final String TAG = EnableGpsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_gps);
        init();
    }

    /**
     * The check runs only when the button is pressed, not when the screen opens.
     */
    private void init() {
        btnGps = findViewById(R.id.btnNoGps);
        edGps =findViewById(R.id.edNoGps);
        edGps.setImage(R.drawable.ic_marker);
        edGps.setMessage("we need yer GPS to be enabled");
        btnGps.setOnClickListener(view -> checkGps());
    }

    private void checkGps() {
        LocationServices.getSettingsClient(this)
                .checkLocationSettings(
                        new LocationSettingsRequest.Builder()
                                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                                .setAlwaysShow(true)
                                .build()
                ).addOnSuccessListener(response -> {
            // Location was turned on meanwhile (e.g. in the system settings): the gate is passed.
            setResult(RESULT_OK, new Intent());
            finish();
        }).addOnFailureListener(e -> {
            // Status codes other than the two handled below leave the screen unchanged.
            switch (((ApiException) e).getStatusCode()) {
                // RESOLUTION_REQUIRED is a resolvable failure: the system dialog is launched with
                // the GPS request code, and its answer arrives in onActivityResult.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                        startIntentSenderForResult(resolvableApiException.getResolution().getIntentSender(), CONSTANTS.REQUEST_CODE_GPS, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException ee) {
                        Log.d(TAG, "checkGpsStatus: failed to turn on GPS");
                    }
                }
                // Without this break, a resolvable failure would also fall through to the
                // "unavailable" toast.
                break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                    // The dialog cannot fix this setting, so the user stays on this screen with
                    // the button still available.
                    Toast.makeText(this, "GPS unavailable", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }




    @Override
    public void onBackPressed() {
        // Finishing here without setResult returns RESULT_CANCELED to the caller.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers to the GPS request are handled. A refusal opens a dialog that can run the
        // check again, and "keep off" leaves the user on this screen.
        if (requestCode == CONSTANTS.REQUEST_CODE_GPS) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            } else {

                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("Please enable Location");
                builder.setMessage("we need your location to do stuff");
                builder.setPositiveButton("enable ", (dialog, which) -> checkGps());
                // "keep off" only dismisses the dialog; the activity stays open and returns no
                // result.
                builder.setNegativeButton("keep off", (dialog, which) -> {

                });
                builder.show();

            }
        }
    }


}
