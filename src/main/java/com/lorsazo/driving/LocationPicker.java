/*
 * Lets the user pick a delivery point by moving a map, or by choosing a place from Places
 * autocomplete, and returns the point, its address text and a note to the calling activity. The
 * map loads asynchronously; onMapReady reads the extras and moves the camera either to a given
 * start point or to the device's current location. Only after that camera move ends does
 * setMapListener wire the OK button and the camera-idle listener, which reads the camera center as
 * the target and reverse-geocodes it. Right after an autocomplete pick, one idle skips the lookup
 * so the chosen place name is kept. When no address is found, OK requires a note before it returns
 * a result.
 */
package com.lorsazo.driving;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;
import com.lorsazo.driving.Utils.Commons.PermissionUtils;
import com.lorsazo.driving.Utils.LocationsRelated.DirectionUtils;
import com.lorsazo.driving.Utils.LocationsRelated.PlaceAutocompleteUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class LocationPicker extends FragmentActivity implements OnMapReadyCallback {
    String TAG = LocationPicker.class.getSimpleName();
    private GoogleMap maps;
    private ImageButton btnCurrentLocation;
    private Button btnOk;
    /**
     * target is the point returned by OK, currentLocation the device fix that backs the
     * current-location button, and initialLocation the start point from the extras.
     */
    private LatLng target, currentLocation, initialLocation;
    private String selectedPlace;
    private EditText txtTarget, txtExtra;
    private ImageView ivCenter;
    /**
     * Set by an autocomplete pick so that the camera idle after the pick keeps the place name
     * instead of geocoding again; every idle resets it.
     */
    private boolean isSearch = false;
    /**
     * Place id of the last autocomplete pick, cleared to null when a later camera idle geocodes a
     * new point.
     */
    private String idPlace = null;
    /**
     * True when the last lookup found no address; it makes the OK button require a note.
     */
    private boolean isNoAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_deliver_to);
        init();
    }

    private void init() {
        SupportMapFragment frMap = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frMapPickDeliverTo);
        // If the map fragment is missing, onMapReady never runs, so the extras are never read and
        // the OK button is never wired.
        if (frMap != null) frMap.getMapAsync(this);
        ivCenter = findViewById(R.id.ivMarkerPickDeliver);
        // Stays hidden until setMapListener starts picking.
        ivCenter.setVisibility(View.GONE);
        btnOk = findViewById(R.id.btnPickDelivery);
        txtExtra = findViewById(R.id.txtPickDeliveryExtra);
        txtTarget = findViewById(R.id.txtPickDelivery);
        btnCurrentLocation = findViewById(R.id.btnCurrentLocation);
        // Works only after both the map is ready and a device fix has arrived; until then a tap
        // only logs.
        btnCurrentLocation.setOnClickListener(v -> {
            if (currentLocation != null && maps != null) {
                maps.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17.0F));
            } else {
                Log.i(TAG, "init: haha cur " + currentLocation + " maps " + maps);

            }
        });
        // The address field cannot be typed into; a tap opens autocomplete, and the result comes
        // back in onActivityResult.
        txtTarget.setOnClickListener(v -> PlaceAutocompleteUtils.startAutocompleteActivity(LocationPicker.this));
        txtTarget.setLongClickable(false);
        txtTarget.setFocusable(false);
    }

    /**
     * Missing "lat" or "lng" keys read as 0, so a bundle holding only a note gives a start point
     * of 0,0.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            initialLocation = null;
        } else {
            initialLocation = new LatLng(bundle.getFloat("lat"), bundle.getFloat("lng"));
            txtExtra.setText(bundle.getString("note"));
        }
        shouldFindLocation();
    }

    /**
     * With a start point, the device location is still fetched for the current-location button but
     * the camera goes to the start point instead.
     */
    private void shouldFindLocation() {
        Log.i(TAG, "shouldFindLocation: initial is " + initialLocation);
        if (initialLocation == null) {
            findLocation(true);
            Log.i(TAG, "shouldFindLocation: finding current location");
        } else {
            findLocation(false);
            if (maps != null) {
                maps.animateCamera(CameraUpdateFactory.newLatLngZoom(initialLocation, 17.0F), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        setMapListener();
                    }

                    @Override
                    public void onCancel() {
                        setMapListener();
                    }
                });
            }
        }
    }

    /**
     * Permission is checked first, and a SecurityException from the location call also leads to a
     * permission request; onRequestPermissionsResult calls this method again once access is
     * granted.
     */
    private void findLocation(boolean shouldMoveCamera) {
        Log.i(TAG, "findFused: trigger");
        if (PermissionUtils.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                new DirectionUtils().getCurrentLocation(this, latLngNew -> {
                    currentLocation = new LatLng(latLngNew.latitude, latLngNew.longitude);
                    if (shouldMoveCamera) {
                        // The listeners are wired whether the camera move finishes or is
                        // cancelled, so picking starts either way.
                        maps.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17.0F), new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                setMapListener();
                            }

                            @Override
                            public void onCancel() {
                                setMapListener();
                            }
                        });
                    }
                });
            } catch (SecurityException se) {
                PermissionUtils.request(this, Manifest.permission.ACCESS_FINE_LOCATION, CONSTANTS.REQUEST_CODE_LOCATION);
            }
        } else {
            PermissionUtils.request(this, Manifest.permission.ACCESS_FINE_LOCATION, CONSTANTS.REQUEST_CODE_LOCATION);
        }
    }

    /**
     * Can run more than once; each call replaces the earlier click and idle listeners.
     */
    void setMapListener() {
        Log.i(TAG, "setMapListener: triggered");
        btnOk.setOnClickListener(v -> {
            // Example: no address found and note "blue gate" returns the point; no address and an
            // empty note only shows the toast.
            if (!isNoAddress || !txtExtra.getText().toString().isEmpty()) {
                returnLocation();
            } else {
                Toast.makeText(LocationPicker.this, "please add detail", Toast.LENGTH_SHORT).show();
            }
        });
        ivCenter.setVisibility(View.VISIBLE);
        maps.setOnCameraIdleListener(this::cameraIdleAction);
    }

    /**
     * Returns the trimmed note, the place text and the target coordinates as doubles, then closes
     * the picker.
     */
    private void returnLocation() {
        Intent intent = new Intent();
        intent.putExtra("note", txtExtra.getText().toString().trim());
        intent.putExtra("name", selectedPlace);
        intent.putExtra("lat", target.latitude);
        intent.putExtra("lng", target.longitude);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }


    /**
     * The camera center at rest becomes the target.
     */
    private void cameraIdleAction() {
        target = maps.getCameraPosition().target;
        Log.i(TAG, "cameraIdleAction: target " + target);
        if (!isSearch) {
            findPlaceAddress();
            idPlace = null;
        }
        // Reset on every idle, so only the first idle after an autocomplete pick skips the lookup.
        isSearch = false;
    }

    /**
     * On success it shows the first address line; on failure it shows the pinned-location label
     * and sets isNoAddress, so OK then needs a note.
     */
    private void findPlaceAddress() {
        Log.i(TAG, "findPlaceAddress: triggered");
        try {
            Geocoder geo = new Geocoder(this);
            // Blocking geocoder lookup on the main thread for at most one result. An empty list
            // throws IndexOutOfBounds, which is handled as "no address"; the geocoder gives null
            // when it has no service or no result, which is handled as an empty list.
            List<Address> addresses = geo.getFromLocation(target.latitude, target.longitude, 1);
            if (addresses == null) addresses = Collections.emptyList();
            // Only the first address line is kept.
            String addr = addresses.get(0).getAddressLine(0);
            selectedPlace = addr;
            txtTarget.setText(addr);
            isNoAddress = false;
        } catch (IOException | IndexOutOfBoundsException e) {
            // Both failure branches set the same label and flag and differ only in how the error
            // is logged.
            if (e instanceof IndexOutOfBoundsException) {
                Log.e(TAG, "findPlaceAddress: IndexOutOfBounds", e);
                selectedPlace = getResources().getString(R.string.pinned_location);
                txtTarget.setText(selectedPlace);
                isNoAddress = true;
            } else {
                selectedPlace = getResources().getString(R.string.pinned_location);
                txtTarget.setText(selectedPlace);
                isNoAddress = true;
                e.printStackTrace();
            }
        }
    }


    /**
     * Permission is requested here, but getBundle runs anyway; findLocation checks the permission
     * again and requests it if it is still missing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        maps = googleMap;
        if (PermissionUtils.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            maps.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            PermissionUtils.request(this, Manifest.permission.ACCESS_FINE_LOCATION, CONSTANTS.REQUEST_CODE_LOCATION);
        }
        getBundle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful autocomplete result with data is handled; a cancelled pick leaves the
        // current target and text unchanged.
        if (requestCode == CONSTANTS.REQUEST_CODE_PLACE_AUTOCOMPLETE && (resultCode == RESULT_OK)) {
            if (data == null) return;
            Place place = Autocomplete.getPlaceFromIntent(data);
            // Set before the camera move so the idle it causes keeps this place name.
            isSearch = true;
            isNoAddress = false;
            selectedPlace = place.getName() + ", " + place.getAddress();
            target = place.getLatLng();
            txtTarget.setText(selectedPlace);
            idPlace = place.getId();
            maps.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 17.0F));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one used for every location permission request in this class. When
        // the user grants it, the current location is fetched and the camera moves there, unless the
        // caller gave a start location. When the user denies it, the picker is wired once the user
        // has moved the map.
        if (requestCode == CONSTANTS.REQUEST_CODE_LOCATION) {
            if (PermissionUtils.isAllowedByUser(grantResults)) {
                findLocation(initialLocation == null);
            } else {
                Toast.makeText(this, "denied", Toast.LENGTH_SHORT).show();
                // On the first idle, setMapListener swaps this listener for cameraIdleAction, so
                // this wrapper runs only once.
                maps.setOnCameraIdleListener(() -> {
                    setMapListener();
                    cameraIdleAction();
                });
            }
        }
    }
}
