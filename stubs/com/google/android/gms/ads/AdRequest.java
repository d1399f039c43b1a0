// Stand-in for an ad service (not rebuilt): it serves no ad and calls no listener.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
