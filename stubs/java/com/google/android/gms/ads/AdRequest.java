// Stand-in for the Google Mobile Ads SDK (no ad is ever served here): see README, "Stand-ins".
package com.google.android.gms.ads;

public final class AdRequest {
    /** The code an ad load reports when no ad is served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
