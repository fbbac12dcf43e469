package com.android.billingclient.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play billing, which can't be had here: nothing is ever paid for. Only a
 * test's own call to {@link #setPurchasedForTest} marks a product as owned.
 */
public final class BillingStandIn {

    private static final Set<String> owned = new HashSet<>();

    private BillingStandIn() {
    }

    public static boolean isPurchased(Context context, String productId) {
        return owned.contains(productId);
    }

    public static void setPurchasedForTest(String productId, boolean purchased) {
        if (purchased) {
            owned.add(productId);
        } else {
            owned.remove(productId);
        }
    }
}
