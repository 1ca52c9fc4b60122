package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: a native ad's texts and images. None is ever
 * made, since no ad loads.
 */
public class NativeAd implements Ad {
    /**
     * Null here; the SDK returns the advertiser's name.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public Object getAdChoicesIcon() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Object getAdStarRating() {
        return null;
    }
}
