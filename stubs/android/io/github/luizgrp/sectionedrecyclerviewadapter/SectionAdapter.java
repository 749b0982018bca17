// Stand-in for SectionedRecyclerViewAdapter's SectionAdapter
// (io.github.luizgrp.sectionedrecyclerviewadapter, 3.x API).
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Tells the adapter that a section's state changed. The stand-in refreshes the whole list for
 * each kind of change.
 */
public class SectionAdapter {
    private final SectionedRecyclerViewAdapter adapter;

    SectionAdapter(SectionedRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    /** The section went from previousState to LOADED. */
    public void notifyStateChangedToLoaded(Section.State previousState) {
        adapter.notifyDataSetChanged();
    }

    /** The section left LOADED, where it had previousContentItemsCount items. */
    public void notifyStateChangedFromLoaded(int previousContentItemsCount) {
        adapter.notifyDataSetChanged();
    }

    /** The section went from previousState to another state, neither of them LOADED. */
    public void notifyNotLoadedStateChanged(Section.State previousState) {
        adapter.notifyDataSetChanged();
    }
}
