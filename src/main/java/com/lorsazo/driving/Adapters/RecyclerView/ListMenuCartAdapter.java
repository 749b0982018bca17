/*
 * Shows cart lines in a RecyclerView, one row per cart entry. Each row holds the menu name with
 * its amount, the line total, an "amount × unit price" line, an optional note and the menu
 * picture. A tap on the picture opens ImageViewerActivity for that menu. A tap on the row goes to
 * an optional listener that can be set or replaced at any time through setItemClickListener.
 * Entries whose menu is null are not bound at all.
 */
package com.lorsazo.driving.Adapters.RecyclerView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.ImageViewerActivity;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.Utils.StringUtils;
import com.lorsazo.driving.ViewHolders.MenuCartViewHolder;

import java.util.List;

public class ListMenuCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<CartModel> cart;
    /**
     * This stays null until setItemClickListener is called. It is read when the row is tapped, not
     * when it is bound.
     */
    private ItemClickListener itemClickListener;

    public ListMenuCartAdapter(Context context, List<CartModel> cart) {
        this.context = context;
        this.cart = cart;
    }

    /**
     * A null listener (set while the cart reloads) leaves the rows inert.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_menu_cart, parent, false);
        return new MenuCartViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CartModel cartModel = cart.get(position);
        MenuModel menu = cartModel.getMenu();

        // With no menu there is nothing to show, so the whole row binding, including the click
        // handlers, is skipped.
        if (menu != null) {
            MenuCartViewHolder h = (MenuCartViewHolder) holder;
            // The menu name and the amount are joined by StringUtils.addBrackets. The amount is
            // turned into a string first because the helper takes strings.
            h.tvName.setText(StringUtils.addBrackets(menu.getName(), String.valueOf(cartModel.getAmount())));
            h.tvTotal.setText(StringUtils.getShowableMoney(cartModel.getTotalPrice()));
            // This pairs the amount with the formatted unit price of the menu, while tvTotal above
            // shows the cart entry's own total.
            h.tvPrice.setText(StringUtils.addMultiplication(String.valueOf(cartModel.getAmount()), StringUtils.getShowableMoney(menu.getPrice())));
            // The note must be non-null. A note made only of spaces trims to empty, so it is
            // hidden just like an empty one.
            if (!cartModel.getNote().trim().isEmpty()) {
                h.tvNote.setText(cartModel.getNote());
                h.tvNote.setVisibility(View.VISIBLE);
            } else {
                // GONE is set explicitly because a recycled row may have shown a note for an
                // earlier entry.
                h.tvNote.setVisibility(View.GONE);
            }
            ImageLoadingUtils.showMenuImage(context, menu.getPicture(), h.ivMenuCart);
            h.ivMenuCart.setOnClickListener(view -> {
                // The viewer receives the menu name under "title" and the picture under
                // "imageUrl".
                Intent intent = new Intent(context, ImageViewerActivity.class);
                intent.putExtra("title", menu.getName());
                intent.putExtra("imageUrl", menu.getPicture());
                context.startActivity(intent);
            });
            h.itemView.setOnClickListener(view -> {
                // The null check runs at tap time, so a listener set or cleared after binding
                // takes effect without a rebind.
                if (itemClickListener != null) itemClickListener.onItemClicked(menu);
            });
        }
    }

    @Override
    public int getItemCount() {
        return cart.size();
    }

    public interface ItemClickListener {
        void onItemClicked(MenuModel menu);
    }
}
