/*
 * Stand-in for the ad SDK's AdListener: the ad events that the app listens for.
 */
package com.google.android.gms.ads;

/**
 * The SDK's listener has further callbacks, such as onAdOpened.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
