/*
 * Checks the food-ordering rules that need no server: the cart kept through the application, the
 * request body an OrderModel builds, menu grouping into special sections and categories,
 * conversion of a server FoodOrder into an OrderModel, and the mapping from status to animation
 * and title. Menus are parsed from hand-built JSON with Gson, so they go through the same field
 * names the app reads. The cart test changes stored state as it goes, so its steps must run in the
 * order written.
 */
package com.lorsazo.driving;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.Containers.DecodedCartModel;
import com.lorsazo.driving.Models.FoodOrder;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.Models.OrderModel;
import com.lorsazo.driving.Utils.Array.ArraySplitUtils;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.ConverterUtils;
import com.lorsazo.driving.Utils.Commons.DeliveryStatusUtils;
import com.lorsazo.driving.Utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The rules the food jobs rest on: cart, order body, menu sections, conversions, statuses. */
@RunWith(RobolectricTestRunner.class)
public class FoodRulesTest {
    /**
     * Robolectric's application, passed as the context to every CartUtils and DeliveryStatusUtils
     * call.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a MenuModel by parsing JSON, so serialized names are exercised; special is raw JSON
     * for special_menu and is left out when null, e.g. menu(3, 15000, null) parses
     * {"id":3,"name":"m3","price":15000.0,"categories":[]}.
     */
    private static MenuModel menu(int id, double price, String special, String... categories) {
        StringBuilder json = new StringBuilder("{\"id\":" + id + ",\"name\":\"m" + id + "\",\"price\":" + price);
        if (special != null) json.append(",\"special_menu\":").append(special);
        json.append(",\"categories\":[");
        for (int i = 0; i < categories.length; i++) json.append(i > 0 ? "," : "").append("{\"name\":\"").append(categories[i]).append("\"}");
        return new Gson().fromJson(json.append("]}").toString(), MenuModel.class);
    }

    @Test
    public void cartAddsReplacesRemovesAndTotals() {
        // Adding id 9 with amount 0 leaves it out, and re-adding id 3 replaces its amount and note
        // in place, so two lines remain with id 3 first.
        CartUtils.addToCart(app, 3, 2, "spicy");
        CartUtils.addToCart(app, 7, 1, "");
        CartUtils.addToCart(app, 9, 0, "");
        CartUtils.addToCart(app, 3, 4, "mild");
        List<CartModel> cart = CartUtils.getCart(app);
        assertEquals(2, cart.size());
        assertEquals(4, cart.get(0).getAmount());
        assertEquals("mild", cart.get(0).getNote());

        DecodedCartModel decoded = CartUtils.decodeCart(cart);
        assertEquals(Arrays.asList(3, 7), decoded.getIdMenus());
        assertEquals(Arrays.asList(4, 1), decoded.getQtys());

        // Only the first line gets a menu; the total is price times amount, 15000 × 4 = 60000,
        // while the line with no menu counts 0.
        cart.get(0).setMenu(menu(3, 15000, null));
        CartUtils.saveCart(app, cart);
        assertEquals(60000, CartUtils.getTotalItem(app), 0);
        assertEquals(0, cart.get(1).getTotalPrice(), 0);

        // Adding an existing id with amount 0 removes that line, leaving only 7.
        CartUtils.addToCart(app, 3, 0, "");
        assertEquals(Collections.singletonList(7), CartUtils.decodeCart(CartUtils.getCart(app)).getIdMenus());
        CartUtils.removeAllCart(app);
        assertEquals(0, CartUtils.getCart(app).size());
    }

    @Test
    public void orderBodyAndDistanceText() {
        OrderModel order = new OrderModel();
        order.setNote("gate 2");
        order.setNameDest("Jl. Merdeka 1");
        order.setLatDest(-8.5f);
        order.setIdShop(3);
        order.setDistance(2500);
        CartModel line = new CartModel();
        line.setIdMenu(301);
        line.setAmount(2);
        order.addOrderDetail(line);

        // Distance is set as the int 2500 but read back as the double 2500.0, and order_detail is
        // a JSON string with only idMenu and amount because note and menu were never set.
        Map<String, Object> body = order.getRequestBody();
        assertEquals("food_order", body.get("order_type"));
        assertEquals("gate 2", body.get("note"));
        assertEquals("Jl. Merdeka 1", body.get("dest_name"));
        assertEquals(-8.5f, body.get("lat_dest"));
        assertEquals(3, body.get("id_shop"));
        assertEquals(2500.0, body.get("distance_in_meter"));
        assertEquals("[{\"idMenu\":301,\"amount\":2}]", body.get("order_detail"));
        // 2500 meters becomes 2.5 KM, while 0 stays in meters with one decimal.
        assertEquals("2.5 KM", order.getDistanceString());
        order.setDistance(0);
        assertEquals("0.0 M", order.getDistanceString());
    }

    @Test
    public void menuSectionsAndCategoriesText() {
        MenuModel both = menu(1, 1, "{\"is_popular\":true,\"is_promo\":true}", "Drinks");
        MenuModel promo = menu(2, 1, "{\"is_popular\":false,\"is_promo\":true}", "Snacks", "Desserts");
        MenuModel plain = menu(3, 1, null, "Drinks", "Snacks");
        List<MenuModel> menus = Arrays.asList(both, promo, plain);

        // The first menu lands in both sections and the second only in promo; with no special_menu
        // the third is in neither, and an empty input still gives both keys with empty lists.
        Map<String, List<MenuModel>> special = ArraySplitUtils.splitSpecial(menus);
        assertEquals(Collections.singletonList(both), special.get(ArraySplitUtils.POPULAR));
        assertEquals(Arrays.asList(both, promo), special.get(ArraySplitUtils.PROMO));
        Map<String, List<MenuModel>> empty = ArraySplitUtils.splitSpecial(new ArrayList<>());
        assertEquals(0, empty.get(ArraySplitUtils.POPULAR).size());
        assertEquals(0, empty.get(ArraySplitUtils.PROMO).size());

        // A menu goes into every category it names; three distinct names give three keys, each
        // list in input order.
        Map<String, List<MenuModel>> byCategory = ArraySplitUtils.splitMenu(menus);
        assertEquals(3, byCategory.size());
        assertEquals(Arrays.asList(both, plain), byCategory.get("Drinks"));
        assertEquals(Arrays.asList(promo, plain), byCategory.get("Snacks"));

        // Names are joined once each in order of first appearance; no categories or a null list
        // give an empty string.
        assertEquals("Drinks, Snacks, Desserts", StringUtils.getCategoriesString(menus));
        assertEquals("", StringUtils.getCategoriesString(Collections.singletonList(menu(4, 1, null))));
        assertEquals("", StringUtils.getCategoriesString(null));
    }

    @Test
    public void serverOrderConvertsToOrderModel() {
        // The %s slot sets id_driver, so one template covers an assigned and a null driver.
        String json = "{\"id\":6,\"payment_method\":1,\"shop\":{\"id\":3,\"name\":\"Kopi Pagi\"},"
                + "\"order_details\":[{\"idMenu\":301,\"amount\":2,\"note\":\"no ice\",\"menu\":{\"id\":301,\"price\":15000}}],"
                + "\"food_order_online\":{\"lat_dest\":-8.65,\"lng_dest\":115.21,\"dest_name\":\"Jl. Merdeka 1\",\"note\":\"gate\",%s}}";
        OrderModel order = ConverterUtils.foodOrderToOrder(new Gson().fromJson(String.format(json, "\"id_driver\":12"), FoodOrder.class));
        assertEquals(3, order.getIdShop());
        assertEquals("Kopi Pagi", order.getShop().getName());
        assertEquals(1, order.getPaymentMethod());
        assertEquals("Jl. Merdeka 1", order.getNameDest());
        assertEquals("gate", order.getNote());
        assertEquals(-8.65f, order.getLatDest(), 0);
        assertEquals(12, order.getIdDriver());
        CartModel line = order.getOrderDetail().get(0);
        assertEquals(301, line.getIdMenu());
        assertEquals("no ice", line.getNote());
        // Shop and payment come from the top level, destination, note and driver from
        // food_order_online; the line total is 2 × 15000 = 30000.
        assertEquals(30000, line.getTotalPrice(), 0);

        OrderModel waiting = ConverterUtils.foodOrderToOrder(new Gson().fromJson(String.format(json, "\"id_driver\":null"), FoodOrder.class));
        assertEquals(0, waiting.getIdDriver());
    }

    @Test
    public void foodStatusesGiveTheirTitlesAndAnimations() {
        int[] animations = {R.raw.search, R.raw.motor, R.raw.cooking, R.raw.motor, R.raw.check, R.raw.empty_cart};
        String[] titles = {"Finding driver", "Driver found", "Driver arrived at the shop", "Food is ready", "Enjoy your meal", "Nothing to show"};
        // Statuses 0 to 5 index both arrays; i is copied because the lambda can only capture an
        // effectively final variable.
        for (int status = 0; status <= 5; status++) {
            int i = status;
            DeliveryStatusUtils.processStatus(app, status, (animation, title, detail) -> {
                assertEquals(animations[i], animation);
                assertEquals(titles[i], title);
            });
        }
    }
}
