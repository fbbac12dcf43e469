/*
 * Drives MainApplication's app open ad flow under Robolectric: process foreground events, the open
 * count in the sp_app_open_ads preferences, showing a loaded ad with the music stream muted,
 * on-demand showing with a completion callback, and a remove-ads purchase turning all of it off.
 * The application is created lazily, so a purchase flag set before start() decides what
 * MainApplication does at startup. Static values such as adShowCount carry over between tests, so
 * each test compares against a value it read first. stopHost leaves the process in the background
 * with the observer removed and nothing owned.
 */
package com.gallenex.asmaulhusna.malayalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.billingclient.api.BillingStandIn;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The host creates MainApplication only when a test first asks for it, as after a purchase. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppOpenAdsTest {

    /** ProcessLifecycleOwner sends ON_STOP 700 ms after the last activity stops. */
    private static final long PAST_ON_STOP_MILLIS = 800;

    /**
     * ProcessLifecycleOwner's lifecycle is a LifecycleRegistry, so its observer count can be read
     * before and after the application starts.
     */
    private final LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    private MainApplication app;
    private ActivityController<MainActivity> controller;
    private int completions;
    /**
     * JUnit builds a new test instance for each test, so completions starts at 0 in every test.
     */
    private final MainApplication.AdCompleteCallback onComplete = () -> completions++;

    @Before
    public void unconfigured() {
        // MobileAds keeps its configuration in a static field for the whole process, so clearing
        // it lets a test see whether this run set one.
        MobileAds.setRequestConfiguration(null);
    }

    /** Leaves the process in the background, as the next test's start expects. */
    @After
    public void stopHost() {
        if (controller != null) {
            // Takes the launcher through to destroyed so that no started activity is left for
            // ProcessLifecycleOwner.
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper(PAST_ON_STOP_MILLIS, TimeUnit.MILLISECONDS);
        // Otherwise the observer added by this test's MainApplication would still receive the next
        // test's lifecycle events.
        process.removeObserver(MainApplication.instance);
        // The owned set in BillingStandIn is static, so a purchase made by one test would
        // otherwise still count in the next.
        BillingStandIn.setPurchasedForTest(GoogleWalletMain.SKU_REMOVE_ADS, false);
    }

    /** As Android starts the app: MainApplication, the lifecycle-process provider, the launcher. */
    private MainActivity start() {
        // Reading the application creates it here, before the provider below, in the order Android
        // uses.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Robolectric doesn't create this provider, and without it ProcessLifecycleOwner gets no
        // activity callbacks and sends no foreground events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private void toBackgroundAndBack() {
        controller.pause().stop();
        // Waiting past the ON_STOP delay matters: a shorter gap leaves the process started, so the
        // restart would send no new ON_START.
        ShadowLooper.idleMainLooper(PAST_ON_STOP_MILLIS, TimeUnit.MILLISECONDS);
        controller.restart().resume();
    }

    private SharedPreferences prefs() {
        // The file name must match the one MainApplication writes its open count to.
        return app.getSharedPreferences("sp_app_open_ads", Context.MODE_PRIVATE);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s, for writes that may land after the call
     * returns; the final assert fails the test if the condition never holds.
     */
    private static void await(BooleanSupplier written) throws InterruptedException {
        for (int i = 0; i < 500 && !written.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(written.getAsBoolean());
    }

    @Test
    public void coldStartUnpaidRegistersForForegroundAndInitialisesAds() {
        // Read before the application exists, so the difference below is only what MainApplication
        // registers.
        int observers = process.getObserverCount();
        app = (MainApplication) RuntimeEnvironment.getApplication();

        assertEquals(observers + 1, process.getObserverCount());
        // unconfigured() cleared the configuration first, so these five test device ids come from
        // this startup.
        assertEquals(5, MobileAds.getRequestConfiguration().getTestDeviceIds().size());
    }

    @Test
    public void firstForegroundCountsEnablesAndShowsNoAdYet() throws InterruptedException {
        // adShowCount carries over from earlier tests, so only its change is checked.
        int shown = MainApplication.adShowCount;
        start();

        // The first foreground sets the count to 1 and enables the ad, yet shows nothing.
        await(() -> prefs().getInt("current_count", 0) == 1);
        await(() -> MainApplication.readAppOpenAdEnabledPref(app));
        assertEquals(shown, MainApplication.adShowCount);
    }

    @Test
    public void nextForegroundShowsTheLoadedAdMutedUntilDismissed() throws InterruptedException {
        MainActivity activity = start();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volume 9 gives a known value to check after the mute and after the restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        int shown = MainApplication.adShowCount;

        // The second foreground brings the count to 2; AppOpenAd.load calls onAdLoaded at once, so
        // an ad is ready to show.
        toBackgroundAndBack();
        await(() -> prefs().getInt("current_count", 0) == 2);
        assertEquals(shown + 1, MainApplication.adShowCount);
        assertTrue(MainApplication.hasShownAppOpenAd);
        assertEquals(app.getString(R.string.remove_ads_toast_suggestion), ShadowToast.getTextOfLatestToast());
        // While the ad shows, the music stream sits at its minimum and the earlier 9 is held in
        // savedVolume.
        assertEquals(audio.getStreamMinVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(9, MainActivity.savedVolume);
        assertTrue(MainActivity.isAudioMuted);

        // Dismissal is posted SHOWN_MILLIS (5000 ms) after show, so idling that long runs it: 9
        // comes back and the mute flag clears.
        ShadowLooper.idleMainLooper(AppOpenAd.SHOWN_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(MainActivity.isAudioMuted);
        app.showAdIfAvailable(activity, onComplete);
        assertEquals("a new ad was loaded", shown + 2, MainApplication.adShowCount);
    }

    @Test
    public void showOnDemandCompletesAndLoadsWhenNoAdIsReady() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Only created, never started, so no foreground event loads an ad first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        int shown = MainApplication.adShowCount;

        // With no ad ready, the first call completes at once (completions 1) and loads one. The
        // second call shows it and completes only on dismissal 5000 ms later (completions 2).
        app.showAdIfAvailable(activity, onComplete);
        assertEquals(1, completions);
        app.showAdIfAvailable(activity, onComplete);
        assertEquals(shown + 1, MainApplication.adShowCount);
        assertEquals(1, completions);
        ShadowLooper.idleMainLooper(AppOpenAd.SHOWN_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(2, completions);
    }

    @Test
    public void noAdOverADestroyedOrFinishingMainActivity() {
        MainActivity destroyed = start();
        controller.pause().stop().destroy();
        controller = null;
        int shown = MainApplication.adShowCount;
        // Neither a destroyed nor a finishing activity gets an ad or a completion call.
        app.showAdIfAvailable(destroyed, onComplete);

        MainActivity finishing = Robolectric.buildActivity(MainActivity.class).create().get();
        finishing.finish();
        app.showAdIfAvailable(finishing, onComplete);
        assertEquals(shown, MainApplication.adShowCount);
        assertEquals(0, completions);
    }

    @Test
    public void removeAdsOwnedMeansNoObserverNoMobileAdsNoAd() {
        // Owned before the application is created, so startup already sees the purchase.
        BillingStandIn.setPurchasedForTest(GoogleWalletMain.SKU_REMOVE_ADS, true);
        int observers = process.getObserverCount();
        int shown = MainApplication.adShowCount;
        MainActivity activity = start();

        assertEquals(observers, process.getObserverCount());
        // Still null, because unconfigured() cleared it and nothing set it after.
        assertNull(MobileAds.getRequestConfiguration());
        app.showAdIfAvailable(activity, onComplete);
        toBackgroundAndBack();
        assertEquals(shown, MainApplication.adShowCount);
        assertEquals(0, completions);
    }

    @Test
    public void removeAdsBoughtWhileRunningStopsTheLoadedAdShowing() {
        MainActivity activity = start();
        int shown = MainApplication.adShowCount;
        // Bought after the first foreground, while the app is running.
        BillingStandIn.setPurchasedForTest(GoogleWalletMain.SKU_REMOVE_ADS, true);

        toBackgroundAndBack();
        app.showAdIfAvailable(activity, onComplete);
        assertEquals(shown, MainApplication.adShowCount);
        assertEquals(0, completions);
    }

    @Test
    public void countsElapseForAnyStoredCountButANegativeOne() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the check reads it: -1 means not elapsed, while 0 or
        // any other stored count means elapsed.
        prefs().edit().putInt("current_count", -1).commit();
        assertFalse(MainApplication.isAppOpenCountsElapsed(app));
        prefs().edit().putInt("current_count", 0).commit();
        assertTrue(MainApplication.isAppOpenCountsElapsed(app));
    }
}
