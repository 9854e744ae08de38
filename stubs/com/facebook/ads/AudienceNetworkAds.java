/*
 * Stand-in for the Audience Network SDK, which is not served here: initializing it does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Empty here; the real SDK starts Audience Network initialization.
     */
    public static void initialize(Context context) {
    }
}
