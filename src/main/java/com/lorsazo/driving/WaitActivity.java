/*
 * Shows the wait screen for a food order stored in preferences and, when the launching intent asks
 * for it, searches for a driver near the shop. A search round runs a GeoFire query through
 * FirebaseGeo, collects the driver keys it reports, drops excluded ones and offers the order to
 * the rest through the driver API. A 20 s timer then starts the next round if no answer arrives.
 * Broadcasts received between onResume and onPause end the wait, load the accepted driver, or
 * exclude a rejecting driver and search again. The fields tries, drivers, excludedDrivers and
 * timer carry the search state between these callbacks.
 */
package com.lorsazo.driving;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.lorsazo.driving.CustomClasses.CustomGeoQueryEventListener;
import com.lorsazo.driving.CustomViews.Commons.DriverProfile;
import com.lorsazo.driving.CustomViews.OrderDetail;
import com.lorsazo.driving.Models.DriverModel;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.LocationsRelated.FirebaseGeo;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriverApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

@Deprecated
public class WaitActivity extends AppCompatActivity {

    private String TAG = WaitActivity.class.getSimpleName();

    LottieAnimationView lavWait;
    TextView tvStatus;
    OrderDetail detail;
    DriverProfile profile;

    FoodOrder activeOrder;
    DriverModel driver;

    int idOrder, orderStatus;

    GeoQuery query;
    LatLng latLngShop;

    /**
     * Number of the next search round, starting at 1. It is passed to FirebaseGeo.findDriver and
     * raised by one each time a query becomes ready.
     */
    int tries = 1;

    /**
     * Driver keys from the current round's query; findDriver clears it at the start of every call.
     */
    List<String> drivers = new ArrayList<>();
    /**
     * Rejecting drivers collected across rounds; only the retry tap on the status text clears it.
     * A duplicate id is harmless because removeAll drops every match either way.
     */
    List<String> excludedDrivers = new ArrayList<>();

    CountDownTimer timer;

    Retrofit retrofit;
    /**
     * The assignment inside the initializer also fills retrofit, so both fields are set before
     * onCreate runs.
     */
    DriverApiCalls driverApiCalls = (retrofit = RetrofitInstance.getNetworkInstance()).create(DriverApiCalls.class);

    IntentFilter receiverFilter = new IntentFilter();
    /**
     * Reacts only to the two actions that init adds to receiverFilter. The filter is filled in
     * onCreate, which runs before onResume registers this receiver.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            Log.i(TAG, "onReceive: received broadcast " + action);
            if (action != null){
                if(action.equals("com.pedped.driving:delivery_update")){
                    if (bundle != null){
                        String message = bundle.getString("delivery_update_message");
                        int animation = bundle.getInt("delivery_update_animation");
                        int status = bundle.getInt("delivery_update_status");

                        // Every delivery update first shows the animation and message it carries,
                        // whatever its status.
                        setWaitStatus(animation, message);

                        // Status 4 opens MainActivity and unregisters here, so the try in onPause
                        // absorbs the second unregister.
                        if (status == 4){
                            startActivity(new Intent(WaitActivity.this, MainActivity.class));
                            unregisterReceiver(receiver);
                        }else if(status == 1){
                            // Status 1 carries the driver id. Loading it fills the profile, and
                            // cancelling the timer keeps the 20 s wait from starting another
                            // round.
                            int idDriver = bundle.getInt("driver");
                            getDriver(idDriver);
                            if (timer != null){
                                timer.cancel();
                            }
                        }
                    }
                }else if(action.equals("com.pedped.driving:order_rejected")){
                    Log.i(TAG, "onReceive: order rejected by driver, finding new one");
                    // The pending timer is cancelled before reFindDriver starts the next round;
                    // otherwise its onFinish would start a second, overlapping search.
                    if (timer != null){
                        timer.cancel();
                    }

                    if(bundle != null){
                        String driverId = bundle.getString("reject_driver_id");
                        reFindDriver(driverId);
                    }
                }else {
                    Log.i(TAG, "onReceive: received other broadcast");
                }
            }else {
                Log.w(TAG, "onReceive: action is null");
            }
        }
    };

    private void reFindDriver(String rejectingDriver) {
        // Adding the rejecting driver before findDriver makes chooseDriver drop that key from this
        // round and every later one until the retry tap clears the list.
        excludedDrivers.add(rejectingDriver);
        Log.i(TAG, "refindDriver: excluded drivers " + excludedDrivers);
        findDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextCompat.registerReceiver(this, receiver, receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Status 4 may already have unregistered the receiver, and unregistering it again throws.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.w(TAG, "onPause: cannot unregister receiver", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from calling findDriver after the activity is destroyed.
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        init();
    }

    public void init(){
        profile = findViewById(R.id.dpWait);
        detail = findViewById(R.id.odWait);
        lavWait = findViewById(R.id.lavWait);
        tvStatus = findViewById(R.id.tvStatusWait);

        receiverFilter.addAction("com.pedped.driving:order_rejected");
        receiverFilter.addAction("com.pedped.driving:delivery_update");

        Gson gson = new Gson();

        // The value under this key is parsed as a whole FoodOrder JSON object. A missing value
        // gives null, which leads to the empty-state screen.
        String activeOrderJson = PreferenceUtils.getData(this, "current_food_order_id", null);
        activeOrder = gson.fromJson(activeOrderJson, FoodOrder.class);

        if (activeOrder != null){
            setData();
        }else {
            setNoOrder();
        }

        // getBundle runs after setData, so a distance passed in the intent replaces the stored one
        // shown just before.
        getBundle();
    }

    private void setData() {

        detail.setFrom(PreferenceUtils.getData(this, "address", ""));
        detail.setNote(PreferenceUtils.getData(this, "address_extra", ""));
        detail.setDistance(PreferenceUtils.getData(this, "current_food_order_distance", "- KM"));

        String orderDriverJson = PreferenceUtils.getData(this, "current_food_order_driver", null);
        // A driver saved by an earlier getDriver call is restored here and shown at the end of
        // this method.
        driver = new Gson().fromJson(orderDriverJson, DriverModel.class);

        detail.setTo(activeOrder.getShop().getName() + " " + activeOrder.getShop().getAddress());

        idOrder = activeOrder.getId();
        latLngShop = activeOrder.getShop().getLatLng();

        orderStatus = PreferenceUtils.getData(this, "current_food_order_status", 0);

        // The lambda's third argument, which shadows the OrderDetail field, is the text shown. The
        // second argument is not used.
        DeliveryStatusUtils.processStatus(this, orderStatus, (animationId, text, detail) -> {
            setWaitStatus(animationId, detail);
        });

        if (driver != null){
            profile.setDriver(driver);
            profile.setVisibility(View.VISIBLE);
        }
    }

    private void setNoOrder() {
        setWaitStatus(R.raw.empty_cart, getResources().getString(R.string.nothing_to_show));
        profile.setVisibility(View.GONE);
        detail.setVisibility(View.GONE);
    }

    private void findDriver(){
        Log.i(TAG, "findDriver: tries " + tries);
        // Each round starts from an empty candidate list, so keys from the previous query do not
        // carry over.
        drivers.clear();

        // After three search rounds, stop and let the user restart by tapping the status text
        if (tries > 3){
            Log.i(TAG, "findDriver: tries over than 3");

            setWaitStatus(R.raw.search_fail, getResources().getString(R.string.no_driver_found));
            tvStatus.setOnClickListener(v -> {
                tries = 1;
                excludedDrivers.clear();
                setWaitStatus(R.raw.search, getResources().getString(R.string.finding_driver_detail));
                findDriver();
            });

        }else {
            // The returned query is kept in the field so onGeoQueryReady can remove its listeners.
            // Keys arrive through onKeyEntered before the ready callback.
            query = FirebaseGeo.findDriver(latLngShop, tries, new CustomGeoQueryEventListener(){

                @Override
                public void onKeyEntered(String key, GeoLocation location) {
                    drivers.add(key);
                }

                @Override
                public void onGeoQueryReady() {
                    // Removing the listeners stops later key events from adding to drivers once
                    // this round has been handed to chooseDriver.
                    query.removeAllListeners();
                    // For example, the first query runs with tries 1 and raises it to 2 here.
                    // Three empty rounds raise it to 4, and the next findDriver call then shows
                    // the failure screen.
                    tries += 1;

                    Log.i(TAG, "onGeoQueryReady: tries " + tries);

                    chooseDriver();
                }

            });
        }
    }

    private void chooseDriver() {
            Log.i(TAG, "chooseDriver: drivers " + drivers.toString());

        // Removes every candidate that has rejected the order in any round since the last reset.
        drivers.removeAll(excludedDrivers);
        Log.i(TAG, "chooseDriver: drivers " + drivers.size());
        Log.i(TAG, "chooseDriver: excluding " + excludedDrivers.toString());
        Log.i(TAG, "chooseDriver: with already excluded " + drivers);

        if (drivers.size() > 0) {

            // The candidates go to the API as the list's toString text, for example [k1, k2] for
            // two keys, together with the order id.
            driverApiCalls.getDrivers(PreferenceUtils.getApiToken(this), idOrder, drivers.toString()).enqueue(new RetrofitResponseHandler<Void>(this) {
                @Override
                public void onResponseSuccessful(Response<Void> response) {
                    onCallSuccess(response.body());
                }

                @Override
                public void onCallSuccess(Void response) {
                    Log.i(TAG, "onResponse: request successful");
                    // The first successful offer creates and starts the 20 s timer. Later offers,
                    // the third round's too, restart it.
                    if (timer == null) {
                        Log.i(TAG, "onResponse: timer is null");
                        createTimer();
                        timer.start();
                    } else {
                        if (tries <= 4) {
                            Log.i(TAG, "onResponse: starting timer...");
                            timer.cancel();
                            timer.start();
                        }
                    }
                }

                @Override
                public void onResponseUnsuccessful(Response<Void> response) {
                    // A refused request moves straight to the next round. A 404 does only this;
                    // any other code also shows a toast and logs the error.
                    findDriver();
                    if (response.code() != 404){
                        Toast.makeText(WaitActivity.this, getResources().getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
                        printErrorMessage(response);
                    }

                }

                @Override
                public void onFailed(Throwable error) {
                    // A request that fails before any response also moves on to the next round.
                    findDriver();
                }
            });
        } else {
            // With no candidates left, the next round starts at once, so an area with no drivers
            // uses up rounds without waiting for the timer.
            findDriver();
        }
    }

    private void createTimer(){
        // 20000 ms in 1000 ms ticks, logged once per second. After 20 s without a cancel the next
        // round starts; drivers who did not answer are not added to excludedDrivers, so they can
        // be offered the order again.
        timer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long l) {
                Log.i(TAG, "onTick: tick " + l / 1000);
            }

            @Override
            public void onFinish() {
                findDriver();
            }
        };
    }

    private void getBundle(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String distance = bundle.getString("distance_text");
            detail.setDistance(distance);
            // The intent's distance is also saved, so setData shows it the next time this screen
            // is built.
            PreferenceUtils.setData(this, "current_food_order_distance", distance);
            boolean isDriverNeeded = bundle.getBoolean("is_driver_needed");
            // The search starts only when the intent asks for it. Otherwise the screen just shows
            // the stored order and status.
            if(isDriverNeeded){
                findDriver();
            }
        }
    }

    private void getDriver(int idDriver){
        driverApiCalls.getDriver(PreferenceUtils.getApiToken(this), idDriver).enqueue(new RetrofitResponseHandler<DriverModel>(this) {
            @Override
            public void onCallSuccess(DriverModel response) {
                // The driver is also saved under current_food_order_driver, where setData reads it
                // back. A failed call leaves the profile as it was.
                driver = response;
                profile.setDriver(driver);
                profile.setVisibility(View.VISIBLE);
                PreferenceUtils.setData(WaitActivity.this, "current_food_order_driver", new Gson().toJson(driver));
            }

            @Override
            public void onFailed(Throwable error) { }
        });
    }

    private void setWaitStatus(int animation, String text){
        setWaitText(text);
        setLottieAnimation(animation);
    }

    private void setLottieAnimation(int animation) {
        lavWait.setAnimation(animation);
        lavWait.setRenderMode(RenderMode.SOFTWARE);
        lavWait.playAnimation();
        // Every status change sets this listener again. Tapping the animation removes the active
        // order through CartUtils, opens MainActivity and closes this screen.
        lavWait.setOnClickListener(v -> {
            CartUtils.removeActiveOrder(this);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    private void setWaitText(String status){
        tvStatus.setText(status);
    }
}
