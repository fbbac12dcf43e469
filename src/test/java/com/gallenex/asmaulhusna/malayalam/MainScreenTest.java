/*
 * Checks the main screen and AppUtils under Robolectric, which creates the application from the
 * manifest before each test. It covers the title in a MalayalamTextView with the shared Meera
 * typeface and the privacy button that opens PrivacyPolicy on a bundled asset page. It also covers
 * dp rounding by the screen's density, delayed tasks on the main looper and one cached Typeface
 * per font.
 */
package com.gallenex.asmaulhusna.malayalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void removeProcessObserver() {
        // Removes the observer this test's MainApplication added, so it does not outlive this
        // test's application.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(MainApplication.instance);
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsMalayalamTextAndPrivacyButton() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        MainActivity activity = startMain();

        // The content view's first child is the layout root and the title is the root's first
        // child, so reordering the layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        MalayalamTextView text = (MalayalamTextView) root.getChildAt(0);
        assertEquals(activity.getString(R.string.main_title), text.getText().toString());
        assertSame(AppUtils.getMeeraTypeface(activity), text.getTypeface());
        Button button = activity.findViewById(R.id.btn_privacy_policy);
        assertEquals(activity.getString(R.string.privacy_policy), button.getText().toString());
    }

    @Test
    public void privacyButtonOpensThePolicyFromTheAppsAssets() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.btn_privacy_policy).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), intent.getComponent().getClassName());
        // Building PrivacyPolicy from the captured intent runs its onCreate, which loads the page.
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        WebView webView = policy.findViewById(R.id.wb_privacy_policy);
        assertEquals("file:///android_asset/other/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset throws if the file is missing, so the loaded URL must name a file the
        // app really ships.
        policy.getAssets().open("other/privacy_policy.html").close();
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxRoundsWithTheDensityTheMainScreenSet() {
        startMain();
        // At hdpi the density is 1.5, so 3 dp is 4.5 px, which rounds to 5.
        assertEquals(5, AppUtils.dpToPx(3));
    }

    @Test
    public void delayedTaskRunsAfterItsDelayUnlessCancelled() {
        final int[] runs = {0};
        AppUtils.DelayedTaskCallback count = () -> runs[0]++;
        AppUtils.postDelayedTask(100, count);
        // The second task is cancelled through the handle that postDelayedTask returns, so only
        // one run is expected.
        AppUtils.cancelDelayedTask(AppUtils.postDelayedTask(100, count));

        // At 99 ms nothing has run yet; the remaining 1 ms reaches 100 and runs the first task
        // exactly once.
        ShadowLooper.idleMainLooper(99, TimeUnit.MILLISECONDS);
        assertEquals(0, runs[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);
    }

    @Test
    public void eachTypefaceIsCreatedOnceAndShared() {
        Typeface quran = AppUtils.getQuranTypeface(RuntimeEnvironment.getApplication());
        // Application and activity contexts get the same Quran Typeface object, while Meera is a
        // separate one.
        assertSame(quran, AppUtils.getQuranTypeface(startMain()));
        assertNotSame(quran, AppUtils.getMeeraTypeface(RuntimeEnvironment.getApplication()));
    }
}
