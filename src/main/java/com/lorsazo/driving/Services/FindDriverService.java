/*
 * Searches for a driver near a target location in rounds. Each find() runs a GeoFire query built
 * from the target and the current try count, collects the keys that enter it and drops excluded
 * keys. It then sends the remaining keys to the server's filter call. An empty round starts
 * another find() with tries one higher, and once tries passes 3 the listener gets
 * onDriverNotFound. Callers must set the target before find(), and the tries counter carries over
 * between searches until resetTries().
 */
package com.lorsazo.driving.Services;

import android.content.Context;
import android.util.Log;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.google.android.gms.maps.model.LatLng;
import com.lorsazo.driving.CustomClasses.CustomGeoQueryEventListener;
import com.lorsazo.driving.Interfaces.FindDriverListener;
import com.lorsazo.driving.Models.DriverModel;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.LocationsRelated.FirebaseGeo;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriverApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FindDriverService {
    private static final String TAG = FindDriverService.class.getSimpleName();
    /**
     * Counts query rounds from 1 and is raised in onGeoQueryReady, so a search runs at most three
     * queries (tries 1, 2, 3) before the fourth find() gives up.
     */
    public int tries = 1;
    private final Context context;
    private LatLng targetLocation;
    public GeoQuery query;
    private int type = 0;
    /**
     * Keys collected during the current round; cleared at the start of each find() so keys from
     * different rounds never mix.
     */
    protected List<String> drivers = new ArrayList<>();
    protected List<String> excludedDrivers = new ArrayList<>();
    protected FindDriverListener findDriverListener;
    private final Retrofit retrofit = RetrofitInstance.getNetworkInstance();
    private final DriverApiCalls driverApiCalls = retrofit.create(DriverApiCalls.class);

    public FindDriverService(Context context, FindDriverListener findDriverListener) {
        this.context = context;
        this.findDriverListener = findDriverListener;
    }
    public void setTargetLocation(LatLng target) {
        targetLocation = target;
    }
    public void setType(int type) {
        this.type = type;
    }

    public void find() {
        Objects.requireNonNull(targetLocation, "Cannot start finding driver on a null targetLocation");
        Log.i(TAG, "findDriver: tries " + tries);
        drivers.clear();
        if (tries > 3) {
            Log.i(TAG, "findDriver: tries over than 3");
            findDriverListener.onDriverNotFound();
            return;
        }

        query = FirebaseGeo.findDriver(targetLocation, tries, new CustomGeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                drivers.add(key);
            }

            @Override
            public void onGeoQueryReady() {
                // Detaching first stops later key events from adding to drivers while the round is
                // being judged.
                query.removeAllListeners();
                tries++;
                Log.i(TAG, "onGeoQueryReady: tries " + tries);
                chooseDriver();
            }
        });
    }
    private void chooseDriver() {
        Log.i(TAG, "chooseDriver: drivers " + drivers.toString());
        // Excluded keys are removed before the emptiness check, so a round that found only
        // excluded drivers counts as empty and triggers another round.
        drivers.removeAll(excludedDrivers);
        Log.i(TAG, "chooseDriver: drivers " + drivers.size());
        Log.i(TAG, "chooseDriver: excluding " + excludedDrivers.toString());
        Log.i(TAG, "chooseDriver: with already excluded " + drivers);

        if (drivers.size() > 0) {
            filterDrivers();
        }
        else {
            find();
        }
    }
    private void filterDrivers() {
        // The key list is sent in its toString form, e.g. keys a and b become "[a, b]", together
        // with the API token and the type set by setType (0 by default).
        Call<DriverModel> call = driverApiCalls.filter(PreferenceUtils.getApiToken(context), drivers.toString(), type);
        Log.d(TAG, "filterDrivers: param drivers " + drivers.toString());
        call.enqueue(new RetrofitResponseHandler<DriverModel>(context) {
            @Override
            public void onResponse(Call<DriverModel> someCall, Response<DriverModel> response) {
                if (response.isSuccessful())
                    onCallSuccess(response.body());
                else {
                    // A 404 is reported to the listener as no driver found, the same as running
                    // out of tries; other unsuccessful codes go to the handler's own unsuccessful
                    // path.
                    if (response.code() == 404)
                        findDriverListener.onDriverNotFound();
                    else
                        onResponseUnsuccessful(response);
                }
            }
            @Override
            public void onCallSuccess(DriverModel response) {
                findDriverListener.onDriverFound(response);
            }
            @Override
            public void onFailed(Throwable t) {
                findDriverListener.onError();
            }
        });
    }
    /**
     * Needed before reusing this instance for a new search, since tries otherwise stays above 3
     * and find() would report not found at once.
     */
    public void resetTries() {
        tries = 1;
    }
}
