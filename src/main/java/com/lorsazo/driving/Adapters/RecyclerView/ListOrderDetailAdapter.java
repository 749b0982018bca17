/*
 * Lists the lines of a placed food order. It reuses the cart row layout and MenuCartViewHolder, so
 * it shows the same fields as ListMenuCartAdapter: name with amount, total, amount × unit price,
 * optional note and picture. Unlike the cart adapter, every row is bound unconditionally, and a
 * tap always goes to the listener passed in the constructor with that row's details.
 */
package com.lorsazo.driving.Adapters.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.Models.FoodOrderDetails;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.Utils.StringUtils;
import com.lorsazo.driving.ViewHolders.MenuCartViewHolder;

import java.util.List;

public class ListOrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<FoodOrderDetails> orderDetails;
    private final onClickListener clickListener;

    public ListOrderDetailAdapter(Context context, List<FoodOrderDetails> orderDetails, onClickListener clickListener) {
        this.context = context;
        this.orderDetails = orderDetails;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This uses the same layout and holder as the cart, so both screens show order lines the
        // same way.
        return new MenuCartViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_menu_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuCartViewHolder menuCartHolder = (MenuCartViewHolder) holder;
        FoodOrderDetails details = orderDetails.get(position);
        // There is no null check here, so every detail must carry a menu. The cart adapter, by
        // contrast, skips entries with no menu.
        MenuModel menu = details.getMenu();

        menuCartHolder.tvName.setText(StringUtils.addBrackets(menu.getName(), String.valueOf(details.getAmount())));
        menuCartHolder.tvTotal.setText(StringUtils.getShowableMoney(details.getTotalPrice()));
        // The unit price comes from the menu, while the total comes from the detail record, so the
        // two are not computed from each other here.
        menuCartHolder.tvPrice.setText(StringUtils.addMultiplication(String.valueOf(details.getAmount()), StringUtils.getShowableMoney(menu.getPrice())));

        // The note must be non-null. Whitespace-only notes trim to empty and are hidden.
        if (!details.getNote().trim().isEmpty()) {
            menuCartHolder.tvNote.setText(details.getNote());
            menuCartHolder.tvNote.setVisibility(View.VISIBLE);
        } else {
            // The note is hidden again because a recycled row may still show the previous detail's
            // note.
            menuCartHolder.tvNote.setVisibility(View.GONE);
        }

        ImageLoadingUtils.showMenuImage(context, menu.getPicture(), menuCartHolder.ivMenuCart);
        // The listener is final and never null-checked, so callers must pass a non-null one.
        menuCartHolder.itemView.setOnClickListener(view -> clickListener.onClick(details));
    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    public interface onClickListener {
        void onClick(FoodOrderDetails details);
    }
}
