package com.google.android.gms.ads;

import android.location.Location;

/**
 * Stand-in for Google Mobile Ads: a banner request, with the location it may carry.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Ignored; the SDK's builder keeps it.
         */
        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
