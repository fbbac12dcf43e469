package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK, which can't be had here: every load hands over a new ad,
 * and a shown ad is closed by its "user" after {@link #SHOWN_MILLIS}, on the main looper.
 */
public class AppOpenAd {

    public static final long SHOWN_MILLIS = 5000;

    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(
            Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Hands an ad over at once and never fails; the SDK loads asynchronously and can fail.
        callback.onAdLoaded(new AppOpenAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        }, SHOWN_MILLIS);
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
