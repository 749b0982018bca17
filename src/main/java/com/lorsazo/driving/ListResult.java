/*
 * Shows shop search results for a text query and/or a category, and opens a shop's menu screen
 * when a result or one of its menu items is tapped. onCreate reads the extras, builds the views
 * and the search API, fills the params map and runs getShops; submitting the toolbar search box
 * runs getShops again with a new query. getShops waits for the current location, writes lat and
 * lng into params and enqueues the search, then appends the returned shops to the list shown by
 * the adapter. A tap opens MenuList only if the shop is open and the saved cart is empty or
 * belongs to that shop; otherwise the user is offered to clear the cart first.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.lorsazo.driving.Adapters.RecyclerView.ListResultAdapter;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.Models.ShopModel;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.OrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.LocationsRelated.DirectionUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.SearchApiCalls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ListResult extends AppCompatActivity {
    static final String TAG = ListResult.class.getSimpleName();
    LatLng currentLocation;
    RecyclerView rvItems;
    ProgressBar pb;
    ListResultAdapter adapt;
    String query;
    int idCategory;
    /**
     * While true, getShops shows the progress bar and empties the result list before each request,
     * so a new search replaces the earlier results instead of adding to them.
     */
    boolean isInitial = true;
    ErrorDialog errorDialog;
    List<ShopModel> shops = new ArrayList<>();
    /**
     * Query parameters for every search (query, id_category, lat, lng), all as strings; written by
     * setParams, the search box listener and the location callback in getShops.
     */
    Map<String, String> params = new HashMap<>();
    Retrofit retrofit;
    SearchApiCalls searchApi;
    SearchView svToolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_toolbar_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.svToolbarMenu);
        svToolbar = (SearchView) searchItem.getActionView();
        svToolbar.setIconifiedByDefault(false);
        svToolbar.setQueryHint(this.getResources().getString(R.string.search_complete));
        svToolbar.setQuery(query, false);
        svToolbar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Clearing first also drops any id_category from the launching intent, so a typed
                // search is by text only; lat and lng are written back by getShops once the
                // location arrives.
                params.clear();
                params.put("query", s);
                svToolbar.clearFocus();
                getShops();
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_result);
        getBundles();
        init();
        setParams();
        getShops();
    }

    /**
     * Runs one search with the current params. The location lookup and the network call are both
     * asynchronous, so results arrive in onResponse or onFailure after this method has returned.
     */
    private void getShops() {
        if (isInitial) {
            pb.setVisibility(View.VISIBLE);
            shops.clear();
            adapt.notifyDataSetChanged();
            errorDialog.setVisibility(View.GONE);
        }
        // The call is created before the location is known; lat and lng are put into the same
        // params map inside the location callback, just before enqueue.
        final Call<List<ShopModel>> call = searchApi.search(PreferenceUtils.getApiToken(this), params);
        try {
            new DirectionUtils().getCurrentLocation(this, latLng -> {
                params.put("lat", String.valueOf(latLng.latitude));
                params.put("lng", String.valueOf(latLng.longitude));
                Log.d(TAG, "getShops: params " + new Gson().toJson(params));
                call.enqueue(new Callback<List<ShopModel>>() {
                    @Override
                    public void onResponse(Call<List<ShopModel>> call, Response<List<ShopModel>> response) {
                        Log.d(TAG, "onResponse: call " + response.raw().request().url());
                        // The progress bar is hidden on any HTTP response, successful or not.
                        if (isInitial) pb.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // Appends to the list; because it was emptied at the start of
                                // getShops, a new search shows only its own results.
                                shops.addAll(response.body());
                                adapt.notifyDataSetChanged();
                                shouldDisplayError();
                            } else {
                                // On an empty body nothing is added and the error view keeps the
                                // state set at the start of getShops.
                                Log.d(TAG, "onResponse: body is null");
                            }
                        } else {
                            shouldDisplayError();
                            Toast.makeText(ListResult.this, getResources().getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onResponseFail : " + response.code() + " " + response.message());
                            Log.d(TAG, "onResponseFail : " + response.raw().request().url());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ShopModel>> call, Throwable t) {
                        shouldDisplayError();
                        pb.setVisibility(View.GONE);
                        Toast.makeText(ListResult.this, getResources().getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });

            });
        } catch (Exception e) {
            // Only exceptions thrown while asking DirectionUtils for the location land here, and
            // they are only logged.
            Log.e(TAG, "getShops: ", e);
        }
    }

    /**
     * Shows the not-found state when the list has no shops after a request, for example a
     * successful response with an empty array, and hides it otherwise.
     */
    void shouldDisplayError() {
        if (shops.size() < 1) {
            errorDialog.setVisibility(View.VISIBLE);
            errorDialog.toNotFound();
        } else {
            errorDialog.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the first params from the extras; for example query "pizza" and category 3 give
     * {query=pizza, id_category=3}.
     */
    private void setParams() {
        if (query != null) {
            params.put("query", query);
        }
        // 0 means no category filter; it is also what getInt returns when the "category" extra is
        // absent.
        if (idCategory != 0) {
            params.put("id_category", String.valueOf(idCategory));
        }
        if (currentLocation != null) {
            params.put("lat", String.valueOf(currentLocation.latitude));
            params.put("lng", String.valueOf(currentLocation.longitude));
        }
    }

    private void init() {
        rvItems = findViewById(R.id.rvResult);
        pb = findViewById(R.id.pbResult);
        errorDialog = findViewById(R.id.edListResult);
        // The adapter receives the shops list and reports taps on a whole result or on one of its
        // menu items back to this activity.
        adapt = new ListResultAdapter(this, shops, new ListResultAdapter.ResultItemClickListener() {
            @Override
            public void onResultItemClick(ShopModel selectedShop) {
                itemClick(selectedShop);

            }

            @Override
            public void onResultMenuItemClick(ShopModel selectedShop, MenuModel selectedShopMenu) {
                itemMenuClick(selectedShop, selectedShopMenu);
            }
        });
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setAdapter(adapt);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        retrofit = RetrofitInstance.getNetworkInstance();
        searchApi = retrofit.create(SearchApiCalls.class);
    }

    /**
     * Same flow as itemClick, plus the id of the tapped menu item so MenuList can highlight it.
     */
    private void itemMenuClick(ShopModel selectedShop, MenuModel selectedShopMenu) {
        Intent intent = new Intent(this, MenuList.class);
        intent.putExtra("shop_data", new Gson().toJson(selectedShop));
        intent.putExtra("highlighted_menu", selectedShopMenu.getId());
        if (selectedShop.isOpen()) {
            if (hasNoOtherCart(selectedShop)) {
                startActivity(intent);
            } else {
                showHasOtherCartAlert(intent);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.closed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when the cart is empty or the saved order belongs to this shop. Example: the cart holds
     * 2 items saved for shop 5 and the user taps shop 7, so this returns false and the clear-cart
     * alert is shown.
     */
    private boolean hasNoOtherCart(ShopModel selectedShop) {
        return CartUtils.getCart(this).size() <= 0 || OrderUtils.getSavedOrder(this).getIdShop() == selectedShop.getId();
    }

    /**
     * Passes the shop to MenuList as JSON; a closed shop only shows a toast and nothing opens.
     */
    private void itemClick(ShopModel selectedShop) {
        Intent intent = new Intent(this, MenuList.class);
        intent.putExtra("shop_data", new Gson().toJson(selectedShop));
        if (selectedShop.isOpen()) {
            if (hasNoOtherCart(selectedShop)) {
                startActivity(intent);
            } else {
                showHasOtherCartAlert(intent);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.closed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The positive button empties the whole cart and then opens the prepared intent; the negative
     * button only dismisses the dialog.
     */
    private void showHasOtherCartAlert(Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.has_other_cart));
        builder.setMessage(getResources().getString(R.string.has_other_cart_detail));
        builder.setPositiveButton(getResources().getString(R.string.clear_cart), (dialogInterface, i) -> {
            CartUtils.removeAllCart(ListResult.this);
            startActivity(intent);
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> {
        });
        builder.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow behaves like the Back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Reads the launch extras. Without a bundle, query stays null and idCategory stays 0, so
     * setParams adds neither.
     */
    private void getBundles() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            query = bundle.getString("query");
            idCategory = bundle.getInt("category");
            Log.i(TAG, "getBundles: query " + query + " idcateg " + idCategory + " location " + currentLocation);
        } else {
            Toast.makeText(this, getResources().getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
        }
    }
}
