/* Stand-in for the Audience Network banner size: only the 50-high banner the app asks for. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
