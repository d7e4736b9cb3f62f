// Stand-in for the Google Mobile Ads SDK (no ad is ever served here): see README, "Stand-ins".
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
