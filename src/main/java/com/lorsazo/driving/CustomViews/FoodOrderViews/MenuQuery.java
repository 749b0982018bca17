/*
 * Builds a detached row view for one menu result showing its name, formatted price and picture,
 * all filled once in the constructor; get returns that view for the caller to attach.
 */
package com.lorsazo.driving.CustomViews.FoodOrderViews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.Utils.StringUtils;

public class MenuQuery {
    Context context;
    View rootView;
    public TextView tvMenu;
    public TextView tvPrice;
    ImageView ivPhoto;

    String menu;
    double price;
    String url;


    public MenuQuery(Context context, String menu, double price, String url){
        this.context = context;
        this.menu = menu;
        this.price = price;
        this.url = url;

        init();
    }

    private void init(){
        // Inflated with a null parent, so the row is attached nowhere and the layout root's layout
        // parameters are not applied until a caller adds it.
        rootView = View.inflate(context, R.layout.layout_query_menu, null);
        tvMenu = rootView.findViewById(R.id.tvMenuQueryMenu);
        tvPrice = rootView.findViewById(R.id.tvPriceQueryMenu);
        ivPhoto = rootView.findViewById(R.id.ivQueryMenu);

        String priceText = StringUtils.getShowableMoney(price);
        tvMenu.setText(menu);
        tvPrice.setText(priceText);
        ImageLoadingUtils.showMenuImage(context, url, ivPhoto);
    }

    public View get() {
        return rootView;
    }
}
