package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served here): the SDK's start-up.
 * Nothing is shown.
 */
public class MobileAds {
    /**
     * No-op; the SDK initializes itself.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
