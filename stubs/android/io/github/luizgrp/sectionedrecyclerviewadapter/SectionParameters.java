// Stand-in for SectionedRecyclerViewAdapter's SectionParameters
// (io.github.luizgrp.sectionedrecyclerviewadapter, 3.x API).
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** The layouts of a section's rows; a layout not set is null (that row kind is not used). */
public final class SectionParameters {
    /**
     * Only the item, header, loading and failed layouts are kept here. The library's parameters
     * also take footer and empty layouts, and views supplied in code instead of layout ids.
     */
    final Integer itemResourceId;
    final Integer headerResourceId;
    final Integer loadingResourceId;
    final Integer failedResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
        loadingResourceId = builder.loadingResourceId;
        failedResourceId = builder.failedResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;
        private Integer loadingResourceId;
        private Integer failedResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int layoutId) {
            itemResourceId = layoutId;
            return this;
        }

        public Builder headerResourceId(int layoutId) {
            headerResourceId = layoutId;
            return this;
        }

        public Builder loadingResourceId(int layoutId) {
            loadingResourceId = layoutId;
            return this;
        }

        public Builder failedResourceId(int layoutId) {
            failedResourceId = layoutId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
