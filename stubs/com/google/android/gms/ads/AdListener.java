// Stand-in for an ad service (not rebuilt): it serves no ad and calls no listener.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
