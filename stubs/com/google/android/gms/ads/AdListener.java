// Stand-in for the ad SDK's AdListener: the callbacks that InterstitialAd's stand-in makes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
