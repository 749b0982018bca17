/*
 * Shows the logged-in user's past food, drive and express orders in one RecyclerView switched by
 * three tabs. Selecting a tab or pulling to refresh fetches that tab's history with the user's id
 * and API token. The result is copied into that tab's list, and the matching adapter is installed
 * on the list view. Every callback first checks that its tab is still selected, so a late reply
 * for a tab the user has left is dropped. One ErrorDialog view serves as the loading, empty and
 * error indicator. The food tab is fetched first.
 */
package com.lorsazo.driving;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.lorsazo.driving.Adapters.RecyclerView.ListDriveOrderAdapter;
import com.lorsazo.driving.Adapters.RecyclerView.ListExpressOrderAdapter;
import com.lorsazo.driving.Adapters.RecyclerView.ListFoodOrderAdapter;
import com.lorsazo.driving.CustomClasses.CustomTabLayoutOnTabSelectedListener;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.CustomViews.Dialogs.DriveHistoryDialog;
import com.lorsazo.driving.CustomViews.Dialogs.ExpressHistoryDialog;
import com.lorsazo.driving.CustomViews.Dialogs.FoodHistoryDialog;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.ExpressOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.OrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends AppCompatActivity {
    private TabLayout tlHistory;
    private RecyclerView rvHistory;
    private ErrorDialog errorDialog;
    private ListFoodOrderAdapter foodOrderAdapter;
    private ListDriveOrderAdapter driveOrderAdapter;
    private ListExpressOrderAdapter expressOrderAdapter;
    private SwipeRefreshLayout srlRvHistory;
    /**
     * Each list is handed to its adapter when the adapter is created, and is later refilled in
     * place with clear and addAll followed by notifyDataSetChanged.
     */
    private final List<FoodOrder> orders = new ArrayList<>();
    private final List<DriveOrderModel> driveJob = new ArrayList<>();
    private final List<ExpressOrderModel> expressOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        init();
        // Food is fetched first to match tab 0, which is selected once the tabs are added in init.
        getHistoryFood();
    }

    private void init(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.history));
        }
        rvHistory = findViewById(R.id.rvHistory);
        tlHistory = findViewById(R.id.tlHistory);
        errorDialog = findViewById(R.id.edHistory);
        srlRvHistory = findViewById(R.id.srlHistory);

        createTabs();

        // A food order opens its dialog with only the order id. The drive and express dialogs
        // receive the whole model.
        foodOrderAdapter = new ListFoodOrderAdapter(this, orders,order -> {
            FoodHistoryDialog historyDialog = new FoodHistoryDialog(HistoryActivity.this,order.getId());
            historyDialog.show();
        });

        driveOrderAdapter = new ListDriveOrderAdapter(this, driveJob, model -> {
            DriveHistoryDialog dialog = new DriveHistoryDialog(HistoryActivity.this, model);
            dialog.show();
        });

        expressOrderAdapter = new ListExpressOrderAdapter(this, expressOrders, model -> {
            ExpressHistoryDialog dialog = new ExpressHistoryDialog(HistoryActivity.this, model);
            dialog.show();
        });

        // Positions follow the order of addTab in createTabs: 0 food, 1 drive, 2 express.
        srlRvHistory.setOnRefreshListener(()->{
            if(tlHistory.getSelectedTabPosition() == 0) {
                getHistoryFood();
            } else if(tlHistory.getSelectedTabPosition() == 1) {
                getHistoryDrive();
            } else if(tlHistory.getSelectedTabPosition() == 2){
                getHistoryExpress();
            }
        });
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        // Food is the initial adapter; the process methods swap adapters when another tab's data
        // arrives.
        rvHistory.setAdapter(foodOrderAdapter);
    }


    private void createTabs() {
        // The order of these three addTab calls fixes the positions checked in onTabSelected, in
        // the refresh listener and in every fetch callback.
        tlHistory.addTab(tlHistory.newTab().setText(getResources().getString(R.string.food_order)));
        tlHistory.addTab(tlHistory.newTab().setText(getResources().getString(R.string.drive_order)));
        tlHistory.addTab(tlHistory.newTab().setText(getResources().getString(R.string.express_order)));
        tlHistory.addOnTabSelectedListener(new CustomTabLayoutOnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    getHistoryFood();
                } else if (tab.getPosition() == 1) {
                    getHistoryDrive();
                } else if (tab.getPosition() == 2) {
                    getHistoryExpress();
                } else {
                    Toast.makeText(HistoryActivity.this, getResources().getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getHistoryExpress() {
        // Loading is cleared only by a callback whose tab is still selected. If the user switches
        // tabs, the fetch for the new tab sets loading itself.
        errorDialog.setLoading(true);
        Map<String, Object> map = new HashMap<>();
        // The query sends the user's id and "active" set to 0. The drive and food history calls
        // also pass 0 as their last argument.
        map.put("user", PreferenceUtils.getLoggedInUser(this).getId());
        map.put("active", 0);
        ExpressOrderApiCalls calls = RetrofitInstance.getNetworkInstance().create(ExpressOrderApiCalls.class);
        calls.getAll(PreferenceUtils.getApiToken(this),map).enqueue(new RetrofitResponseHandler<List<ExpressOrderModel>>(this) {
            @Override
            public void onCallSuccess(List<ExpressOrderModel> response) {
                // An answer that comes after another tab was selected is dropped.
                if (tlHistory.getSelectedTabPosition() != 2) return;
                errorDialog.setLoading(false);
                srlRvHistory.setRefreshing(false);
                processExpressData(response);
            }

            @Override
            public void onFailed(Throwable error) {
                if (tlHistory.getSelectedTabPosition() != 2) return;
                errorDialog.setLoading(false);
                srlRvHistory.setRefreshing(false);
                // A failure turns the dialog into an error message, and the list keeps its
                // previous contents.
                errorDialog.toErrorMessage();
                errorDialog.show();
            }
        });
    }

    private void getHistoryDrive() {
        errorDialog.setLoading(true);
        DriveOrderApiCalls calls = RetrofitInstance.getNetworkInstance().create(DriveOrderApiCalls.class);
        // Fetches drive history for the logged-in user's id; the reply is used only while tab 1 is
        // selected.
        calls.getHistory(PreferenceUtils.getApiToken(this),PreferenceUtils.getLoggedInUser(this).getId(), 0).enqueue(new RetrofitResponseHandler<List<DriveOrderModel>>(this) {
            @Override
            public void onCallSuccess(List<DriveOrderModel> response) {
                if (tlHistory.getSelectedTabPosition() != 1) return;
                errorDialog.setLoading(false);
                srlRvHistory.setRefreshing(false);
                processDriveData(response);
            }

            @Override
            public void onFailed(Throwable error) {
                if (tlHistory.getSelectedTabPosition() != 1) return;
                errorDialog.setLoading(false);
                srlRvHistory.setRefreshing(false);
                errorDialog.toErrorMessage();
                errorDialog.show();
            }
        });
    }

    private void getHistoryFood() {
        errorDialog.setLoading(true);

        OrderApiCalls orderApiCalls = RetrofitInstance.getNetworkInstance().create(OrderApiCalls.class);
        // Fetches food history for the logged-in user's id; the reply is used only while tab 0 is
        // selected.
        orderApiCalls.getHistory(PreferenceUtils.getApiToken(this),PreferenceUtils.getLoggedInUser(this).getId(), 0).enqueue(new RetrofitResponseHandler<List<FoodOrder>>(this) {
            @Override
            public void onCallSuccess(List<FoodOrder> response) {
                if (tlHistory.getSelectedTabPosition() != 0) return;

                errorDialog.setLoading(false);
                srlRvHistory.setRefreshing(false);
                processData(response);
            }

            @Override
            public void onFailed(Throwable error) {
                if (tlHistory.getSelectedTabPosition() != 0) return;
                errorDialog.setLoading(false);
                errorDialog.toErrorMessage();
                errorDialog.show();
                srlRvHistory.setRefreshing(false);
            }
        });

    }

    /**
     * An empty response clears the list and shows the not-found state. A non-empty one fills the
     * list and hides the dialog.
     */
    private void processDriveData(List<DriveOrderModel> response) {
        driveJob.clear();
        driveJob.addAll(response);
        // The adapter is replaced only when coming from another tab. On a refresh the same adapter
        // stays, and notifyDataSetChanged redraws it.
        if(rvHistory.getAdapter() != driveOrderAdapter) {
            rvHistory.setAdapter(driveOrderAdapter);
        }
        driveOrderAdapter.notifyDataSetChanged();
        if (response.size() < 1) {
            errorDialog.toNotFound();
            errorDialog.show();
        } else {
            errorDialog.setVisibility(View.GONE);
        }
    }

    private void processData(List<FoodOrder> response) {
        orders.clear();
        orders.addAll(response);
        // Same pattern for food orders: swap in this adapter only if another one is shown, then
        // redraw.
        if(rvHistory.getAdapter() != foodOrderAdapter) {
            rvHistory.setAdapter(foodOrderAdapter);
        }
        foodOrderAdapter.notifyDataSetChanged();
        if (response.size() < 1) {
            errorDialog.toNotFound();
            errorDialog.show();
        } else {
            errorDialog.setVisibility(View.GONE);
        }
    }

    private void processExpressData(List<ExpressOrderModel> response) {
        expressOrders.clear();
        expressOrders.addAll(response);
        // Same pattern for express orders; zero items leads to the not-found state below.
        if(rvHistory.getAdapter() != expressOrderAdapter) {
            rvHistory.setAdapter(expressOrderAdapter);
        }
        expressOrderAdapter.notifyDataSetChanged();
        if(response.size() < 1) {
            errorDialog.toNotFound();
            errorDialog.show();
        } else {
            errorDialog.setVisibility(View.GONE);
        }
    }
}
