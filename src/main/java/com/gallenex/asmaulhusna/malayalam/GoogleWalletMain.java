package com.gallenex.asmaulhusna.malayalam;

import android.content.Context;

import com.android.billingclient.api.BillingStandIn;

/**
 * <p>
 *     Answers whether ads are loaded and shown: only while the remove-ads purchase is not owned.
 * </p>
 */
public abstract class GoogleWalletMain {

    public static final String SKU_REMOVE_ADS = "remove_ads";

    /**
     * Ownership is asked on every call rather than cached, so buying remove-ads while running
     * takes effect at the next check.
     */
    public static boolean shouldLoadAds(Context context) {
        return !BillingStandIn.isPurchased(context, SKU_REMOVE_ADS);
    }

    public static boolean shouldShowAds(Context context) {
        return !BillingStandIn.isPurchased(context, SKU_REMOVE_ADS);
    }
}
