// Stand-in for SectionedRecyclerViewAdapter's Section
// (io.github.luizgrp.sectionedrecyclerviewadapter, 3.x API).
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A group of rows in a SectionedRecyclerViewAdapter: a header row (if a header layout is set),
 * then by state the content items (LOADED), one loading row (LOADING) or one failed row (FAILED).
 * A new section is LOADED.
 */
public abstract class Section {
    public enum State {
        /**
         * The library's State also has EMPTY, which this stub lacks.
         */
        LOADING, LOADED, FAILED
    }

    final SectionParameters parameters;

    private State state = State.LOADED;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public final State getState() {
        return state;
    }

    /** The adapter must be told afterwards, e.g. through getAdapterForSection(this). */
    public final void setState(State state) {
        // Unlike the library, there is no check that the new state's row layout is set.
        this.state = state;
    }

    public final boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    /** Rows this section shows now, header included. */
    final int getRowCount() {
        int body = state == State.LOADED ? getContentItemsTotal() : 1;
        return (hasHeader() ? 1 : 0) + body;
    }

    /** Number of content items, shown in the LOADED state. */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** position is the item's index within this section's content. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Must be overridden when a header layout is set. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("a section with a header layout must override getHeaderViewHolder");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    /** Must be overridden when the section can be LOADING. */
    public RecyclerView.ViewHolder getLoadingViewHolder(View view) {
        throw new UnsupportedOperationException("a section that can be LOADING must override getLoadingViewHolder");
    }

    public void onBindLoadingViewHolder(RecyclerView.ViewHolder holder) {
    }

    /** Must be overridden when the section can be FAILED. */
    public RecyclerView.ViewHolder getFailedViewHolder(View view) {
        throw new UnsupportedOperationException("a section that can be FAILED must override getFailedViewHolder");
    }

    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
    }
}
