package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: the state after initialising. */
public interface InitializationStatus {
}
