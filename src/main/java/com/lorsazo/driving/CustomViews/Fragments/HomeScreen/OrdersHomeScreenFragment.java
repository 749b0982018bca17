/*
 * Shows the logged-in user's active food, drive and express orders as three sections of one
 * sectioned RecyclerView, with each section filled by its own Retrofit request. init builds the
 * sections, adds them to the adapter and starts all three requests. Each request first puts its
 * section in LOADING. On success, the matching process method either loads the list or removes the
 * section when the list is empty; on failure, the section moves to FAILED, and its retry click
 * reruns the same request. Every successful response adds its size to one shared counter, which
 * decides whether the ErrorDialog shows the no-active-order message, and the stored calls are
 * cancelled when the view is destroyed.
 */
package com.lorsazo.driving.CustomViews.Fragments.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Activities.WaitActivities.DriveWaitActivity;
import com.lorsazo.driving.Activities.WaitActivities.ExpressWaitActivity;
import com.lorsazo.driving.Activities.WaitActivities.FoodWaitActivity;
import com.lorsazo.driving.Adapters.DriveOrderSection;
import com.lorsazo.driving.Adapters.ExpressOrderHistorySection;
import com.lorsazo.driving.Adapters.FoodOrderHistorySection;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.HistoryActivity;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.ExpressOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.OrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public class OrdersHomeScreenFragment extends Fragment {

    private View rootView;
    private Context context;

    private Retrofit retrofit;

    private ErrorDialog errorDialog;

    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * The sections receive these empty lists when they are built; loaded rows arrive later through
     * setList with the response list.
     */
    private final List<FoodOrder> orders = new ArrayList<>();
    private final List<DriveOrderModel> driveOrders = new ArrayList<>();
    private final List<ExpressOrderModel> expressOrders = new ArrayList<>();

    private FoodOrderHistorySection foodOrderSection;
    private DriveOrderSection driveOrderSection;
    private ExpressOrderHistorySection expressOrderHistorySection;

    /**
     * Each request method stores its call here so cancelAllRequests can reach it; a retry
     * overwrites the field, so only the latest call of each kind is cancelled.
     */
    private Call<List<FoodOrder>> activeFoodOrderCall;
    private Call<List<DriveOrderModel>> getDriveHistoryCall;
    private Call<List<ExpressOrderModel>> activeExpressOrderCall ;

    /**
     * Running sum of items returned by all three requests since the view was created; the
     * empty-state dialog is driven by this total, not by any one section.
     */
    private int allItemCount = 0;

    public OrdersHomeScreenFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for init, the request handlers and the click listeners; onAttach runs before
        // onCreateView, so it is set by the time init uses it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_orders_home_screen, container, false);

        init();

        return rootView;
    }

    private void init() {
        retrofit = RetrofitInstance.getNetworkInstance();
        // The tab keeps this fragment when it is left, so the sum restarts with each new view.
        allItemCount = 0;

        errorDialog = rootView.findViewById(R.id.edOrdersHomeScreen);

        TextView tvHistory = rootView.findViewById(R.id.tvHistoryOrdersHomeScreen);
        RecyclerView rvOrders = rootView.findViewById(R.id.rvOrdersHomeScreen);

        sectionAdapter = new SectionedRecyclerViewAdapter();

        // The history link opens the full order history, while this screen lists only active
        // orders.
        tvHistory.setOnClickListener(v -> startActivity(new Intent(context, HistoryActivity.class)));

        // The sections must exist before they are added, and adding them in this order fixes the
        // on-screen order: food, then drive, then express.
        initSections();

        sectionAdapter.addSection(foodOrderSection);
        sectionAdapter.addSection(driveOrderSection);
        sectionAdapter.addSection(expressOrderHistorySection);

        rvOrders.setLayoutManager(new LinearLayoutManager(context));
        rvOrders.setAdapter(sectionAdapter);

        // The three requests run at the same time and may answer in any order; each callback
        // changes only its own section plus the shared item count.
        getActiveOrders();
        getActiveDriveJob();
        getActiveExpressOrder();
    }


    /**
     * Each listener opens the matching wait screen for the tapped order, and its failed-row click
     * reruns only that section's request; drive and express pass the id as "id_job", food as
     * "id_order".
     */
    private void initSections() {
        driveOrderSection = new DriveOrderSection(context,
                getResources().getString(R.string.drive_order),
                driveOrders, new DriveOrderSection.ClickListener() {
            @Override
            public void onItemClicked(DriveOrderModel model) {
                startActivity(new Intent(context, DriveWaitActivity.class)
                            .putExtra("id_job", model.getId()));
            }

            @Override
            public void onFailedClicked() {
                getActiveDriveJob();
            }
        });

        foodOrderSection = new FoodOrderHistorySection(context,
                getResources().getString(R.string.food_order),
                orders, new FoodOrderHistorySection.ClickListener() {
                    @Override
                    public void onFoodOrderClick(FoodOrder foodOrder) {
                        startActivity(new Intent(context, FoodWaitActivity.class)
                                    .putExtra("id_order", foodOrder.getId()));
                    }

                    @Override
                    public void onFailedClick() {
                        getActiveOrders();
                    }
                });

        expressOrderHistorySection = new ExpressOrderHistorySection(context,
                context.getResources().getString(R.string.express_order),
                expressOrders,
                new ExpressOrderHistorySection.ClickListener() {
                    @Override
                    public void onItemClick(ExpressOrderModel expressOrder) {
                        startActivity(new Intent(context, ExpressWaitActivity.class)
                                    .putExtra("id_job", expressOrder.getId()));
                    }

                    @Override
                    public void onFailedClick() {
                        getActiveExpressOrder();
                    }
                });
    }

    private void getActiveExpressOrder() {
        changeSectionState(expressOrderHistorySection, Section.State.LOADING);

        // The express query filters by the user's id with active set to 1, sent as a map of query
        // values.
        Map<String, Object> map = new HashMap<>();
        map.put("user", PreferenceUtils.getLoggedInUser(context).getId());
        map.put("active", 1);

        activeExpressOrderCall = retrofit.create(ExpressOrderApiCalls.class)
                    .getAll(PreferenceUtils.getApiToken(context), map);
        activeExpressOrderCall.enqueue(new RetrofitResponseHandler<List<ExpressOrderModel>>(context) {
            @Override
            public void onCallSuccess(List<ExpressOrderModel> response) {
                processExpressOrder(response);
            }

            @Override
            public void onFailed(Throwable error) {
                changeSectionState(expressOrderHistorySection, Section.State.FAILED);
            }
        });
    }

    private void getActiveOrders() {
        changeSectionState(foodOrderSection, Section.State.LOADING);

        activeFoodOrderCall = retrofit.create(OrderApiCalls.class)
                    .getActiveOrder(PreferenceUtils.getApiToken(context),
                            PreferenceUtils.getLoggedInUser(context).getId());
        activeFoodOrderCall.enqueue(new RetrofitResponseHandler<List<FoodOrder>>(context) {
            @Override
            public void onCallSuccess(List<FoodOrder> response) {
                processFoodOrders(response);
            }

            @Override
            public void onFailed(Throwable error) {
                changeSectionState(foodOrderSection, Section.State.FAILED);
            }
        });
    }


    private void getActiveDriveJob() {
        changeSectionState(driveOrderSection, Section.State.LOADING);

        // The drive request passes the token, the user id and the fixed value 1.
        getDriveHistoryCall = retrofit.create(DriveOrderApiCalls.class)
                        .getHistory(PreferenceUtils.getApiToken(context),
                                PreferenceUtils.getLoggedInUser(context).getId(),
                                1);

        getDriveHistoryCall.enqueue(new RetrofitResponseHandler<List<DriveOrderModel>>(context) {
            @Override
            public void onCallSuccess(List<DriveOrderModel> response) {
                processDriveOrders(response);
            }

            @Override
            public void onFailed(Throwable error) {
                changeSectionState(driveOrderSection, Section.State.FAILED);
            }
        });
    }

    /**
     * The previous state is read before setState, so the adapter is told which not-loaded state,
     * usually LOADING, to swap for the item rows. An empty response removes the section entirely,
     * so an empty category takes no space in the list.
     */
    private void processDriveOrders(List<DriveOrderModel> response) {
        addItemTotal(response.size());

        if (response.size() > 0) {
            Section.State state = driveOrderSection.getState();
            driveOrderSection.setState(Section.State.LOADED);
            driveOrderSection.setList(response);

            sectionAdapter.getAdapterForSection(driveOrderSection).notifyStateChangedToLoaded(state);
        } else {
            sectionAdapter.removeSection(driveOrderSection);
            sectionAdapter.notifyDataSetChanged();
        }
    }

    private void processExpressOrder(List<ExpressOrderModel> response) {
        addItemTotal(response.size());

        if (response.size() > 0) {
            Section.State state = expressOrderHistorySection.getState();
            expressOrderHistorySection.setState(Section.State.LOADED);
            expressOrderHistorySection.setList(response);
            sectionAdapter.getAdapterForSection(expressOrderHistorySection).notifyStateChangedToLoaded(state);
        } else {
            sectionAdapter.removeSection(expressOrderHistorySection);
            sectionAdapter.notifyDataSetChanged();
        }
    }

    private void processFoodOrders(List<FoodOrder> response) {
        addItemTotal(response.size());
        // Food sets the list before the state, the reverse of the other two, but the captured
        // previous state is used in the same way.
        if (response.size() > 0) {
            Section.State state = foodOrderSection.getState();

            foodOrderSection.setList(response);
            foodOrderSection.setState(Section.State.LOADED);

            sectionAdapter.getAdapterForSection(foodOrderSection).notifyStateChangedToLoaded(state);
        } else {
            sectionAdapter.removeSection(foodOrderSection);
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The content total is read before setState because notifyStateChangedFromLoaded needs the old
     * row count. For example, a LOADED section holding 3 items that moves to LOADING reports those
     * 3 rows as replaced, while a section moving from LOADING to FAILED passes only its old state.
     */
    private void changeSectionState(Section changedSection, Section.State state) {
        Section.State currentState = changedSection.getState();
        int contentTotal = changedSection.getContentItemsTotal();
        changedSection.setState(state);

        if (currentState == Section.State.LOADED)
            sectionAdapter.getAdapterForSection(changedSection).notifyStateChangedFromLoaded(contentTotal);
        else
            sectionAdapter.getAdapterForSection(changedSection).notifyNotLoadedStateChanged(currentState);
    }

    /**
     * Only successful responses are counted, so the dialog reflects the results that have arrived
     * so far. For example, if food returns 0 items first, the count stays 0 and the message shows;
     * if drive then returns 2, the count becomes 2 and the dialog is hidden.
     */
    private void addItemTotal(int size) {
        allItemCount += size;
        if (allItemCount > 0)
            errorDialog.setVisibility(View.GONE);
        else {
            errorDialog.setMessage(R.string.no_active_order);
            errorDialog.setImage(R.drawable.ic_distatisfied);
            errorDialog.show();
        }
    }

    /**
     * Pending calls are dropped when the view is destroyed, so late callbacks do not touch sections
     * or views afterwards; a new view runs init and requests again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        cancelAllRequests();
    }

    /**
     * All three fields are set by init before the view can be destroyed, so each holds the most
     * recent call of its kind when this runs.
     */
    private void cancelAllRequests() {
        getDriveHistoryCall.cancel();
        activeFoodOrderCall.cancel();
        activeExpressOrderCall.cancel();
    }
}
