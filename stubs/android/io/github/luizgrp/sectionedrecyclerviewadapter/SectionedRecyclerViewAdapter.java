// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter, 3.x API).
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter made of sections, in the order they were added. Each section shows its
 * header row, then its items, loading row or failed row (see {@link Section}).
 * A view type is a number given to the section when added, times 4, plus the row kind; the number
 * is never reused, so recycled rows of a removed section never go to another one.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each section gets four row kinds here, so a row's kind is viewType % 4. The library also has
     * footer and empty rows for each section, so its view type numbers differ from these.
     */
    private static final int KIND_HEADER = 0;
    private static final int KIND_ITEM = 1;
    private static final int KIND_LOADING = 2;
    private static final int KIND_FAILED = 3;
    private static final int KINDS = 4;

    private final List<Section> sections = new ArrayList<>();
    private final Map<Section, Integer> viewTypeBases = new HashMap<>();
    private int nextViewTypeBase = 0;

    /**
     * This returns nothing, unlike the library's addSection, which returns the tag it makes for
     * the section and also has a form that takes a tag.
     */
    public void addSection(Section section) {
        sections.add(section);
        viewTypeBases.put(section, nextViewTypeBase);
        nextViewTypeBase += KINDS;
    }

    public void removeSection(Section section) {
        sections.remove(section);
        viewTypeBases.remove(section);
    }

    public void removeAllSections() {
        sections.clear();
        viewTypeBases.clear();
    }

    public SectionAdapter getAdapterForSection(Section section) {
        return new SectionAdapter(this);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) count += section.getRowCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Row row = findRow(position);
        return viewTypeBases.get(row.section) + row.kind;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int base = viewType - viewType % KINDS;
        Section section = null;
        for (Map.Entry<Section, Integer> entry : viewTypeBases.entrySet()) {
            if (entry.getValue() == base) section = entry.getKey();
        }
        if (section == null) throw new IllegalArgumentException("no section for view type " + viewType);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % KINDS) {
            case KIND_HEADER:
                return section.getHeaderViewHolder(inflate(inflater, section.parameters.headerResourceId, parent));
            case KIND_LOADING:
                return section.getLoadingViewHolder(inflate(inflater, section.parameters.loadingResourceId, parent));
            case KIND_FAILED:
                return section.getFailedViewHolder(inflate(inflater, section.parameters.failedResourceId, parent));
            default:
                return section.getItemViewHolder(inflate(inflater, section.parameters.itemResourceId, parent));
        }
    }

    private static View inflate(LayoutInflater inflater, Integer layoutId, ViewGroup parent) {
        if (layoutId == null) throw new IllegalStateException("the section has no layout for this row");
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = findRow(position);
        switch (row.kind) {
            case KIND_HEADER:
                row.section.onBindHeaderViewHolder(holder);
                break;
            case KIND_LOADING:
                row.section.onBindLoadingViewHolder(holder);
                break;
            case KIND_FAILED:
                row.section.onBindFailedViewHolder(holder);
                break;
            default:
                row.section.onBindItemViewHolder(holder, row.itemIndex);
        }
    }

    /** The section, row kind and (for items) content index of an adapter position. */
    private Row findRow(int position) {
        int start = 0;
        for (Section section : sections) {
            int count = section.getRowCount();
            if (position < start + count) {
                int offset = position - start;
                if (section.hasHeader()) {
                    if (offset == 0) return new Row(section, KIND_HEADER, -1);
                    offset--;
                }
                switch (section.getState()) {
                    case LOADING:
                        return new Row(section, KIND_LOADING, -1);
                    case FAILED:
                        return new Row(section, KIND_FAILED, -1);
                    default:
                        return new Row(section, KIND_ITEM, offset);
                }
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }

    private static final class Row {
        final Section section;
        final int kind;
        final int itemIndex;

        Row(Section section, int kind, int itemIndex) {
            this.section = section;
            this.kind = kind;
            this.itemIndex = itemIndex;
        }
    }
}
