/*
 * Shows a titled group of menu entries in a sectioned RecyclerView adapter, with no loading or
 * failed layouts. Each row gets a name, detail, formatted price and picture. It also gets a
 * background and labels chosen from availability, the highlighted id and the optional special-menu
 * flags. Tapping the picture opens ImageViewerActivity. Tapping an available row reports this
 * section and the menu to ClickListener, while tapping an unavailable row only shows a short
 * toast. setIdHighlight changes which row is highlighted on its next bind.
 */
package com.lorsazo.driving.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsazo.driving.ImageViewerActivity;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;
import com.lorsazo.driving.Utils.StringUtils;
import com.lorsazo.driving.ViewHolders.Headers.SimpleHeaderViewHolder;
import com.lorsazo.driving.ViewHolders.MenuViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class MenuSection extends Section {
    private final Context context;
    private final String title;
    private final List<MenuModel> menus;
    private final ClickListener clickListener;
    /**
     * Id of the menu row to highlight. It starts at 0, so a menu with id 0 matches until another
     * value is set.
     */
    private int idHighlight;

    public interface ClickListener {
        /**
         * Passes the section as well, so one listener serving several sections can tell which one
         * the tap came from.
         */
        void onSectionItemClicked(MenuSection section, final MenuModel menu);
    }

    public MenuSection(final Context context, String title, List<MenuModel> menus, ClickListener clickListener) {
        super(SectionParameters.builder()
                .headerResourceId(R.layout.layout_header_menu)
                .itemResourceId(R.layout.layout_recycler_menu)
                .build()
        );
        this.context = context;
        this.title = title;
        this.menus = menus;
        this.clickListener = clickListener;
    }

    /**
     * Only stores the id; rows already drawn keep their look until the adapter rebinds them.
     */
    public void setIdHighlight(int idHighlight) {
        this.idHighlight = idHighlight;
    }

    @Override
    public int getContentItemsTotal() {
        return menus.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SimpleHeaderViewHolder vh = (SimpleHeaderViewHolder) holder;
        vh.tvTitle.setText(title);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SimpleHeaderViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder vh = (MenuViewHolder) holder;
        MenuModel menu = menus.get(position);
        vh.tvName.setText(menu.getName());
        vh.tvDetail.setText(menu.getDetail());
        // The raw price is formatted by StringUtils before display.
        vh.tvPrice.setText(StringUtils.getShowableMoney(menu.getPrice()));

        ImageLoadingUtils.showMenuImage(context, menu.getPicture(), vh.ivMenu);

        // Highlight takes precedence over availability for the background. A menu with id 7 and
        // idHighlight 7 gets the primary-opacity colour even if unavailable. An unavailable row
        // that is not highlighted is grey, and an available one is white. The not-available label
        // follows availability in both branches.
        if (menu.getId() == idHighlight) {
            vh.cvMenu.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryOpacity));
            if (menu.isAvailable()) {
                vh.tvNotAvailable.setVisibility(View.GONE);
            } else {
                vh.tvNotAvailable.setVisibility(View.VISIBLE);
            }
        } else {
            if (menu.isAvailable()) {
                vh.cvMenu.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                vh.tvNotAvailable.setVisibility(View.GONE);
            } else {
                vh.cvMenu.setCardBackgroundColor(context.getResources().getColor(R.color.colorGrey));
                vh.tvNotAvailable.setVisibility(View.VISIBLE);
            }
        }

        // Every branch sets both labels, since a recycled holder may still show them from an
        // earlier row; a missing special menu hides both.
        if (menu.getSpecialMenu() != null) {
            int popularVisibility = menu.getSpecialMenu().isPopular() ? View.VISIBLE : View.GONE;
            int promoVisibility = menu.getSpecialMenu().isPromo() ? View.VISIBLE : View.GONE;
            vh.tvPopular.setVisibility(popularVisibility);
            vh.tvPromo.setVisibility(promoVisibility);
        } else {
            vh.tvPopular.setVisibility(View.GONE);
            vh.tvPromo.setVisibility(View.GONE);
        }

        // The picture tap sends the menu name and picture under the keys "title" and "imageUrl"
        // for ImageViewerActivity to read.
        vh.ivMenu.setOnClickListener(v -> {
            Intent intent = new Intent(context, ImageViewerActivity.class);
            intent.putExtra("title", menu.getName());
            intent.putExtra("imageUrl", menu.getPicture());
            context.startActivity(intent);
        });

        // Unavailable rows never reach the listener; their tap only raises a toast with the
        // not-available string.
        if (menu.isAvailable()) {
            holder.itemView.setOnClickListener(v -> clickListener.onSectionItemClicked(this, menu));
        } else {
            holder.itemView.setOnClickListener(v -> Toast.makeText(context, context.getResources().getString(R.string.menu_not_available), Toast.LENGTH_SHORT).show());
        }
    }
}
