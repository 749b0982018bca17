package com.lorsazo.driving.Utils.Array;

import android.util.ArrayMap;

import com.lorsazo.driving.Models.CategoryModel;
import com.lorsazo.driving.Models.MenuModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArraySplitUtils {

    public static final String POPULAR = "popular";
    public static final String PROMO = "promo";

    /**
     * split menu into category : List
     *
     * @param array array of menu
     * @return Map<String, List < MenuModel>> map
     */
    public static Map<String, List<MenuModel>> splitMenu(List<MenuModel> array) {
        // ArrayMap keeps keys sorted by hash, so category order in the result is not the order of
        // first appearance.
        Map<String, List<MenuModel>> result = new ArrayMap<>();

        for (MenuModel menuModel : array) {
            for (CategoryModel category : menuModel.getCategories()) {
                // A menu listed under several categories lands in each of those lists; a category
                // repeated on one menu adds that menu twice.
                List<MenuModel> menuModels = result.get(category.getName());
                if (menuModels == null) {
                    menuModels = new ArrayList<>();
                }

                menuModels.add(menuModel);
                // Putting back an existing list is harmless; it is only needed the first time,
                // when the list was just created.
                result.put(category.getName(), menuModels);
            }
        }

        return result;
    }

    /**
     * split menu into 2 (special) category: popular, promo
     *
     * @param array array of menu
     * @return Map<String, List < MenuModel>>
     */
    public static Map<String, List<MenuModel>> splitSpecial(List<MenuModel> array) {
        // Both keys are always present; an empty input gives two empty lists.
        Map<String, List<MenuModel>> result = new ArrayMap<>();

        List<MenuModel> promos = new ArrayList<>();
        List<MenuModel> populars = new ArrayList<>();

        for (MenuModel menuModel : array) {
            // Menus without special data are skipped; one menu can be both popular and promo and
            // then appears in both lists.
            if (menuModel.getSpecialMenu() != null) {
                if (menuModel.getSpecialMenu().isPopular()) {
                    populars.add(menuModel);
                }

                if (menuModel.getSpecialMenu().isPromo()) {
                    promos.add(menuModel);
                }
            }
        }

        result.put(ArraySplitUtils.PROMO, promos);
        result.put(POPULAR, populars);

        return result;
    }

}
