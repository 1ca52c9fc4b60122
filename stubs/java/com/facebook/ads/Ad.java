package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: an ad as its
 * listeners see it. No ad is ever loaded.
 */
public interface Ad {
}
