package com.nordetix.ad.bean;

/**
 * The placement an ad is built for; it picks the ad's key and its analytics events.
 */
public enum AdSize {
    NO_CONTROLL_CUSTOM_NATIVE, FACEBOOK_NATIVE_HOME, FACEBOOK_NATIVE_SHARE, FACEBOOK_FULL_SCREEN, INTERSTITIAL
}
