/*
 * Shows a shop's menu items as cards with name, detail, price and picture. The item whose id
 * equals idHighlight gets a highlight background, and unavailable items get a grey card and a "not
 * available" label. Popular and promo badges follow the item's special-menu flags. A tap on the
 * picture opens ImageViewerActivity. A tap on the card goes to the listener only when the item is
 * available and the public isClickable flag was true at bind time; otherwise a short toast is
 * shown or the row has no handler.
 */
package com.lorsazo.driving.Adapters.RecyclerView;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.ImageViewerActivity;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.Utils.StringUtils;
import com.lorsazo.driving.ViewHolders.MenuViewHolder;

import java.util.List;

public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is read only in onBindViewHolder, so changing it affects rows bound afterwards. Rows
     * already on screen keep their handler until they are rebound.
     */
    public boolean isClickable = true;
    Context context;
    List<MenuModel> items;
    /**
     * This is the id of the one menu item to mark. If no item has this id, no row is highlighted.
     */
    int idHighlight;
    OnMenuItemClickListener listener;

    public MenuListAdapter(Context context, List<MenuModel> items, int idHighlight, OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.idHighlight = idHighlight;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_recycler_menu, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuModel item = items.get(position);
        MenuViewHolder menuHolder = (MenuViewHolder) holder;

        menuHolder.tvName.setText(item.getName());
        menuHolder.tvDetail.setText(item.getDetail());
        menuHolder.tvPrice.setText(StringUtils.getShowableMoney(item.getPrice()));
        ImageLoadingUtils.showMenuImage(context, item.getPicture(), menuHolder.ivMenu);
        Log.d("TAG", "onBindViewHolder: trying to set onclick");
        // The image opens the full viewer with "title" and "imageUrl" extras. This is separate
        // from the row click and is set even when isClickable is false.
        menuHolder.ivMenu.setOnClickListener(view -> {
            Log.d("TAG", "onBindViewHolder: image click set");
            Intent intent = new Intent(context, ImageViewerActivity.class);
            intent.putExtra("title", item.getName());
            intent.putExtra("imageUrl", item.getPicture());
            context.startActivity(intent);
        });

        // The highlight colour wins over the grey card, so an unavailable highlighted item keeps
        // the highlight colour and only gains the "not available" label.
        if (item.getId() == idHighlight) {
            menuHolder.cvMenu.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryOpacity));
            if (item.isAvailable()) menuHolder.tvNotAvailable.setVisibility(View.GONE);
            else menuHolder.tvNotAvailable.setVisibility(View.VISIBLE);
        } else {
            // Non-highlighted rows set both colour and label in every case, so a recycled card
            // never keeps an earlier item's state.
            if (item.isAvailable()) {
                menuHolder.cvMenu.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                menuHolder.tvNotAvailable.setVisibility(View.GONE);
            } else {
                menuHolder.cvMenu.setCardBackgroundColor(context.getResources().getColor(R.color.colorGrey));
                menuHolder.tvNotAvailable.setVisibility(View.VISIBLE);
            }
        }

        // Without special-menu data, both badges are hidden. With it, each badge shows on its own,
        // so an item can show popular, promo, both or neither.
        if (item.getSpecialMenu() != null) {
            Log.d("sp", "onBindViewHolder: special menu is not null hence should be visible");
            int popularVisibility = item.getSpecialMenu().isPopular() ? View.VISIBLE : View.GONE;
            int promoVisibility = item.getSpecialMenu().isPromo() ? View.VISIBLE : View.GONE;

            menuHolder.tvPopular.setVisibility(popularVisibility);
            menuHolder.tvPromo.setVisibility(promoVisibility);
        } else {
            Log.d("sp", "onBindViewHolder: special menu is null");
            menuHolder.tvPopular.setVisibility(View.GONE);
            menuHolder.tvPromo.setVisibility(View.GONE);
        }

        // When false, the listener is cleared, so a recycled row keeps none from an earlier bind.
        if (isClickable) {
            menuHolder.itemView.setOnClickListener(view -> {
                // The availability check runs at tap time against the bound item. An unavailable
                // item shows the menu_not_available toast and never reaches the listener.
                if (item.isAvailable()) listener.onMenuItemClick(item);
                else Toast.makeText(context, context.getResources().getString(R.string.menu_not_available), Toast.LENGTH_SHORT).show();
            });
        } else {
            menuHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuModel menu);
    }
}
