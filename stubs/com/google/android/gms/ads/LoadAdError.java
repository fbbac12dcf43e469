package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: an error while loading. */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
