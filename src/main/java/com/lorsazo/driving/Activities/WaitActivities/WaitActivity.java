/*
 * Base screen for waiting on a job. It inflates the shared wait layout and gives subclasses
 * helpers that show a status (an animation plus text), an error, a loading state, an empty state,
 * a not-found state with a retry button, or a driver profile. The job id stored by setIdJob is
 * what isSameJob compares incoming ids with. getDriver fetches a driver by id, shows it and saves
 * it as JSON in preferences. The views are looked up only in onCreate, so these helpers need
 * onCreate to have run first.
 */
package com.lorsazo.driving.Activities.WaitActivities;

import android.os.Bundle;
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
import com.lorsazo.driving.Interfaces.WaitActivityDriverListener;
import com.lorsazo.driving.Models.DriverModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriverApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import retrofit2.Retrofit;

public class WaitActivity extends AppCompatActivity {

    private static final String TAG = WaitActivity.class.getSimpleName();
    protected DriverProfile profile;
    protected Retrofit retrofit;
    protected DriverApiCalls driverApiCalls;
    protected LottieAnimationView lavWait;
    protected TextView tvStatus;
    protected LinearLayout llContent;
    protected Button btnRetry;
    protected DriverProfile dpDriver;
    protected DriverModel driver;
    protected int idJob;

    /**
     * Built in the constructor, before onCreate, so driverApiCalls is ready for any later subclass
     * call.
     */
    public WaitActivity() {
        retrofit = RetrofitInstance.getNetworkInstance();
        driverApiCalls = retrofit.create(DriverApiCalls.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        init();
    }

    private void init() {
        // profile and dpDriver are found by the same id, so they name one view.
        profile = findViewById(R.id.dpWait);
        dpDriver = findViewById(R.id.dpWait);
        lavWait = findViewById(R.id.lavWait);
        tvStatus = findViewById(R.id.tvStatusWait);
        llContent = findViewById(R.id.llContentWait);
        btnRetry = findViewById(R.id.btnRetry);
    }

    protected void showError() {
        setWaitStatus(R.raw.empty_cart, getResources().getString(R.string.something_went_wrong));
    }

    /** Shows the driver in dpDriver, the same profile view that getDriver fills. */
    protected void setDriver(DriverModel driver) {
        dpDriver.setDriver(driver);
        dpDriver.setVisibility(View.VISIBLE);
    }

    protected void showDriverNotFound(WaitActivityDriverListener listener) {
        setWaitStatus(R.raw.search_fail, getResources().getString(R.string.no_driver_found));
        showRetry(true);
        // Each call replaces the previous click listener, so the button retries only the latest
        // action. On click the search state is shown first, then the listener runs, then the
        // button is hidden.
        btnRetry.setOnClickListener(view -> {
            setWaitStatus(R.raw.search, getResources().getString(R.string.finding_driver_detail));
            listener.onDriverNotFound();
            showRetry(false);
        });
    }

    protected void showLoadingStatus() {
        setLottieAnimation(R.raw.loading);
        tvStatus.setText(R.string.getting_order_info);
    }

    protected void showRetry(boolean shouldShow) {
        if (shouldShow) {
            btnRetry.setVisibility(View.VISIBLE);
        } else {
            btnRetry.setVisibility(View.GONE);
        }
    }

    protected void getDriver(int idDriver) {
        driverApiCalls.getDriver(
                PreferenceUtils.getApiToken(this), idDriver
        ).enqueue(new RetrofitResponseHandler<DriverModel>(this) {
            @Override
            public void onCallSuccess(DriverModel response) {
                // The driver is kept in the field, shown in the profile view and saved as JSON in
                // preferences.
                driver = response;
                profile.setDriver(driver);
                profile.setVisibility(View.VISIBLE);
                Log.d(TAG, "onCallSuccess: driver " + new Gson().toJson(response));
                PreferenceUtils.setData(WaitActivity.this, "current_food_order_driver",
                        new Gson().toJson(driver));
            }

            @Override
            public void onFailed(Throwable t) {
            }
        });
    }


    protected void setNoOrder() {
        setWaitStatus(R.raw.empty_cart, getResources().getString(R.string.nothing_to_show));
        profile.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
    }

    protected void setWaitStatus(int idAnimation, String statusString) {
        setWaitText(statusString);
        setLottieAnimation(idAnimation);
        // Every status change hides the retry button; showDriverNotFound shows it again right
        // after calling this.
        btnRetry.setVisibility(View.GONE);
    }

    protected void setLottieAnimation(int idAnimation) {
        lavWait.setAnimation(idAnimation);
        lavWait.setRenderMode(RenderMode.SOFTWARE);
        lavWait.playAnimation();
    }

    private void setWaitText(String statusString) {
        tvStatus.setText(statusString);
    }

    protected void setIdJob(int idJob) {
        Log.d(TAG, "setIdJob: idjob is " + idJob);
        this.idJob = idJob;
    }

    /**
     * A plain equality check. Before setIdJob is called, idJob is 0, so only an incoming 0 would
     * match.
     */
    protected boolean isSameJob(int idJob) {
        Log.d(TAG, "isSameJob: idjob " + this.idJob + " idjobincoming " + idJob);
        return this.idJob == idJob;
    }
}
