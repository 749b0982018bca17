/*
 * Builds the food home screen: the user header, the deliver-to label, an active order card, a
 * search box, a banner slider and a grid of food categories fetched from the server. init wires
 * the views and starts each part in turn, and it also sends the Firebase instance token with the
 * user id to the server. The deliver-to label comes from the saved order. When none is set, it
 * comes from the current location reverse geocoded, which may first need a permission round trip
 * through onRequestPermissionsResult. Category taps and search submits both open ListResult
 * through startSearching, which sends and then resets the shared query and categorySelected
 * fields.
 */
package com.lorsazo.driving.CustomViews.Fragments.HomeScreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.lorsazo.driving.Adapters.SliderAdapter.SliderAdapter;
import com.lorsazo.driving.CustomClasses.CustomQueryTextListener;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.CustomViews.Commons.UserProfile;
import com.lorsazo.driving.CustomViews.FoodOrderViews.ActiveOrder;
import com.lorsazo.driving.CustomViews.FoodOrderViews.DeliverTo;
import com.lorsazo.driving.CustomViews.LayoutCategoryFood;
import com.lorsazo.driving.EnableGpsActivity;
import com.lorsazo.driving.ListResult;
import com.lorsazo.driving.MainActivity;
import com.lorsazo.driving.Models.BannerSlider.SliderData;
import com.lorsazo.driving.Models.CategoryModel;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Models.UserModel;
import com.lorsazo.driving.ProfileActivity;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.Commons.OrderUtils;
import com.lorsazo.driving.Utils.Commons.PermissionUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.LocationsRelated.DirectionUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.CategoryApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.Notification.FirebaseDataProcessor;
import com.smarteist.autoimageslider.SliderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class FoodHomeScreenFragment extends Fragment {
    private static final String TAG = MainActivity.class.getSimpleName();
    CategoryApiCalls categoryApi;
    Retrofit retrofit;
    /**
     * Holds the categories from the last successful fetch; getCategories fills it, showCategories
     * reads it, and onResume uses its emptiness to decide whether to fetch again.
     */
    List<CategoryModel> categories = new ArrayList<>();
    GridLayout glMain;
    ProgressBar pbMain;
    SearchView svMain;
    FoodOrder activeOrder;
    ActiveOrder aoMain;
    UserProfile upHomeScreen;
    ErrorDialog edMain;
    DeliverTo dtMain;
    /**
     * Category id sent to ListResult; it is 0 when no category was tapped, as it is after
     * startSearching resets it.
     */
    int categorySelected;
    private View rootVew;
    /**
     * Assigned by getCategories, which init always calls, so onPause and onResume find it set.
     */
    private Call<List<CategoryModel>> categoryCall;
    /**
     * Search text sent to ListResult; it is null when the search came from a category tap.
     */
    private String query;
    private Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootVew = inflater.inflate(R.layout.activity_main_2, container, false);
        init();
        return rootVew;
    }

    private void init() {
        glMain = rootVew.findViewById(R.id.glMain);
        pbMain = rootVew.findViewById(R.id.pbCategoryMain);
        svMain = rootVew.findViewById(R.id.svMain);
        upHomeScreen = rootVew.findViewById(R.id.upHomeScreen);
        aoMain = rootVew.findViewById(R.id.aoMainActivity);
        edMain = rootVew.findViewById(R.id.edMainActivity);
        dtMain = rootVew.findViewById(R.id.dtHomeScreen);
        // Inisiasi Retrofit
        retrofit = RetrofitInstance.getNetworkInstance();
        categoryApi = retrofit.create(CategoryApiCalls.class);

        //User detail
        UserModel userDetail = PreferenceUtils.getLoggedInUser(context);
        upHomeScreen.setName(userDetail.getName());
        upHomeScreen.setPhone(userDetail.getPhone());
        upHomeScreen.setOnClickListener(view -> startActivity(new Intent(context, ProfileActivity.class)));

        dtMain.setOnClickListener(view -> {
            Intent intent = OrderUtils.getLocationPickerIntent(context);
            // The request code is matched in onActivityResult to save the picked location.
            startActivityForResult(intent, CONSTANTS.REQUEST_CODE_DELIVER_TO);
        });
        // The error view retries the category fetch.
        edMain.setOnClickListener(view -> getCategories());

        /** Push Notification mekanisma */
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    // Runs each time the view is created; the token is sent together with the id
                    // of the logged-in user.
                    String token = instanceIdResult.getToken();
                    int userId = PreferenceUtils.getLoggedInUser(context).getId();
                    FirebaseDataProcessor.saveTokenToServer(context, token, userId);
                });

        // getCategories assigns categoryCall here, before onResume and onPause read it.
        getCategories();
        shouldGetDeliverto();
        checkActiveOrder();
        initSearchView();
        banner();

    }

    private void banner() {
        // Three slides, all showing the same image, cycle automatically every three seconds once
        // the adapter is set.
        ArrayList<SliderData> sliderDataArrayList = new ArrayList<>();

        SliderView sliderView = rootVew.findViewById(R.id.slider);

        sliderDataArrayList.add(new SliderData("https://cdn.example/asset/banner_main.png"));
        sliderDataArrayList.add(new SliderData("https://cdn.example/asset/banner_main.png"));
        sliderDataArrayList.add(new SliderData("https://cdn.example/asset/banner_main.png"));

        SliderAdapter adapter = new SliderAdapter(getContext(), sliderDataArrayList);

        // set auto cycle direction
        sliderView.setAutoCycleDirection(0);

        sliderView.setSliderAdapter(adapter);

        // scroll time in seconds
        sliderView.setScrollTimeInSec(3);

        sliderView.setAutoCycle(true);

        sliderView.startAutoCycle();
    }

    private void shouldGetDeliverto() {

        // The current location is looked up only when the saved order has neither a searched nor a
        // set destination; otherwise the saved destination name is shown and loading stops.
        if (!OrderUtils.getSavedOrder(context).isDestinationSearched() && !OrderUtils.getSavedOrder(context).isDestinationSet()) {
            getDeliverTo();
        } else {
            dtMain.setLoading(false);
            dtMain.setDeliverTo(OrderUtils.getSavedOrder(context).getNameDest());
        }
    }

    private void checkActiveOrder() {
        Log.i(TAG, "checkActiveOrder: trigger");
        // The active order is stored as JSON under this key; with no entry, the null default makes
        // Gson return null, so no card is shown.
        String activeOrderJson = PreferenceUtils.getData(context, "current_food_order_id", null);
        Gson gson = new Gson();
        activeOrder = gson.fromJson(activeOrderJson, FoodOrder.class);
        if (activeOrder != null) setActiveOrder();
    }

    public void getDeliverTo() {
        // Loading stays on until findPlaceName or the permission result sets a label.
        dtMain.setLoading(true);
        // Without the permission a request goes out, and onRequestPermissionsResult calls this
        // method again when it is granted.
        if (PermissionUtils.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new DirectionUtils().getCurrentLocation(context, latLng -> {
                /** Sebelum Find Place Name mending save dlu*/
                OrderModel orderModel = OrderUtils.getSavedOrder(context);
                // The coordinates are saved before the place name is looked up, so they are kept
                // even when no name is found.
                orderModel.setLatDest((float) latLng.latitude);
                orderModel.setLngDest((float) latLng.longitude);
                OrderUtils.saveOrder(context, orderModel);
                findPlaceName(latLng);
            });
        } else {
            PermissionUtils.requestFragment(this, Manifest.permission.ACCESS_FINE_LOCATION, CONSTANTS.REQUEST_CODE_LOCATION);
        }
    }

    private void findPlaceName(LatLng latLng) {
        Log.i(TAG, "findPlaceAddress: triggered");
        try {
            // Only the first result is taken; an empty result list throws
            // IndexOutOfBoundsException, which is caught below along with network IOException. The
            // geocoder gives null when it has no service or no result, taken as an empty list.
            List<Address> addresses = new Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null) addresses = Collections.emptyList();
            String name = addresses.get(0).getAddressLine(0);
            dtMain.setDeliverTo(name);

            // The saved order is read again, so the coordinates stored by getDeliverTo are kept
            // next to the new name.
            OrderModel orderModel = OrderUtils.getSavedOrder(context);
            orderModel.setNameDest(name);
            OrderUtils.saveOrder(context, orderModel);

            dtMain.setLoading(false);
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            dtMain.setLoading(false);
            // On failure the label falls back to the not-available string, and loading stops as it
            // does on success.
            dtMain.setDeliverTo(getResources().getString(R.string.not_available));
        }

    }

    private void setActiveOrder() {
        Log.i(TAG, "setActiveOrder: " + new Gson().toJson(activeOrder));
        // The stored status defaults to 0 when none is saved; the callback fills the card with the
        // animation and status it is given, adds the shop name and then shows the card.
        DeliveryStatusUtils.processStatus(context, PreferenceUtils.getData(context, "current_food_order_status", 0),
                (animation, text, status) -> {
                    aoMain.setAnimation(animation);
                    aoMain.setTitle(activeOrder.getShop().getName());
                    aoMain.setStatus(status);
                    aoMain.setVisibility(View.VISIBLE);
                });
    }

    private void getCategories() {
        // The error view is hidden and the spinner shown while the request is pending; success and
        // failure both hide the spinner again.
        edMain.setVisibility(View.GONE);
        pbMain.setVisibility(View.VISIBLE);
        // Clearing the list and the grid keeps repeated fetches from adding the same tiles twice.
        categories.clear();
        glMain.removeAllViews();

        categoryCall = categoryApi.get();
        categoryCall.enqueue(new RetrofitResponseHandler<List<CategoryModel>>(context) {
            @Override
            public void onCallSuccess(List<CategoryModel> response) {
                pbMain.setVisibility(View.GONE);
                // showCategories adds a view for every item in the list.
                categories.addAll(response);
                showCategories();
            }

            @Override
            public void onFailed(Throwable error) {
                pbMain.setVisibility(View.GONE);
                edMain.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showCategories() {
        // One tile per category; tapping one stores its id and opens the results. Example: tapping
        // the category with id 4 sends category 4 and query null, since the last startSearching
        // cleared the query.
        for (CategoryModel category : categories) {
            LayoutCategoryFood foodCategoryLayout = new LayoutCategoryFood(context);
            foodCategoryLayout.setCategory(category.getName());
            foodCategoryLayout.setImage(category.getImageUrl());
            foodCategoryLayout.get().setOnClickListener(view -> {
                categorySelected = category.getId();
                startSearching();
            });

            glMain.addView(foodCategoryLayout.getWithParams());
        }
    }

    private void initSearchView() {
        svMain.setOnQueryTextListener(new CustomQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submission returns false and changes nothing; a non-empty one is
                // stored, starts the search and drops focus from the search box.
                if (!query.isEmpty()) {
                    FoodHomeScreenFragment.this.query = query;
                    startSearching();
                    svMain.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    private void startSearching() {
        Log.d(TAG, "startSearching: blyatman is now ready");
        Intent intent = new Intent(context, ListResult.class);
        // Both extras are read before the reset, and then cleared so the next search does not
        // carry them. Example: submitting "soup" sends category 0 and query "soup".
        intent.putExtra("category", categorySelected);
        intent.putExtra("query", query);
        query = null;
        categorySelected = 0;
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant retries the location lookup; a denial stops loading and shows a prompt in place
        // of an address.
        if (PermissionUtils.isAllowedByUser(grantResults)) {
            getDeliverTo();
            // Categories are fetched again after permission is granted; the grid is rebuilt.
            getCategories();
        } else {
            dtMain.setLoading(false);
            dtMain.setDeliverTo("Please Enable Location");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result is saved into the order when it carries data, then
        // shouldGetDeliverto refreshes the label from the saved order.
        if (requestCode == CONSTANTS.REQUEST_CODE_DELIVER_TO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    OrderUtils.saveFoodOrderLocationIntent(context, data);
                }
                shouldGetDeliverto();
            }
        } else if (requestCode == CONSTANTS.REQUEST_CODE_GPS) {
            // A GPS result other than OK starts EnableGpsActivity again under the same code, so
            // this repeats until it returns OK.
            if (resultCode == Activity.RESULT_OK) shouldGetDeliverto();
            else {
                startActivityForResult(new Intent(context, EnableGpsActivity.class), CONSTANTS.REQUEST_CODE_GPS);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A category fetch that onPause cancelled before its answer arrived starts again.
        if (categoryCall.isCanceled() && categories.isEmpty()) getCategories();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling marks the call as cancelled, which onResume checks; if the call had already
        // succeeded, categories is filled, so no fetch follows.
        categoryCall.cancel();
    }
}
