/*
 * Shows one MenuModel as a flat card with picture, name, detail and price, reusing the cart item
 * layout. The constructors bind the layout, and each setMenuModel call fills it again.
 */
package com.lorsazo.driving.CustomViews.FoodOrderViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.Utils.StringUtils;

public class MenuView extends FrameLayout {

    private ImageView ivMenu;
    private TextView tvName;
    private TextView tvDetail;
    private TextView tvPrice;
    private CardView cvMenu;


    /**
     * Last model set; setVariables reads every shown value from it.
     */
    private MenuModel menuModel;


    public MenuView(@NonNull Context context) {
        super(context);
        init();
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        View view = inflate(getContext(), R.layout.layout_menu_cart, this);

        ivMenu = view.findViewById(R.id.ivMenuCart);
        tvName = view.findViewById(R.id.tvNameMenuCart);
        tvDetail = view.findViewById(R.id.tvNoteMenuCart);
        // The field tvPrice is bound to the total text view, while tvUnitPrice below is the
        // separate per-item price view that gets hidden.
        tvPrice = view.findViewById(R.id.tvTotalMenuCart);
        cvMenu = view.findViewById(R.id.cvMenuCart);
        TextView tvUnitPrice = view.findViewById(R.id.tvPriceMenuCart);

        // A transparent background and zero elevation remove the card look, so the item sits flat
        // in its parent.
        cvMenu.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        cvMenu.setCardElevation(0);

        tvUnitPrice.setVisibility(GONE);
    }

    /**
     * setVariables reads the model straight away, so a null model throws as soon as its getters
     * are called.
     */
    public void setMenuModel(MenuModel menuModel) {
        this.menuModel = menuModel;
        setVariables();
    }

    private void setVariables(){
        tvName.setText(menuModel.getName());
        tvDetail.setText(menuModel.getDetail());
        // The price uses StringUtils.getShowableMoney, the same formatting that MenuQuery applies.
        tvPrice.setText(StringUtils.getShowableMoney(menuModel.getPrice()));

        ImageLoadingUtils.showMenuImage(getContext(), menuModel.getPicture(), ivMenu);
    }

}
