/*
 * Robolectric tests that drive the food-ordering screens against a local BackendServer held in
 * server. Most tests log in, set the location permission, start an activity and wait for server
 * data to appear. They then assert on views, the saved order, the cart, dialogs, toasts and
 * started intents. Screens are chained by starting the next activity with the intent the previous
 * one started, so each flow runs end to end. The class Config gives a 400 by 1600 dp screen, and
 * one test overrides it with a small screen.
 */
package com.lorsazo.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.OrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;

/**
 * Food home, delivery address, shop search, menu, cart and checkout, on a tall screen
 * so lists lay out more rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FoodJobsTest extends ServerTest {
    /**
     * Shop JSON in the shape ShopModel reads. It has no menu key, so its getMenu would be null.
     */
    private static final String KOPI_PAGI = "{\"id\":3,\"name\":\"Kopi Pagi\",\"address\":\"Jl. Hayam Wuruk 5\","
            + "\"picture\":\"https://cdn.example/shops/3.png\",\"lat\":-8.655,\"lng\":115.23,\"is_open\":true}";

    /** Logs in and opens the home screen until its category tiles are shown. */
    private MainActivity openHome() throws Exception {
        logIn();
        // Granting location before setup lets the home screen read the position at start; with
        // false, the screen asks for the permission instead.
        allowLocation(true);
        MainActivity main = setup(MainActivity.class, null);
        // Tiles arrive from the server asynchronously, so setup alone does not show them; the wait
        // ends once the first tile is added.
        waitFor(() -> ((GridLayout) main.findViewById(R.id.glMain)).getChildCount() > 0);
        return main;
    }

    /** Opens Kopi Pagi's menu until more than the given number of its rows are shown. */
    private MenuList openKopiPagiMenu(int rows) {
        MenuList menu = setup(MenuList.class, new Intent(app, MenuList.class).putExtra("shop_data", KOPI_PAGI));
        // A child count above rows guarantees that child index rows is laid out. Checkout relies
        // on this when it clicks rows 1 and 4; row 0 is a section header.
        waitFor(() -> ((RecyclerView) menu.findViewById(R.id.rvMenuList)).getChildCount() > rows);
        return menu;
    }

    @Test
    public void foodHomeShowsTilesBannerDeliverToAndStartsSearches() throws Exception {
        MainActivity main = openHome();

        GridLayout tiles = main.findViewById(R.id.glMain);
        assertEquals(5, tiles.getChildCount());
        assertEquals("Rice", text(tiles.getChildAt(0), R.id.tvCategory));
        // With location granted, the Deliver to text is the address of the home position.
        assertEquals(addressOf(HOME_LAT, HOME_LNG), text(main.findViewById(R.id.dtHomeScreen), R.id.tvDeliverTo));
        assertEquals(View.GONE, main.findViewById(R.id.aoMainActivity).getVisibility());
        SliderView banner = main.findViewById(R.id.slider);
        assertEquals(1, banner.getChildCount());
        // Advancing the main looper's clock by three seconds lets the slider's auto scroll run,
        // moving it from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentPagePosition());

        ((SearchView) main.findViewById(R.id.svMain)).setQuery("nasi", true);
        // Submitting the search starts the next screen with the text as its query extra.
        assertEquals("nasi", next(main).getStringExtra("query"));
        tiles.getChildAt(1).performClick();
        // Tile index 1 sends category id 2; the default 0 would mean the extra was missing.
        assertEquals(2, next(main).getIntExtra("category", 0));
    }

    /**
     * A new user is asked for location; the grant fetches the tiles again without doubling them.
     * On the host's default screen every tile lies within the grid.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void newUserAllowingLocationKeepsOneSetOfTiles() throws Exception {
        logIn();
        // Without the permission the home screen still loads its tiles and asks for location.
        allowLocation(false);
        MainActivity main = setup(MainActivity.class, null);
        GridLayout tiles = main.findViewById(R.id.glMain);
        waitFor(() -> tiles.getChildCount() > 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The result callback is invoked by hand with a grant, after granting in the shadow app,
        // so the screen's own permission checks also pass.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant makes the screen fetch the tiles again; waiting and settling let that reload
        // finish before the count.
        waitFor(() -> tiles.getChildCount() > 0);
        settle();

        // Still 5, not 10: the reload replaces the tiles rather than appending to them.
        assertEquals(5, tiles.getChildCount());
        assertEquals(addressOf(HOME_LAT, HOME_LNG), text(main.findViewById(R.id.dtHomeScreen), R.id.tvDeliverTo));
        // On the small 320x470 mdpi screen, each tile's right edge must stay within the grid's
        // width.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            assertTrue(tiles.getChildAt(i).getRight() <= tiles.getWidth());
        }
    }

    @Test
    public void failedTilesLoadWhenTheErrorIsTapped() throws Exception {
        logIn();
        allowLocation(true);
        // The port is kept so the restarted server comes back at the address the app already uses.
        int port = server.port();
        // With the server stopped, the first tile request fails and the error view edMainActivity
        // appears.
        server.stop();
        MainActivity main = setup(MainActivity.class, null);
        View error = main.findViewById(R.id.edMainActivity);
        waitFor(error::isShown);
        server = BackendServer.start(port);
        // Tapping the error view retries, and the grid then reaches exactly 5 tiles.
        error.performClick();
        waitFor(() -> ((GridLayout) main.findViewById(R.id.glMain)).getChildCount() == 5);
    }

    /** The user grants location and leaves the screen before the tiles fetched again arrive. */
    @Test
    public void homeLeftBeforeTheTilesArriveLoadsThemOnReturn() throws Exception {
        logIn();
        allowLocation(false);
        // Built with an ActivityController rather than setup, so the test can pause and resume the
        // same activity.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        GridLayout tiles = home.get().findViewById(R.id.glMain);
        waitFor(() -> tiles.getChildCount() > 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(home.get()).getLastRequestedPermission();
        home.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Pausing right after the grant leaves the screen before the refetched tiles arrive;
        // settle lets that request end while the screen is paused.
        home.pause();
        settle();
        home.resume();
        // After resume the grid must hold exactly 5 tiles and show no error, so the reload done
        // while away is neither lost nor doubled.
        waitFor(() -> tiles.getChildCount() == 5);
        assertEquals(View.GONE, home.get().findViewById(R.id.edMainActivity).getVisibility());
    }

    @Test
    public void deliveryAddressIsPickedOnTheMapAndByPlaceSearch() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.dtHomeScreen).performClick();
        // The Deliver to view starts LocationPicker for a result; its intent is reused so the
        // picker gets what home passed.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        LocationPicker picker = setup(LocationPicker.class, pick.intent);
        GoogleMap map = mapOf(picker, R.id.frMapPickDeliverTo);
        // The picker's map opens on the home position.
        assertEquals(HOME_LAT, map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(addressOf(HOME_LAT, HOME_LNG), text(picker, R.id.txtPickDelivery));

        picker.findViewById(R.id.txtPickDelivery).performClick();
        // A place search result moves the camera exactly (1e-9) to that place's coordinates.
        pickPlace(picker, "Kantor Pos", "Jl. Raya 9", -8.66, 115.22);
        idle();
        assertEquals(-8.66, map.getCameraPosition().target.latitude, 1e-9);
        // The extra text becomes the saved order's note, as the check below shows.
        type(picker, R.id.txtPickDeliveryExtra, "Gate 2");
        picker.findViewById(R.id.btnPickDelivery).performClick();

        // The picker's result goes back to home, which shows "name, address" and stores the
        // coordinates and note in the saved order.
        returnResult(main, pick.intent, picker);
        assertEquals("Kantor Pos, Jl. Raya 9", text(main.findViewById(R.id.dtHomeScreen), R.id.tvDeliverTo));
        OrderModel order = OrderUtils.getSavedOrder(app);
        assertEquals(115.22, order.getLngDest(), 1e-5);
        assertEquals("Gate 2", order.getNote());
    }

    @Test
    public void pickerWithoutGeocoderServiceShowsThePinnedLocation() throws Exception {
        allowLocation(true);
        // With the geocoder reporting no service, the picker shows the fallback text Pinned
        // location instead of an address.
        GeocoderShadow.noService = true;
        LocationPicker picker = setup(LocationPicker.class, null);
        mapOf(picker, R.id.frMapPickDeliverTo);
        idle();
        assertEquals("Pinned location", text(picker, R.id.txtPickDelivery));
    }

    /** Without the location permission the picker keeps the caller's point, or picks where the user pans. */
    @Test
    public void pickerWithoutLocationPermission() throws Exception {
        allowLocation(false);
        LocationPicker denied = setup(LocationPicker.class, null);
        GoogleMap map = mapOf(denied, R.id.frMapPickDeliverTo);
        // A denial with empty arrays; the user must still be able to pick by panning.
        denied.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // Panning to -8.7, 115.17 makes that point the pick: its address is shown and the result
        // carries its latitude.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-8.7, 115.17), 17));
        waitFor(() -> text(denied, R.id.txtPickDelivery).equals(addressOf(-8.7, 115.17)));
        denied.findViewById(R.id.btnPickDelivery).performClick();
        assertEquals(-8.7, shadowOf(denied).getResultIntent().getDoubleExtra("lat", 0), 1e-9);

        LocationPicker granted = setup(LocationPicker.class, new Intent(app, LocationPicker.class)
                .putExtra("lat", -8.7f).putExtra("lng", 115.17f));
        GoogleMap start = mapOf(granted, R.id.frMapPickDeliverTo);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Even after the grant, the camera stays on the caller's point instead of jumping to the
        // device position.
        granted.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(-8.7, start.getCameraPosition().target.latitude, 1e-5);
    }

    @Test
    public void searchListsNearestFirstRefusesClosedShopAsksToClearOtherCartAndSearchesAgain() throws Exception {
        MainActivity main = openHome();
        ((GridLayout) main.findViewById(R.id.glMain)).getChildAt(3).performClick();
        // Tile 3 opens a category search whose rows come nearest first: Warung Nasi Ayu, then Kopi
        // Pagi.
        ListResult snacks = setup(ListResult.class, next(main));
        RecyclerView rows = snacks.findViewById(R.id.rvResult);
        waitFor(() -> rows.getChildCount() > 1);
        // The adapter holds 5 shops, even if fewer rows are laid out.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Warung Nasi Ayu", text(rows.getChildAt(0), R.id.tvTitleRecyclerShop));
        assertEquals("Kopi Pagi", text(rows.getChildAt(1), R.id.tvTitleRecyclerShop));

        // One cart line is added and the saved order is tied to shop 2, so tapping the first shop
        // meets a cart from another shop.
        CartUtils.addToCart(app, 201, 1, "");
        OrderModel order = OrderUtils.getSavedOrder(app);
        order.setIdShop(2);
        OrderUtils.saveOrder(app, order);
        rows.getChildAt(0).findViewById(R.id.clShopRecyclerShop).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cart from another shop", text(ask.getWindow().getDecorView(), R.id.alertTitle));
        // Confirming empties the cart and opens that shop's MenuList.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MenuList.class.getName(), next(snacks).getComponent().getClassName());
        assertEquals(0, CartUtils.getCart(app).size());

        ((SearchView) main.findViewById(R.id.svMain)).setQuery("sate", true);
        ListResult sate = setup(ListResult.class, next(main));
        RecyclerView satRows = sate.findViewById(R.id.rvResult);
        waitFor(() -> satRows.getChildCount() > 0);
        satRows.getChildAt(0).findViewById(R.id.clShopRecyclerShop).performClick();
        // The first sate result is closed: it shows a toast and starts no screen, since next
        // returns null.
        assertEquals("The shop is closed", ShadowToast.getTextOfLatestToast());
        assertNull(next(sate));

        ((SearchView) sate.findViewById(R.id.svToolbarMenu)).setQuery("mie", true);
        satRows.getChildAt(0).findViewById(R.id.clShopRecyclerShop).performClick();
        // A search from the result toolbar replaces the rows on the same screen; the first row
        // becomes Mie Kuah Pak Joko.
        waitFor(() -> satRows.getChildCount() > 0 && text(satRows.getChildAt(0), R.id.tvTitleRecyclerShop).equals("Mie Kuah Pak Joko"));
    }

    @Test
    public void menuShowsSectionsTabsHighlightShopInfoAndPicture() throws Exception {
        logIn();
        allowLocation(true);
        // Started directly with a query extra, without the home screen.
        ListResult result = setup(ListResult.class, new Intent(app, ListResult.class).putExtra("query", "kopi"));
        RecyclerView shops = result.findViewById(R.id.rvResult);
        waitFor(() -> shops.getChildCount() > 0);
        ((ViewGroup) shops.getChildAt(0).findViewById(R.id.llQueryMenu)).getChildAt(0).performClick();
        // Tapping the first previewed menu of the first shop opens that shop's MenuList.
        MenuList menu = setup(MenuList.class, next(result));
        RecyclerView rows = menu.findViewById(R.id.rvMenuList);
        waitFor(() -> rows.getChildCount() > 4);

        TabLayout tabs = menu.findViewById(R.id.tlMenu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
        // The tabs are All, Popular and Promo, followed by the shop's categories in order.
        assertEquals(Arrays.asList("All", "Popular", "Promo", "Snacks", "Desserts", "Drinks"), names);
        // Row 0 is a section header and row 1 the first popular item, whose card is tinted
        // colorPrimaryOpacity.
        assertEquals("Popular", text(rows.getChildAt(0), R.id.tvHeaderMenu));
        assertEquals("Kopi Susu", text(rows.getChildAt(1), R.id.tvNameMenu));
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimaryOpacity),
                ((CardView) rows.getChildAt(1)).getCardBackgroundColor().getDefaultColor());
        tabs.getTabAt(2).select();
        idle();
        // Selecting tab 2, Promo, leaves 3 adapter items.
        assertEquals(3, rows.getAdapter().getItemCount());

        menu.findViewById(R.id.ivInfoShopDetail).performClick();
        ShopDetailActivity info = setup(ShopDetailActivity.class, next(menu));
        assertEquals("Jl. Hayam Wuruk 5", text(info, R.id.tvAddressShopDetail));
        GoogleMap map = mapOf(info, R.id.frMapShopDetail);
        // The shop detail map has exactly one marker, at the shop's longitude 115.23.
        assertEquals(1, map.getMarkers().size());
        assertEquals(115.23, map.getMarkers().get(0).getPosition().longitude, 1e-9);

        menu.findViewById(R.id.ivShopDetail).performClick();
        ImageViewerActivity viewer = setup(ImageViewerActivity.class, next(menu));
        // The picture viewer is titled with the shop's name.
        assertEquals("Kopi Pagi", ((Toolbar) viewer.findViewById(R.id.tbrImageViewer)).getTitle().toString());
    }

    @Test
    public void cartItemIsAddedChangedAndRemoved() throws Exception {
        logIn();
        MenuList menu = openKopiPagiMenu(1);
        RecyclerView rows = menu.findViewById(R.id.rvMenuList);
        rows.getChildAt(1).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        // One increment in the item editor takes the amount from 1 to 2.
        editor.findViewById(R.id.btnIncrementAlertDialog).performClick();
        ((EditText) editor.findViewById(R.id.txtNoteAlertDialog)).setText("no ice");
        // The picture button opens the viewer with the menu's imageUrl and title extras while the
        // editor stays open.
        editor.findViewById(R.id.ivMenuFullscreenCart).performClick();
        Intent picture = next(menu);
        assertEquals("https://cdn.example/menus/301.png", picture.getStringExtra("imageUrl"));
        assertEquals("Kopi Susu", picture.getStringExtra("title"));
        editor.findViewById(R.id.btnAddCartFullscreenCart).performClick();
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        // The button counts cart lines, not units: one line of amount 2 reads 1 items.
        assertEquals("See cart (1 items)", text(menu, R.id.btnShowCartMenuList));

        menu.findViewById(R.id.btnShowCartMenuList).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        View cartView = cart.getWindow().getDecorView();
        RecyclerView lines = cart.findViewById(R.id.rvCartView);
        // Rp.30,000 for 2 units means 15,000 per Kopi Susu; one more unit later gives 45,000.
        waitFor(() -> text(cartView, R.id.tvTotalCartView).equals("Rp.30,000"));
        assertEquals("Kopi Susu(2)", text(lines.getChildAt(0), R.id.tvNameMenuCart));
        assertEquals("no ice", text(lines.getChildAt(0), R.id.tvNoteMenuCart));

        // Tapping a cart line reopens the editor, prefilled with the line's amount 2.
        lines.getChildAt(0).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals("2", text(change.getWindow().getDecorView(), R.id.txtAmountAlertDialog));
        change.findViewById(R.id.btnIncrementAlertDialog).performClick();
        change.findViewById(R.id.btnAddCartFullscreenCart).performClick();
        assertEquals("Item changed", ShadowToast.getTextOfLatestToast());
        lines.getChildAt(0).performClick();
        assertEquals(change, ShadowDialog.getLatestDialog());
        waitFor(() -> text(cartView, R.id.tvTotalCartView).equals("Rp.45,000"));

        lines.getChildAt(0).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        ((EditText) remove.findViewById(R.id.txtAmountAlertDialog)).setText("");
        remove.findViewById(R.id.btnAddCartFullscreenCart).performClick();
        // An empty amount is refused with a toast, and the dialog stays open.
        assertEquals("Amount cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(remove.isShowing());
        remove.findViewById(R.id.btnIncrementAlertDialog).performClick();
        // Incrementing from the empty field gives 1, so an empty field counts as 0.
        assertEquals("1", text(remove.getWindow().getDecorView(), R.id.txtAmountAlertDialog));
        ((EditText) remove.findViewById(R.id.txtAmountAlertDialog)).setText("0");
        remove.findViewById(R.id.btnAddCartFullscreenCart).performClick();
        // Amount 0 removes the line: the total drops to Rp.0 and the empty-cart view edCartView
        // shows.
        assertEquals("Item removed from cart", ShadowToast.getTextOfLatestToast());
        assertEquals("Rp.0", text(cartView, R.id.tvTotalCartView));
        assertTrue(cart.findViewById(R.id.edCartView).isShown());
        cart.dismiss();
        idle();
        // With the cart empty, checkout is hidden once the cart dialog is dismissed.
        assertEquals(View.GONE, menu.findViewById(R.id.btnCheckout).getVisibility());
    }

    @Test
    public void menuItemsAreInertWhileAFoodOrderIsUnderWay() throws Exception {
        logIn();
        // A stored current_food_order_id marks an order under way, so tapping an item opens no
        // dialog.
        PreferenceUtils.setData(app, "current_food_order_id", "{\"id\":1}");
        MenuList menu = openKopiPagiMenu(1);
        RecyclerView rows = menu.findViewById(R.id.rvMenuList);
        rows.getChildAt(1).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkoutShowsServerTotalsAndPlacesTheOrder() throws Exception {
        openHome();
        MenuList menu = openKopiPagiMenu(4);
        RecyclerView rows = menu.findViewById(R.id.rvMenuList);
        // Rows 1 and 4 are each added once with the default amount.
        for (int row : new int[]{1, 4}) {
            rows.getChildAt(row).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAddCartFullscreenCart).performClick();
        }

        menu.findViewById(R.id.btnCheckout).performClick();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The button reads Place order once the server's prices have loaded.
        waitFor(() -> text(detail, R.id.btnOrderPayment).equals("Place order"));
        settle();
        assertEquals("Kopi Pagi", text(detail, R.id.tvShopCartDetail));
        assertEquals(addressOf(HOME_LAT, HOME_LNG), text(detail.findViewById(R.id.dtCartDetail), R.id.tvDeliverTo));
        assertEquals("Rp.27,000", text(detail, R.id.tvTotalItem));
        assertEquals("Rp.9,500", text(detail, R.id.tvTransportPrice));
        assertEquals("Rp.2,700(10%)", text(detail, R.id.tvTax));
        // 27,000 for items + 9,500 transport + 2,700 tax (10% of 27,000) = 39,200.
        assertEquals("Rp.39,200", text(detail, R.id.tvTotalPayment));

        detail.findViewById(R.id.btnOrderPayment).performClick();
        Intent wait = next(menu);
        // The waiting screen receives the route's distance text and the payment JSON with
        // grand_total 39200.
        assertEquals("2.3 km", wait.getStringExtra("distance_text"));
        assertTrue(wait.getStringExtra("payment_result").contains("\"grand_total\":39200"));
        assertTrue(menu.isFinishing());
        // Placing the order finishes the menu and stores user id 1 in the saved order.
        assertEquals(1, OrderUtils.getSavedOrder(app).getIdUser());
    }

    @Test
    public void checkoutShowsAnErrorWhenThePriceCannotBeHad() throws Exception {
        openHome();
        MenuList menu = openKopiPagiMenu(1);
        RecyclerView rows = menu.findViewById(R.id.rvMenuList);
        rows.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddCartFullscreenCart).performClick();
        menu.findViewById(R.id.btnCheckout).performClick();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> text(detail, R.id.btnOrderPayment).equals("Place order"));
        settle();

        // With the API token replaced by "expired", the price request after the address change
        // fails.
        PreferenceUtils.setApiToken(app, "expired");
        detail.findViewById(R.id.dtCartDetail).performClick();
        // A new address is fed back as the picker's result, which makes checkout ask for the price
        // again.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", -8.66).putExtra("lng", 115.22).putExtra("name", "Kantor Pos"));
        // On failure the button reads An error occurred and its progress bar is hidden.
        waitFor(() -> text(detail, R.id.btnOrderPayment).equals("An error occurred"));
        assertEquals(View.GONE, detail.findViewById(R.id.pbBtnOrderPayment).getVisibility());
    }
}
