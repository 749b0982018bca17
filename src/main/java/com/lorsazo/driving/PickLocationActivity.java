/*
 * Lets the user pick a pickup and a destination for a drive order on a map, draws the route
 * between them and saves both in the stored drive order. init binds the fields, requests the map
 * asynchronously and wires the inputs; onMapReady stores the map and places the pickup at the
 * current location. The isPickup flag is set before every search, map pick or location fetch. It
 * tells processResult, processLocation and setMarker which field and marker a result belongs to.
 * Each marker change runs shouldDisplayRoute, whose asynchronous reply sets the polyline and the
 * distance fields that placeOrder later saves.
 */
package com.lorsazo.driving;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.textfield.TextInputLayout;
import com.lorsazo.driving.CustomViews.Dialogs.DriveOrderDetailDialog;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;
import com.lorsazo.driving.Utils.Commons.DriveOrderUtils;
import com.lorsazo.driving.Utils.Commons.PermissionUtils;
import com.lorsazo.driving.Utils.LocationsRelated.DirectionUtils;
import com.lorsazo.driving.Utils.LocationsRelated.PlaceAutocompleteUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PickLocationActivity extends FragmentActivity implements OnMapReadyCallback {
    private static final String TAG = PickLocationActivity.class.getSimpleName();
    private EditText txtPickup, txtDestination;
    private Marker mrkPickup, mrkDestination;
    private Polyline polyline;
    private ImageView ivMapPickup, ivMapDestination;
    private Button btnPlaceOrder;
    /**
     * Null until onMapReady runs; setMarker, shouldDisplayRoute and moveCameraBounds all draw on
     * it.
     */
    private GoogleMap maps;
    /**
     * Which side the next autocomplete or map-picker result fills: true for pickup, false for
     * destination.
     */
    private boolean isPickup;
    /**
     * Distance from the latest parsed route reply; 0 and null until one arrives.
     */
    private double distanceValue;
    private String distanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location);

        init();
        checkGps();
    }

    private void checkGps() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // Asks whether device settings allow high-accuracy location. Only failures are handled; a
        // passing check needs no action.
        builder.addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build()).addOnFailureListener(e -> {
            // RESOLUTION_REQUIRED opens the system dialog to turn on location, with the GPS request
            // code, which onActivityResult does not handle. Other status codes are ignored.
            switch (((ApiException) e).getStatusCode()) {
                case CommonStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(PickLocationActivity.this, CONSTANTS.REQUEST_CODE_GPS);
                    } catch (IntentSender.SendIntentException x) {
                        Log.d(TAG, "checkGpsStatus: failed to turn on GPS");
                    }
                    break;

                // The settings cannot be changed on this device, so the user only gets a toast.
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    Toast.makeText(this, "GPS unavailable", Toast.LENGTH_SHORT).show();
                    break;
            }
        });
    }

    private void init() {
        TextInputLayout tilDestination = findViewById(R.id.tilDestinationPickLocation);
        TextInputLayout tilPickup = findViewById(R.id.tilPickupPickLocation);
        ivMapDestination = findViewById(R.id.ivMapDestinationPickLocation);
        ivMapPickup = findViewById(R.id.ivMapPickupPickLocation);
        btnPlaceOrder = findViewById(R.id.btnCheckoutPickLocation);

        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frMapPickLocation));
        // The map arrives later through onMapReady; until then maps is null.
        if (mapFragment != null) mapFragment.getMapAsync(this);

        if (tilDestination.getEditText() != null) {
            txtDestination = tilDestination.getEditText();
            // Each field opens Places autocomplete, and isPickup records which field asked.
            // onActivityResult passes an autocomplete result to processResult.
            txtDestination.setOnClickListener(view -> {
                isPickup = false;
                PlaceAutocompleteUtils.startAutocompleteActivity(this);
            });
        }

        if (tilPickup.getEditText() != null) {
            txtPickup = tilPickup.getEditText();
            txtPickup.setOnClickListener(view -> {
                isPickup = true;
                PlaceAutocompleteUtils.startAutocompleteActivity(this);
            });
        }

        checkGps();
        setClicksListeners();
    }

    private void setClicksListeners() {
        ivMapPickup.setOnClickListener(view -> {
            isPickup = true;
            // The request code routes the result to processLocation. The current marker position,
            // if any, is sent as float lat and lng extras, which loses precision.
            startActivityForResult(getIntentLatLngFromMarker(mrkPickup), CONSTANTS.REQUEST_CODE_DELIVER_TO);
        });

        // Same as the pickup icon, but the returned location fills the destination side.
        ivMapDestination.setOnClickListener(view -> {
            isPickup = false;
            startActivityForResult(getIntentLatLngFromMarker(mrkDestination), CONSTANTS.REQUEST_CODE_DELIVER_TO);
        });

        btnPlaceOrder.setOnClickListener(view -> placeOrder());
    }

    private void placeOrder() {
        // Both markers are required. The saved order takes their positions, the trimmed field
        // texts and whatever distance the last route reply left.
        if (mrkPickup != null && mrkDestination != null) {
            DriveOrderModel driveOrderModel = DriveOrderUtils.getOrder(this);

            driveOrderModel.setDestination(mrkDestination.getPosition());
            driveOrderModel.setPickup(mrkPickup.getPosition());
            driveOrderModel.setPickupAddress(txtPickup.getText().toString().trim());
            driveOrderModel.setDestinationAddress(txtDestination.getText().toString().trim());
            driveOrderModel.setDistance(distanceValue);
            driveOrderModel.setDistanceText(distanceText);

            // The order is saved before the detail dialog is created and filled.
            DriveOrderUtils.saveOrder(this, driveOrderModel);

            DriveOrderDetailDialog dialog = new DriveOrderDetailDialog(this);
            dialog.setValues();
            dialog.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_fill_destination_and_pickup), Toast.LENGTH_SHORT).show();
        }
    }

    private void shouldGetCurrentLocation() {
        getCurrentLocation();
    }

    private void getCurrentLocation() {
        DirectionUtils directionUtils = new DirectionUtils();

        try {
            // DirectionUtils delivers the position to the callback. A SecurityException from the
            // call asks for fine location, and onRequestPermissionsResult retries after a grant.
            directionUtils.getCurrentLocation(this, currentLatLng -> {
                if (currentLatLng != null) {
                    Geocoder gcd = new Geocoder(this);
                    try {
                        // The first match's first address line becomes the pickup text. If there
                        // is no match, get(0) throws IndexOutOfBoundsException, so the field shows
                        // current_location and no marker is placed.
                        List<Address> addresses = gcd.getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1);
                        // The geocoder gives null when it has no service or no result.
                        if (addresses == null) addresses = Collections.emptyList();
                        String address = addresses.get(0).getAddressLine(0);

                        txtPickup.setText(address);

                        // The current location always fills the pickup side, whatever isPickup
                        // held before.
                        isPickup = true;
                        setMarker(currentLatLng);
                    } catch (IOException | IndexOutOfBoundsException ex) {
                        if (ex instanceof IndexOutOfBoundsException)
                            txtPickup.setText(getResources().getString(R.string.current_location));
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            if (ex instanceof SecurityException) {
                PermissionUtils.request(this, Manifest.permission.ACCESS_FINE_LOCATION, CONSTANTS.REQUEST_CODE_LOCATION);
            }
            ex.printStackTrace();
        }
    }

    private void setMarker(LatLng latLng) {
        // Replaces the marker of the chosen side. The camera zooms to level 17 on it only while
        // the other marker is missing; once both exist, shouldDisplayRoute frames them together.
        if (isPickup) {
            if (mrkPickup != null) mrkPickup.remove();
            mrkPickup = maps.addMarker(new MarkerOptions().position(latLng));
            if (mrkDestination == null)
                maps.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        } else {
            if (mrkDestination != null) mrkDestination.remove();
            mrkDestination = maps.addMarker(new MarkerOptions().position(latLng));
            if (mrkPickup == null)
                maps.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }

        // The route is refreshed after every marker change.
        setDraggable();
        shouldDisplayRoute();
    }

    private void setDraggable() {
        // Only the pickup marker is made draggable; onMapReady's listener follows its drag.
        if (isPickup) mrkPickup.setDraggable(true);
    }

    private void shouldDisplayRoute() {
        if (mrkDestination != null && mrkPickup != null) {
            DirectionUtils directionUtils = new DirectionUtils();

            // Distance is parsed before the old polyline is removed. Any exception shows the
            // no-route toast, and a failure before the removal leaves the previous polyline on the
            // map.
            directionUtils.getRoutesFromServer(this, mrkPickup.getPosition(), mrkDestination.getPosition(), data -> {
                try {
                    distanceValue = directionUtils.getDistanceValue(data);
                    distanceText = directionUtils.getDistance(data);

                    if (polyline != null) polyline.remove();

                    PolylineOptions po = directionUtils.insertPolyline(directionUtils.parse(new JSONObject(data)));
                    polyline = maps.addPolyline(po);
                } catch (Exception ex) {
                    Toast.makeText(this, getResources().getString(R.string.no_route_found), Toast.LENGTH_SHORT).show();
                }
            });

            // The camera moves right away, without waiting for the route reply.
            moveCameraBounds(mrkPickup.getPosition(), mrkDestination.getPosition());
        }
    }

    private Intent getIntentLatLngFromMarker(Marker marker) {
        Intent intent = new Intent(this, LocationPicker.class);
        // Without a marker, the picker gets no coordinates.
        if (marker != null) {
            intent.putExtra("lat", (float) marker.getPosition().latitude);
            intent.putExtra("lng", (float) marker.getPosition().longitude);
        }
        return intent;
    }

    private void processResult(Place place) {
        // The field text is the place name, one space, then its address.
        String address = place.getName() + " " + place.getAddress();
        if (isPickup) {
            txtPickup.setText(address);
        } else {
            txtDestination.setText(address);
        }

        setMarker(place.getLatLng());
    }

    private void moveCameraBounds(LatLng location1, LatLng location2) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(location1);
        builder.include(location2);

        LatLngBounds bounds = builder.build();

        // 150 pixels of padding keep both markers away from the map edges.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);

        maps.animateCamera(cu);
    }

    private void processLocation(Intent data) {
        // The picker returns name, note, lat and lng; missing coordinates fall back to 0.
        String address = data.getStringExtra("name") + " " + data.getStringExtra("note");
        LatLng latLng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));

        if (isPickup) {
            txtPickup.setText(address);
        } else {
            txtDestination.setText(address);
        }

        setMarker(latLng);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_DELIVER_TO is the map picker from setClicksListeners.
        if (requestCode == CONSTANTS.REQUEST_CODE_PLACE_AUTOCOMPLETE) {
            // A cancelled result leaves the fields and markers unchanged.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return;
                Place place = Autocomplete.getPlaceFromIntent(data);
                processResult(place);
            }
        } else if (requestCode == CONSTANTS.REQUEST_CODE_DELIVER_TO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return;
                processLocation(data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CONSTANTS.REQUEST_CODE_LOCATION) {
            // Retries the current-location lookup once the permission is granted.
            if (PermissionUtils.isAllowedByUser(grantResults)) getCurrentLocation();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        maps = googleMap;
        // A dragged pickup no longer lies at the address in its field: the field shows a pinned
        // location, and the route and distance are taken again.
        maps.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The listener does not check which marker moved. setDraggable enables dragging
                // only for the pickup marker, so the pickup field is the one relabelled.
                txtPickup.setText(getResources().getString(R.string.pinned_location));
                shouldDisplayRoute();
            }
        });
        // The current location becomes the pickup marker, so it is fetched once the map is ready.
        shouldGetCurrentLocation();
    }
}
