/*
 * Shows one shop's menu as a sectioned, tabbed list and lets the user fill a stored cart and go on
 * to checkout. onCreate runs getBundles, init and getMenus in that order. getBundles parses the
 * shop from the intent and stores it in the saved order. init needs that shop for the header and
 * creates the API client, and getMenus uses both. The menu response goes through processData,
 * which groups items into ordered sections and tabs. The cart lives in CartUtils storage, and
 * hasDifferentCart, set when that cart belongs to another shop, blocks adding items and checkout
 * until the user clears it.
 */
package com.lorsazo.driving;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorsazo.driving.Adapters.MenuSection;
import com.lorsazo.driving.Adapters.RecyclerView.MenuListAdapter;
import com.lorsazo.driving.CustomClasses.CustomFullscreenDialogClickListener;
import com.lorsazo.driving.CustomClasses.CustomTabLayoutOnTabSelectedListener;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.CustomViews.Dialogs.CartView;
import com.lorsazo.driving.CustomViews.Dialogs.FullscreenCartDialog;
import com.lorsazo.driving.CustomViews.FoodOrderViews.CartDetail;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Models.ShopModel;
import com.lorsazo.driving.Utils.Array.ArraySplitUtils;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;
import com.lorsazo.driving.Utils.Commons.OrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.MenuApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.StringUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

public class MenuList extends AppCompatActivity {

    /**
     * Every item fetched for the shop. getMenus appends to it, and processData and shouldShowError
     * read it. The same list instance is handed to adapt.
     */
    List<MenuModel> menus = new ArrayList<>();
    MenuListAdapter adapt;
    ShopModel shop;
    /**
     * Item id from the highlighted_menu extra. Each section built by addSection gets it, but the
     * single section built when a tab other than the first is selected does not.
     */
    int idHighlightedItem;

    Retrofit retrofit;
    MenuApiCalls menuApiCalls;

    RecyclerView rvMenu;
    View shopDetail;
    ProgressBar progressBar;
    TabLayout tlCategory;
    ErrorDialog edMenu;

    ImageView ivShop;
    TextView tvShopName, tvShopAddress, tvShopDesc;
    ImageView ivInfo, ivClose;

    Button btnCheckout, btnCart;

    /**
     * True when the stored cart holds items and the saved order's shop id differs from this shop's
     * id. Only the clear-cart choice in checkDifferentCart resets it.
     */
    private boolean hasDifferentCart = false;

    /**
     * Kept so onActivityResult can refresh the open order detail after a destination is picked;
     * null until showOrderDetail first runs.
     */
    private CartDetail cartDetail;
    /**
     * The adapter attached to rvMenu; its sections are rebuilt on every tab selection.
     */
    private SectionedRecyclerViewAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);

        // getBundles must come first: init reads shop in setShopDetail, and getMenus needs both
        // shop and the API client that init creates.
        getBundles();
        init();
        getMenus();
    }

    @Override
    public void onBackPressed() {
        // A non-empty cart asks for confirmation. Leaving empties the cart and clears the saved
        // order's shop, while staying does nothing.
        if (CartUtils.getCart(this).size() > 0) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogTheme);
            adb.setTitle(getResources().getString(R.string.are_you_sure));
            adb.setMessage(getResources().getString(R.string.cart_is_not_empty));
            adb.setPositiveButton(getResources().getString(R.string.leave), (dialogInterface, i) -> {
                CartUtils.removeAllCart(this);
                saveShop(null);

                super.onBackPressed();
            });
            adb.setNegativeButton(getResources().getString(R.string.stay), (dialogInterface, i) -> {

            });
            adb.show();
        } else {
            // With an empty cart, the saved order's shop is left as getBundles stored it.
            CartUtils.removeAllCart(this);
            super.onBackPressed();
        }
    }

    private void init() {
        rvMenu = findViewById(R.id.rvMenuList);
        shopDetail = findViewById(R.id.vShopDetail);
        progressBar = findViewById(R.id.pbMenuList);
        edMenu = findViewById(R.id.edMenuList);
        btnCheckout = findViewById(R.id.btnCheckout);
        btnCart = findViewById(R.id.btnShowCartMenuList);
        tlCategory = findViewById(R.id.tlMenu);

        tvShopName = shopDetail.findViewById(R.id.tvNameShopDetail);
        tvShopAddress = shopDetail.findViewById(R.id.tvAddressShopDetail);
        tvShopDesc = shopDetail.findViewById(R.id.tvDescShopDetail);
        ivShop = shopDetail.findViewById(R.id.ivShopDetail);
        ivInfo = shopDetail.findViewById(R.id.ivInfoShopDetail);
        ivClose = shopDetail.findViewById(R.id.ivCloseShopDetail);

        // Tab 0 shows all items: setupTab treats position 0 as show every section, and addSection
        // appends one tab per section after it.
        tlCategory.addTab(tlCategory.newTab().setText(R.string.all));

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvMenu.setLayoutManager(llm);
        // This adapter is not attached to rvMenu; it is only used here to carry the isClickable
        // flag, which itemOnClick reads.
        adapt = new MenuListAdapter(this, menus, idHighlightedItem, this::itemOnClick);

        adapter = new SectionedRecyclerViewAdapter();
        rvMenu.setAdapter(adapter);

        Gson gson = new Gson();
        // Reads the current_food_order_id preference as JSON; a missing value parses to null.
        FoodOrder foodOrder = gson.fromJson(PreferenceUtils.getData(this, "current_food_order_id", null), FoodOrder.class);
        // A stored current food order marks items as not clickable; itemOnClick then ignores taps.
        if (foodOrder != null) adapt.isClickable = false;

        retrofit = RetrofitInstance.getNetworkInstance();
        menuApiCalls = retrofit.create(MenuApiCalls.class);

        btnCheckout.setOnClickListener(view -> pickDeliver());
        btnCart.setOnClickListener(view -> showCart());

        // The shop is sent to ShopDetailActivity as JSON under shop_data, the same key getBundles
        // reads.
        ivInfo.setOnClickListener(view -> startActivity(new Intent(this, ShopDetailActivity.class).putExtra("shop_data", new Gson().toJson(shop))));
        ivClose.setOnClickListener(view -> onBackPressed());

        setShopDetail();
        // Sets the cart and checkout buttons from whatever cart is already stored, before any menu
        // arrives.
        shouldDisplayPlaceOrderButton();
    }

    private void pickDeliver() {
        // A cart from another shop stops checkout here, and the clear-cart dialog from
        // checkDifferentCart is shown instead.
        if (checkDifferentCart()) return;

        OrderModel model = OrderUtils.getSavedOrder(this);

        // An empty cart only shows a toast.
        if (CartUtils.getCart(this).size() > 0) {
            // Without a destination the location picker opens first; its result comes back in
            // onActivityResult under REQUEST_CODE_DELIVER_TO.
            if (!model.isDestinationSet()) {
                startActivityForResult(OrderUtils.getLocationPickerIntent(this), CONSTANTS.REQUEST_CODE_DELIVER_TO);
            } else {
                showOrderDetail();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.cart_is_empty), Toast.LENGTH_SHORT).show();
        }
    }

    private void showOrderDetail() {
        OrderModel orderModel = OrderUtils.getSavedOrder(this);

        cartDetail = new CartDetail(this);
        // Closing the detail recounts the cart for the buttons, since the cart may have changed
        // inside it.
        cartDetail.setDismissListener((dialogInterface) -> shouldDisplayPlaceOrderButton());
        cartDetail.setShop(orderModel.getShop());
        cartDetail.show();
    }

    private void showCart() {
        CartView cv = new CartView(this);
        // The cart dialog can change items, so its dismissal refreshes the button label and
        // visibility.
        cv.setDismissListener(dialogInterface -> shouldDisplayPlaceOrderButton());
        cv.show();
    }

    private void itemOnClick(MenuModel item) {
        // With the clickable flag off, the tap is dropped without feedback. A cart from another
        // shop shows the clear-cart dialog instead of the item dialog.
        if (!adapt.isClickable) return;
        if (checkDifferentCart()) return;

        FullscreenCartDialog fcd = new FullscreenCartDialog(this);
        fcd.setClickListener(new CustomFullscreenDialogClickListener() {
            @Override
            public void onOkClicked() {
                // Runs when the dialog confirms the item; the refresh picks up the new cart size.
                fcd.showAddDefaultToast();
                shouldDisplayPlaceOrderButton();
            }
        });
        fcd.showCartDialog(item);
    }

    /**
     * The dialog is asynchronous, so the return value is the flag before the user answers. Callers
     * abort, and after choosing clear cart the user must repeat the action.
     */
    private boolean checkDifferentCart() {
        if (hasDifferentCart) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogTheme);
            adb.setTitle(getResources().getString(R.string.has_other_cart));
            adb.setMessage(getResources().getString(R.string.has_other_cart_detail));
            adb.setPositiveButton(getResources().getString(R.string.clear_cart), (dialogInterface, i) -> {
                // Clearing the cart ends the conflict. The saved order's shop needs no change
                // because getBundles already stored this shop.
                CartUtils.removeAllCart(this);
                hasDifferentCart = false;
                shouldDisplayPlaceOrderButton();
            });
            adb.setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> {

            });

            adb.show();
        }
        return hasDifferentCart;
    }

    /**
     * The label joins see_cart with the item count through StringUtils.addBrackets; for example, a
     * cart of 3 entries gives see_cart with "3 items". Both buttons hide when the cart has no
     * entries.
     */
    public void shouldDisplayPlaceOrderButton() {
        String text = StringUtils.addBrackets(getResources().getString(R.string.see_cart), CartUtils.getCart(this).size() + " " + getResources().getString(R.string.items));
        btnCart.setText(text);

        if (CartUtils.getCart(this).size() > 0) {
            btnCart.setVisibility(View.VISIBLE);
            btnCheckout.setVisibility(View.VISIBLE);
        } else {
            btnCart.setVisibility(View.GONE);
            btnCheckout.setVisibility(View.GONE);
        }
    }

    private void getBundles() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // shop_data must hold a ShopModel as JSON; the header and the menu request both use
            // this shop.
            shop = new Gson().fromJson(extras.getString("shop_data"), ShopModel.class);

            // The stored cart is checked against the saved order's shop before saveShop overwrites
            // it. For example, a cart from shop 4 opened on shop 7 sets hasDifferentCart.
            if (CartUtils.getCart(this).size() > 0) {
                if (OrderUtils.getSavedOrder(this).getIdShop() != shop.getId()) {
                    hasDifferentCart = true;
                }
            }
            // From here the saved order points to this shop, even when the cart belongs to
            // another.
            saveShop(shop);

            // getInt yields 0 when highlighted_menu is absent.
            idHighlightedItem = extras.getInt("highlighted_menu");
        }
    }

    private void setShopDetail() {
        tvShopName.setText(shop.getName());
        tvShopAddress.setText(shop.getAddress());
        tvShopDesc.setText(shop.getDetail());

        ImageLoadingUtils.showShopImage(this, shop.getPicture(), ivShop);

        // Tapping the picture opens it in ImageViewerActivity with the shop name as title.
        ivShop.setOnClickListener(view -> {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra("title", shop.getName());
            intent.putExtra("imageUrl", shop.getPicture());
            startActivity(intent);
        });
    }

    /**
     * Loads the saved order, replaces its shop (null clears it) and writes it back, keeping the
     * order's other fields.
     */
    private void saveShop(ShopModel shop) {
        OrderModel model = OrderUtils.getSavedOrder(this);
        model.setShop(shop);

        OrderUtils.saveOrder(this, model);
    }

    public void getMenus() {
        // Requests the menu with the stored API token and the shop id; the progress bar hides on
        // both outcomes.
        menuApiCalls.get(PreferenceUtils.getApiToken(this), shop.getId()).enqueue(new RetrofitResponseHandler<List<MenuModel>>(this) {
            @Override
            public void onCallSuccess(List<MenuModel> data) {
                progressBar.setVisibility(View.GONE);

                // Items are appended, so menus would grow if this ran again without clearing it.
                menus.addAll(data);
                processData();
            }

            @Override
            public void onFailed(Throwable t) {
                // On failure, menus stays empty and no not-found state is shown, because
                // shouldShowError runs only on success.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void processData() {
        // LinkedHashMap keeps insertion order, which fixes both section order and tab order:
        // popular, then promo, then the groups from splitMenu.
        Map<String, List<MenuModel>> map = new LinkedHashMap<>();
        Map<String, List<MenuModel>> specialMap = ArraySplitUtils.splitSpecial(menus);

        // Popular and promo sections are added only when they hold items; their titles are
        // localized strings, while the lookup keys are fixed.
        if (specialMap.get("popular").size() > 0) {
            map.put(getResources().getString(R.string.popular), specialMap.get("popular"));
        }
        if (specialMap.get("promo").size() > 0) {
            map.put(getResources().getString(R.string.promo), specialMap.get("promo"));
        }

        // A group whose key equals an existing title replaces that list but keeps the earlier
        // position.
        map.putAll(ArraySplitUtils.splitMenu(menus));

        addSection(map, true);
        setupTab(map);
        shouldShowError();
    }

    /**
     * Adds one MenuSection per map entry in map order and, when addTab is true, a tab with the
     * same title. Tab selection calls it with false so tabs are not duplicated.
     */
    private void addSection(Map<String, List<MenuModel>> map, boolean addTab) {
        for (Map.Entry<String, List<MenuModel>> entry : map.entrySet()) {
            MenuSection section = new MenuSection(this, entry.getKey(), entry.getValue(), (section1, item) -> itemOnClick(item));
            if (addTab) tlCategory.addTab(tlCategory.newTab().setText(entry.getKey()));
            section.setIdHighlight(idHighlightedItem);
            adapter.addSection(section);
        }
        // One full refresh after all sections are added.
        adapter.notifyDataSetChanged();
    }

    private void setupTab(Map<String, List<MenuModel>> map) {
        tlCategory.addOnTabSelectedListener(new CustomTabLayoutOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection starts from an empty list. Selecting the promo tab clears all
                // sections and adds only the promo list. Selecting tab 0 re-adds every section,
                // then stops at the null lookup unless a group shares that tab's title.
                adapter.removeAllSections();
                if (tab.getPosition() == 0) addSection(map, false);
                if (tab.getText() == null) return;
                if (map.get(tab.getText().toString()) == null) return;

                adapter.addSection(new MenuSection(MenuList.this, tab.getText().toString(),
                        map.get(tab.getText().toString()),
                        (section, item) -> itemOnClick(item))
                );
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void shouldShowError() {
        // Shows the not-found state when the fetch returned no items.
        if (menus.size() < 1) {
            edMenu.setVisibility(View.VISIBLE);
            edMenu.toNotFound();
        } else {
            edMenu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_DELIVER_TO is the location picker started from pickDeliver; an open
        // cartDetail gets its destination refreshed.
        if (requestCode == CONSTANTS.REQUEST_CODE_DELIVER_TO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Stores the picked location from the result intent in the food order; an open
                // detail then resets its destination.
                OrderUtils.saveFoodOrderLocationIntent(this, data);
                if (cartDetail != null) cartDetail.resetDestination();
            }
        }
    }
}
