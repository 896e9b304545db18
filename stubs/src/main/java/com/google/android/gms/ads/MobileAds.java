// Stand-in for Google Mobile Ads (not served): an ads SDK that never fills any request.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: no request is ever filled. */
    public static void initialize(Context context, String applicationCode) {
    }
}
