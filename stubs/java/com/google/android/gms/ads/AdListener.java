// Stand-in for the Google Mobile Ads SDK (no ad is ever served here): see README, "Stand-ins".
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
