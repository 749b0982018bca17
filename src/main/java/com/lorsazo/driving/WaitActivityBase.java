/*
 * Gives wait screens for a driver search a shared layout, status display and timer, and leaves the
 * reaction to a found or missing driver to subclasses. init binds the views, then createListeners
 * builds a FindDriverListener whose callbacks forward to driverFound, driverNotFound and setError,
 * and hands it to a FindDriverService. A timer created with createTimer ends in the not-found
 * screen, whose retry button resets the service's tries and searches again. idJob lets subclasses
 * tell whether an incoming event belongs to the job they track.
 */
package com.lorsazo.driving;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.google.gson.Gson;
import com.lorsazo.driving.CustomViews.Commons.DriverProfile;
import com.lorsazo.driving.Interfaces.FindDriverListener;
import com.lorsazo.driving.Models.DriverModel;
import com.lorsazo.driving.Services.FindDriverService;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriverApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import retrofit2.Retrofit;

public abstract class WaitActivityBase extends AppCompatActivity {

    private static final String TAG = WaitActivityBase.class.getSimpleName();

    protected LottieAnimationView lavWait;
    protected TextView tvStatus;
    protected LinearLayout llContent;
    protected DriverProfile profile;
    protected DriverProfile dpDriver;
    protected Button btnRetry;

    protected int idJob;

    protected FindDriverListener driverListener;
    protected FindDriverService findDriver;

    protected Retrofit retrofit;
    protected DriverApiCalls driverApiCalls = (retrofit = RetrofitInstance.getNetworkInstance()).create(DriverApiCalls.class);

    protected DriverModel driver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        init();
    }

    private void init(){
        profile = findViewById(R.id.dpWait);
        // profile and dpDriver are bound to the same view id, so setDriver and getDriver both
        // update one DriverProfile.
        dpDriver = findViewById(R.id.dpWait);
        lavWait = findViewById(R.id.lavWait);
        tvStatus = findViewById(R.id.tvStatusWait);
        llContent = findViewById(R.id.llContentWait);
        btnRetry = findViewById(R.id.btnRetry);

        // The loop only logs the class of each child of llContent and changes nothing.
        for (int i = 0; i < llContent.getChildCount(); i++) {
            View v = llContent.getChildAt(i);

            Log.d(TAG, "init wait activity: class " + v.getClass().getSimpleName());

        }

        // The listener and service are built last, after the views their callbacks touch are
        // bound.
        createListeners();
    }

    public void createListeners() {
        driverListener = new FindDriverListener() {
            @Override
            public void onDriverNotFound() {
                driverNotFound();
            }

            @Override
            public void onError() {
                setError();
            }

            @Override
            public void onDriverFound(DriverModel driver) {
                driverFound(driver);
            }
        };
        // The service receives this activity and the listener, and its results come back through
        // the three callbacks above.
        findDriver = new FindDriverService(this, driverListener);
    }

    private void setError(){
        setWaitStatus(R.raw.empty_cart, getResources().getString(R.string.something_went_wrong));
    }

    protected void setDriver(DriverModel driver){
        dpDriver.setDriver(driver);
        dpDriver.setVisibility(View.VISIBLE);
    }

    protected void showDriverNotFound(){
        showRetry(true);
        setWaitStatus(R.raw.search_fail, getResources().getString(R.string.no_driver_found));
        // Each call replaces the button's listener. A tap shows the searching status, resets the
        // service's tries before a new find, and hides the button again.
        btnRetry.setOnClickListener(v -> {
            setWaitStatus(R.raw.search, getResources().getString(R.string.finding_driver_detail));
            findDriver.resetTries();
            findDriver.find();
            showRetry(false);
        });

    }

    protected void showRetry(boolean isShow){
        if (isShow){
            btnRetry.setVisibility(View.VISIBLE);
        }else{
            btnRetry.setVisibility(View.GONE);
        }
    }

    protected void getDriver(int idDriver){
        driverApiCalls.getDriver(PreferenceUtils.getApiToken(this), idDriver).enqueue(new RetrofitResponseHandler<DriverModel>(this) {
            @Override
            public void onCallSuccess(DriverModel response) {
                driver = response;
                profile.setDriver(driver);
                profile.setVisibility(View.VISIBLE);
                Log.d(TAG, "onCallSuccess: driver " + new Gson().toJson(response));

                // The driver is stored as JSON under the same key WaitActivity reads. A failed
                // call is ignored and leaves the profile unchanged.
                PreferenceUtils.setData(WaitActivityBase.this, "current_food_order_driver", new Gson().toJson(driver));
            }

            @Override
            public void onFailed(Throwable error) { }
        });
    }

    protected void setNoOrder() {
        setWaitStatus(R.raw.empty_cart, getResources().getString(R.string.nothing_to_show));
        profile.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
    }

    protected void showError(){
        setWaitStatus(R.raw.empty_cart, getResources().getString(R.string.something_went_wrong));
    }

    protected void setWaitStatus(int animation, String text){
        setWaitText(text);
        setLottieAnimation(animation);
    }

    protected void setLottieAnimation(int animation) {
        lavWait.setAnimation(animation);
        lavWait.setRenderMode(RenderMode.SOFTWARE);
        lavWait.playAnimation();
    }

    private void setWaitText(String status){
        tvStatus.setText(status);
    }

    protected CountDownTimer timer;

    protected void createTimer(int duration){
        // duration is in seconds and converted to milliseconds: createTimer(20) counts 20000 ms in
        // 1000 ms ticks. The timer starts at once and, unless cancelled, ends in
        // showDriverNotFound.
        timer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long l) {
                Log.i(TAG, "onTick: tick " + l / 1000);
            }

            @Override
            public void onFinish() {
                showDriverNotFound();
            }
        };
        timer.start();
    }

    protected void resetTimer(){
        Log.d(TAG, "resetTimer: timer resetted");
        // Only cancels the countdown; nothing restarts it here, and the field keeps the cancelled
        // timer.
        if (timer != null){
            timer.cancel();
        }
    }

    protected void setIdJob(int idJob) {
        Log.d(TAG, "setIdJob: idjob is " + idJob);
        this.idJob = idJob;
    }

    protected boolean isSameJob(int idJob){
        Log.d(TAG, "isSameJob: idjob " + this.idJob + " idjobincoming " + idJob);
        // idJob is 0 until setIdJob is called, so an incoming id of 0 matches before any job is
        // set.
        return this.idJob == idJob;
    }

    /**
     * Called through the listener built in createListeners when the service reports a driver.
     */
    protected abstract void driverFound(DriverModel driver);

    /**
     * Called through the listener built in createListeners when the service reports that no driver
     * was found.
     */
    protected abstract void driverNotFound();

}
