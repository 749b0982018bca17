/*
 * Shows shop search results as cards with the name, description, address, picture and an optional
 * categories line. Closed shops get a grey card and a "closed" label. Under each card, up to
 * NUMBER_OF_MENU menu previews are built as MenuQuery views, followed by a "more" label when the
 * shop has more items. A tap on a preview reports the shop and that menu item. A tap on the card
 * body is handled by the Shops holder, which looks up the shop by adapter position when the tap
 * happens and reports it through onResultItemClick.
 */
package com.lorsazo.driving.Adapters.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.CustomViews.FoodOrderViews.MenuQuery;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.Models.ShopModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;

import java.util.List;

public class ListResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the maximum number of menu previews built per shop card.
     */
    private static final int NUMBER_OF_MENU = 3;
    private final Context context;
    private final List<ShopModel> items;
    private final ResultItemClickListener clickListener;

    public ListResultAdapter(Context context, List<ShopModel> items, ResultItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_recycler_shop, parent, false);
        // Shops is an inner class, so it can read this adapter's items and clickListener from its
        // click handler.
        return new Shops(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShopModel item = items.get(position);

        Shops holderShops = (Shops) holder;

        holderShops.tvTitle.setText(item.getName());
        holderShops.tvDesc.setText(item.getDetail());
        holderShops.tvAddress.setText(item.getAddress());
        ImageLoadingUtils.showShopImage(context, item.getPicture(), holderShops.ivIcon);

        // getCategoriesString must not return null. An empty string hides the line.
        if (!item.getCategoriesString().isEmpty()) {
            holderShops.tvCategories.setText(item.getCategoriesString());
            holderShops.tvCategories.setVisibility(View.VISIBLE);
        } else {
            holderShops.tvCategories.setVisibility(View.GONE);
        }

        // Both branches set the colour and the label, so a recycled card never keeps an earlier
        // shop's open or closed look.
        if (item.isOpen()) {
            holderShops.cvShop.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holderShops.tvClosed.setVisibility(View.GONE);
        } else {
            holderShops.cvShop.setCardBackgroundColor(context.getResources().getColor(R.color.colorGrey));
            holderShops.tvClosed.setVisibility(View.VISIBLE);
        }

        if (item.getMenu() != null) {
            // Clearing is needed because a recycled row still holds the previous shop's previews.
            // Without it, previews would pile up on each rebind.
            holderShops.llMenu.removeAllViews();

            // Both bounds apply. A shop with 5 items gets previews 0 to 2, and a shop with 2 items
            // gets previews 0 and 1.
            for (int i = 0; i < NUMBER_OF_MENU && i < item.getMenu().size(); i++) {
                MenuModel menuItem = item.getMenu().get(i);
                // A new preview view is built on every bind, and get() returns the view that is
                // added to the row.
                MenuQuery query = new MenuQuery(context, menuItem.getName(), menuItem.getPrice(), menuItem.getPicture());
                // The lambda captures this bind's shop and menu item, so a tap reports exactly the
                // preview that was shown.
                query.get().setOnClickListener(view -> clickListener.onResultMenuItemClick(item, menuItem));
                holderShops.llMenu.addView(query.get());
            }

            // With 5 items, this gives 5 − 3 = 2, so "more" is shown with 2. With 2 items it gives
            // −1, so no label is added.
            int moreCount = item.getMenu().size() - NUMBER_OF_MENU;
            if (moreCount > 0) {
                TextView tvMore = new TextView(context);
                // moreCount is passed as the format argument of the more_item string resource.
                tvMore.setText(context.getResources().getString(R.string.more_item, moreCount));
                holderShops.llMenu.addView(tvMore);
            }
        } else {
            // A shop with no menu list still needs clearing, or a recycled row would show another
            // shop's previews.
            holderShops.llMenu.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ResultItemClickListener {
        void onResultItemClick(ShopModel shop);

        void onResultMenuItemClick(ShopModel shop, MenuModel menu);
    }

    class Shops extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvAddress, tvCategories, tvDesc, tvClosed;
        ImageView ivIcon;
        LinearLayout llMenu;
        ConstraintLayout clShop;
        CardView cvShop;

        Shops(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitleRecyclerShop);
            tvAddress = itemView.findViewById(R.id.tvAddressRecyclerShop);
            tvCategories = itemView.findViewById(R.id.tvCategoriesRecyclerShop);
            tvDesc = itemView.findViewById(R.id.tvDescRecyclerShop);
            tvClosed = itemView.findViewById(R.id.tvClosedRecyclerShop);
            ivIcon = itemView.findViewById(R.id.ivRecyclerShop);
            llMenu = itemView.findViewById(R.id.llQueryMenu);
            clShop = itemView.findViewById(R.id.clShopRecyclerShop);
            cvShop = itemView.findViewById(R.id.cvRecyclerShop);

            // The listener is set once, when the holder is created. The shop is resolved only at
            // tap time, so rebinding does not need to change it.
            clShop.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or not
            // yet laid out; such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Reading the position at tap time means the lookup follows inserts and removals made
            // since the last bind.
            ShopModel item = items.get(getAdapterPosition());
            clickListener.onResultItemClick(item);
        }
    }
}
