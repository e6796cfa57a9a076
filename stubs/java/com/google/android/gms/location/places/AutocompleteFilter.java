/* Stand-in for the old Places API of Play services (not served any more): a Google service, not rebuilt; called members only. */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    private final int typeFilter;

    AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
