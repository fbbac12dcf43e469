package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: a plain ad request. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
