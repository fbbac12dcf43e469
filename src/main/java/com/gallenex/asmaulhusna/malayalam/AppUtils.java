package com.gallenex.asmaulhusna.malayalam;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

/**
 * <p>
 *     Class that contains static values or methods, to access them globally in the app.
 * </p>
 */
public abstract class AppUtils {

    /**
     * Typefaces are cached once per process. createFromAsset is costly, and without the cache each
     * view would reload the font file.
     */
    private static Typeface quranTypeface, meeraTypeface;
    /**
     * Only the most recent task is kept here. Callers must hold the returned Runnable to cancel an
     * earlier one.
     */
    private static Runnable pendingTask;
    private static Handler handler;

    /**
     * Set elsewhere from display metrics. Until then it is 1, so dpToPx returns dp unchanged.
     */
    public static float density = 1;

    public static String screenOrientation = "Portrait";

    /**
     * Post a delayed callback for execution.
     * @param delayMillis The delay in milliseconds.
     * @param callback The callback to execute.
     * @return a runnable.
     */
    public static Runnable postDelayedTask(int delayMillis, final DelayedTaskCallback callback) {
        // new Handler() binds to the calling thread's Looper. The first call must come from a
        // Looper thread, normally the main thread, and all later tasks run there.
        if (handler == null) {
            handler = new Handler();
        }

        pendingTask = new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        };

        handler.postDelayed(pendingTask, delayMillis);

        return pendingTask;
    }

    /**
     * Cancel a delayed callback from execution.
     * @param task The callback runnable to cancel.
     */
    public static void cancelDelayedTask(Runnable task) {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * <p>Gets the quran typeface.</p>
     *
     * @param context the context.
     * @return The Typeface class for creating a view with specified font.
     */
    public static Typeface getQuranTypeface(Context context) {

        // The first caller's context is used only to reach the assets. The cached typeface is then
        // shared by all later callers.
        if (quranTypeface == null)
            quranTypeface = Typeface.createFromAsset(context.getAssets(), "me_quran.ttf");
        return quranTypeface;
    }

    /**
     * <p>Gets the Malayalam (Meera) typeface.</p>
     *
     * @param context the context.
     * @return The Typeface class for creating a view with specified font.
     */
    public static Typeface getMeeraTypeface(Context context) {

        if (meeraTypeface == null)
            meeraTypeface = Typeface.createFromAsset(context.getAssets(), "meera.ttf");
        return meeraTypeface;
    }

    /**
     * <p>
     *     The callback of a
     *    {@link AppUtils#postDelayedTask(int, DelayedTaskCallback)} method.
     * </p>
     */
    public interface DelayedTaskCallback {
        void onComplete();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: with density 1.5, 3 dp gives 4.5 +
     * 0.5 = 5 px rather than 4. For negative dp, truncation rounds toward zero instead.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

}
