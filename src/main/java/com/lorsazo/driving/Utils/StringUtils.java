/*
 * Builds display strings: bracketed and multiplied labels, thousand-grouped rupiah amounts, HTML
 * spans, and a comma-separated list of category names.
 */
package com.lorsazo.driving.Utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.lorsazo.driving.Models.CategoryModel;
import com.lorsazo.driving.Models.MenuModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {
    public static String addBrackets(String string) {
        return "(" + string + ")";
    }

    public static String addBrackets(String prefix, String string) {
        return prefix + addBrackets(string);
    }

    public static String addBrackets(String prefix, String string, String suffix) {
        return addBrackets(prefix, string) + suffix;
    }

    public static String addMultiplication(String prefix, String suffix) {
        return prefix + " * " + suffix;
    }

    public static String formatMoney(double money) {
        // The pattern groups thousands and drops decimals, rounding half to even and using the
        // default locale's separator, so 1234567.5 becomes "1,234,568" where the separator is a
        // comma.
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(money);
    }

    public static String getShowableMoney(double money) {
        return "Rp." + formatMoney(money);
    }

    public static Spanned getSpanned(String string) {
        // The flagged overload exists from API 24; older versions use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(string);
        }
    }

    public static String getCategoriesString(List<MenuModel> menuModels) {
        StringBuilder categoryString = new StringBuilder();
        // Keeps distinct names in the order first seen across all menus; null menu and category
        // lists are skipped.
        List<String> existing = new ArrayList<>();
        if (menuModels != null)
            for (MenuModel menu: menuModels)
                if (menu.getCategories() != null)
                    for (CategoryModel category: menu.getCategories())
                        if (!existing.contains(category.getName()))
                            existing.add(category.getName());
        for (String category: existing)
            categoryString.append(category).append(", ");
        String categoryStr = categoryString.toString();
        // Any non-empty result ends in ", ", so the last two characters are cut, and with no names
        // the result is empty; e.g. names A and B give "A, B".
        if (categoryStr.length() > 1)
            categoryStr = categoryStr.substring(0, categoryStr.length() - 2);
        return categoryStr;
    }
}
