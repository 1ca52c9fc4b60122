package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK: the manager of a batch of native ads. Ads are
 * not rebuilt here, so it never loads one and its listener is never called.
 */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
