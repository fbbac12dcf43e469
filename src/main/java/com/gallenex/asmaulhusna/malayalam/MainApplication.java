package com.gallenex.asmaulhusna.malayalam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Arrays;
import java.util.Date;

public class MainApplication extends Application
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "MainApplication";

    public static boolean isAdShowing = false;
    public static boolean hasShownAppOpenAd = false; // Set this to true if app open ad is shown
    private Activity currentActivity;
    private AppOpenAdManager appOpenAdManager;
    public static int adShowCount = 0; // Counter to track the number of times the ad has been shown
    static MainApplication instance;

    /**
     * Reads the persisted opt-in flag directly, without the count check; it defaults to false when
     * the preference file or key is absent.
     */
    public static boolean readAppOpenAdEnabledPref(Context context) {
        boolean isEnabled = context.getSharedPreferences("sp_app_open_ads", Context.MODE_PRIVATE)
                .getBoolean("show_app_open_ads", false);

        Log.d(TAG, "readAppOpenAdEnabledPref() = " + isEnabled);

        return isEnabled;
    }

    public static boolean isAppOpenCountsElapsed(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences("sp_app_open_ads", Context.MODE_PRIVATE);
        int currentCount = prefs.getInt("current_count", 0);

        // Any stored count of zero or more counts as elapsed, including the default 0 when no
        // count has been written yet, so this returns false only for a negative stored value.
        if (currentCount >= 0) {
            Log.d(TAG, "isAppOpenCountsElapsed() = true");
            return true;
        } else
            Log.d(TAG, "isAppOpenCountsElapsed() = false");

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "MainApplication.onCreate()");

        instance = this;

        // The lifecycle observer and the ad setup are only registered when ads may be loaded at
        // all. Otherwise appOpenAdManager stays null, and every show path below is skipped.
        if (GoogleWalletMain.shouldLoadAds(this)) {
            // Register onMoveToForeground()
            registerProcessLifecycleObserver();

            // chk if ad is enabled or not
            if (isAppOpenAdEnabled()) {
                // Initialize App Open Ad
                initAppOpenAd();
            }
        }
    }

    /**
     * Persists the enabled flag so later launches pass the first check in isAppOpenAdEnabled()
     * without consulting the count. apply() writes to disk asynchronously.
     */
    private void enableAppOpenAds() {
        SharedPreferences.Editor editor = getSharedPreferences("sp_app_open_ads", MODE_PRIVATE).edit();
        editor.putBoolean("show_app_open_ads", true);
        editor.apply(); // Apply the changes
    }

    private static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Process-wide lifecycle: ON_START fires when the app as a whole comes to the foreground, not
     * for each activity start.
     */
    void registerProcessLifecycleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Activity callbacks are registered here rather than in onCreate, so currentActivity is only
     * tracked when app open ads are enabled.
     */
    void initAppOpenAd() {

        Log.d(TAG, "MainApplication.initAppOpenAd()");

        this.registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, MainApplication::onMobileAdsInitialized);
        setTestDeviceIds();
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * Enabled if either the persisted flag is set or the open count qualifies. In the second case
     * the flag is persisted on a background thread, so this call returns true before the write
     * lands.
     */
    boolean isAppOpenAdEnabled() {

        Log.d(TAG, "MainApplication.isAppOpenAdEnabled()...");

        // first check
        final SharedPreferences prefs =
                getSharedPreferences("sp_app_open_ads", MODE_PRIVATE);

        boolean isEnabled = prefs.getBoolean("show_app_open_ads", false);
        if (isEnabled) {
            Log.d(TAG, "isAppOpenAdEnabled() = true");
            return true;
        }

        // second check. Counts elapsed?
        // the pref is written on a separate thread
        if (isAppOpenCountsElapsed(this)) {
            enableAppOpenAdsAsync();
            Log.d(TAG, "isAppOpenAdEnabled() = true");
            return true;
        }

        Log.d(TAG, "isAppOpenAdEnabled() = false");

        return false;
    }

    /**
     * Ad requests from these devices are served as test ads. The configuration applies globally to
     * MobileAds and must be set before requests are built.
     */
    void setTestDeviceIds() {
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList(
                    "2BDD37E54CDE7C9E84581D44DD1CA3A6"
                    , "DDD1BF4B171396200980C678220604CD"
                    , "A3B03B8A9394271BC1FFCA2A4E7EBAB2"
                    , "5F4180C690324E285B1FA2C7099A73D8"
                    , "4B83ACB1C95E3BD55C5858497FF76410"
                    ))
                .build();

        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable(
            final Activity activity, final AdCompleteCallback onShowAdCompleteListener) {

        Log.d(TAG, "showAdIfAvailable()");

        if (appOpenAdManager != null)
            appOpenAdManager.showAdIfReady(activity, onShowAdCompleteListener);
    }

    /**
     * The write runs off the caller's thread. Nothing waits for it, so a read right after this may
     * still see the old value.
     */
    void enableAppOpenAdsAsync() {
        new Thread(this::enableAppOpenAds).start();
    }

    /**
     * Read-then-write of the counter. Two overlapping calls can read the same value and store the
     * same result, so one increment may be lost.
     */
    void incrementAppOpenCount() {

        SharedPreferences prefs =
                getSharedPreferences("sp_app_open_ads", MODE_PRIVATE);

        int prefsVal =
                prefs.getInt("current_count", 0);

        SharedPreferences.Editor editor =
                prefs.edit();

        int updatedVal = prefsVal + 1;

        editor.putInt("current_count", updatedVal);
        editor.apply();

        Log.d(TAG, "incrementAppOpenCount() = " + updatedVal);
    }

    /**
     * Each call starts a new thread, so increments from quick successive foreground events are not
     * ordered relative to each other.
     */
    void incrementAppOpenCountAsync() {
        new Thread(this::incrementAppOpenCount).start();
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {

        Log.d(TAG, "onMoveToForeground()");

        // Show the ad (if available).
        if (appOpenAdManager != null) {
            isAdShowing = true;
            appOpenAdManager.showAd(currentActivity);
        }


        // Increment the counter, irrespective of app open ad is there or not
        incrementAppOpenCountAsync();

    } // onMoveToForeground()

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        Log.d(TAG, "onActivityCreated()");

        isAdShowing = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted()");

        // Updating the currentActivity only when an ad is not showing.
        if (appOpenAdManager != null && !appOpenAdManager.isShowing)
            currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed()");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped()");

        isAdShowing = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.d(TAG, "onActivitySaveInstanceState()");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed()");

        isAdShowing = true;
    }

    /**
     * Callback to notify when showing the ad is complete.
     */
    public interface AdCompleteCallback {
        void onComplete();
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    private class AppOpenAdManager {

        private static final String LOG_TAG = "AppOpenAdManager";

        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowing = false;

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
        private long loadTimeMillis = 0;

        public AppOpenAdManager() {
        }

        /**
         * The current music-stream volume is saved before lowering it, so restoreAudioVolume() can
         * put it back after the ad is dismissed.
         */
        void muteAudioForAd() {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // Save the current volume
            MainActivity.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Set volume to minimum
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // For Android P (API level 28) and above
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC),
                        0); // The third parameter is for flags
            } else {
                // For devices below Android P, where the music stream's minimum is 0
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }

            MainActivity.isAudioMuted = true;
        }

        /**
         * A savedVolume of -1 means nothing was saved, so the stream maximum is used instead.
         */
        void restoreAudioVolume() {

            final AudioManager audioManager =
                    (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (MainActivity.savedVolume == -1) {
                MainActivity.savedVolume =
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MainActivity.savedVolume , 0);

            MainActivity.isAudioMuted = false;

        }

        /** Checks if an app open ad is available. */
        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /** Checks if the load time is within the specified number of hours ago. */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            // Example: loaded at t and checked at t + 3h59m gives 14,340,000 ms, which is below 4
            // × 3,600,000 = 14,400,000, so the ad is still valid. With loadTimeMillis at 0, the
            // difference is huge, so the result is false.
            long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
            long numMilliSecondsPerHour = 3600000;
            return dateDifference < (numMilliSecondsPerHour * numHours);
        }

        /** Shows the ad if available. */
        private void showAd(Activity activity) {
            showAdIfReady(
                    activity,
                    new AdCompleteCallback() {
                        @Override
                        public void onComplete() {
                            // Empty implementation
                        }
                    });
        }

        /** Shows the ad if one isn't already showing. */
        private void showAdIfReady(
                final Activity activity, final AdCompleteCallback onShowAdCompleteListener) {


            if (! GoogleWalletMain.shouldShowAds(getApplicationContext()))
                return;


            // Showing over a destroyed or finishing main activity is skipped. When no main
            // activity instance exists, the check is bypassed.
            if (MainActivity.currentInstance != null) {
                if (MainActivity.currentInstance.isDestroyed())
                    return;

                if (MainActivity.currentInstance.isFinishing())
                    return;
            }

            // If the app open ad is already showing, do not show the ad again.
            if (isShowing) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                onShowAdCompleteListener.onComplete();
                loadAd(activity);
                return;
            }

            Log.d(LOG_TAG, "Will show ad.");

            // The callback must be set before show(), or dismissal and failure would not clear the
            // ad and reset isShowing.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowing = false;
                            Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");

                            Toast.makeText(activity, getString(R.string.remove_ads_toast_suggestion), Toast.LENGTH_LONG).show();


                            onShowAdCompleteListener.onComplete();
                            loadAd(activity);

                            isAdShowing = false;

                            // restore the audio
                            restoreAudioVolume();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowing = false;
                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                            onShowAdCompleteListener.onComplete();
                            loadAd(activity);

                            isAdShowing = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");

                            Toast.makeText(activity, getString(R.string.remove_ads_toast_suggestion), Toast.LENGTH_SHORT).show();

                            isAdShowing = false;

                            // If the app open ad is successfully shown, set this flag to true
                            hasShownAppOpenAd = true;

                            // Increment the counter each time an app open ad is shown
                            adShowCount++;

                            muteAudioForAd();
                        }
                    });
            // isShowing is set before show() so that a foreground event arriving while the ad
            // opens returns early.
            isShowing = true;
            appOpenAd.show(activity);
        }

        /**
         * Request an ad.
         */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable()) {
                return;
            }

            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();


            AppOpenAd.load(
                    context,
                    "ca-app-pub-0000000000000000/0000000000",
                    request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error and fire a log
                            isLoading = false;
                            Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                            isAdShowing = false;
                        }

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {

                            appOpenAd = ad;
                            isLoading = false;
                            // The timestamp is taken at load time; it drives the 4-hour expiry in
                            // isAdAvailable().
                            loadTimeMillis = (new Date()).getTime();

                            Log.d(LOG_TAG, "onAdLoaded.");

                            isAdShowing = false;
                        }
                    });
        }
    }

}
