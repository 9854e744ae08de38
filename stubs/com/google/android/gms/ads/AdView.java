/*
 * Stand-in for the Google Mobile Ads banner, which is not served here: a blank view that loads
 * nothing. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing; the real banner requests and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Empty; the real banner releases its ad resources.
     */
    public void destroy() {
    }
}
