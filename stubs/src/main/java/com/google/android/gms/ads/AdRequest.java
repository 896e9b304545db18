// Stand-in for Google Mobile Ads (not served): an ads SDK that never fills any request.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error every load reports: the request was valid but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
