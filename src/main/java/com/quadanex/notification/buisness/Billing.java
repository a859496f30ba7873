/*
 * Tracks whether the user owns any of five in-app license products through the IabHelper library,
 * keeping the outcome in static fields shared across the app. initInApp creates the helper and
 * starts setup. When setup succeeds, its callback queries the inventory with
 * mGotInventoryListener, which sets isPremiumLicenseVersion from the owned purchases.
 * mPurchaseFinishedListener is built at the same time for later purchases and raises the same flag
 * when one of the five SKUs is bought. Because all state is static, calling initInApp again
 * replaces the helper and both listeners.
 */
package com.quadanex.notification.buisness;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quadanex.notification.inapp.IabHelper;
import com.quadanex.notification.inapp.IabResult;
import com.quadanex.notification.inapp.Inventory;
import com.quadanex.notification.inapp.Purchase;

public class Billing {
    public static String SKU_PREMIUM_LICENSE = "notification_premium";
    public static String SKU_EXPRESSO_LICENSE = "notification_expresso";
    public static String SKU_CHOCOLATE_LICENSE = "notification_chocolate";
    public static String SKU_BEER_LICENSE = "notification_beer";
    public static String SKU_COCKTAIL_LICENSE = "notification_cocktail";
    private static String TAG_BILLING = "BILLING";
    /**
     * The inventory query sets this to either true or false, while a completed license purchase
     * only ever sets it to true.
     */
    public static Boolean isPremiumLicenseVersion = false;
    public static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    public static IabHelper mHelper;
    public static IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    /**
     * After an inventory query, this holds the first verified purchase found in the SKU order
     * below, or null from the last lookup when none is owned.
     */
    public static Purchase PremiumLicensePurchase = null;
    public static final int RC_REQUEST = 10001;
    /**
     * The context argument is unused, and the text is written at info level under the Utilities
     * tag, so messages passed here only reach the log.
     */
    public static void setLog(Context context, String textLog) {
        Log.i(Utilities.TAG_LOG, textLog);
    }
    public static void initInApp(final Context context) {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.getInt("coin", 0);
        Log.d(TAG_BILLING, "Creating IAB helper.");

        mHelper = new IabHelper(context, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        Log.d(TAG_BILLING, "Starting setup.");
        // The callback reads mGotInventoryListener when it runs, not when startSetup is called, so
        // that field must be assigned before setup finishes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG_BILLING, "Setup finished.");
                if (!result.isSuccess()) {
                    setLog(context, "Problem setting up in-app billing: " + result);
                    return;
                }
                // Returns early if mHelper was set to null while setup was pending, so no query
                // runs on a discarded helper.
                if (mHelper == null) {
                    return;
                }
                Log.d(TAG_BILLING, "Setup successful. Querying inventory.");
                // Catching here keeps a failing query from throwing out of the setup callback;
                // only the message is logged.
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {
                    setLog(context, e.getMessage());
                    Log.d(TAG_BILLING, e.getMessage());
                }
            }
        });
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d(TAG_BILLING, "Query inventory finished.");
                if (mHelper == null) {
                    return;
                }
                if (result.isFailure()) {
                    setLog(context, "Failed to query inventory: " + result);
                    return;
                }
                Log.d(TAG_BILLING, "Query inventory was successful.");
                // The SKUs are tried in a fixed order and the first verified hit wins. For
                // example, if the inventory holds only the beer purchase, the premium, expresso
                // and chocolate lookups return null, the beer lookup sets the flag to true, and
                // cocktail is never checked.
                PremiumLicensePurchase = inventory.getPurchase(SKU_PREMIUM_LICENSE);
                isPremiumLicenseVersion = (PremiumLicensePurchase != null && verifyDeveloperPayload(PremiumLicensePurchase));
                if (!isPremiumLicenseVersion) {
                    PremiumLicensePurchase = inventory.getPurchase(SKU_EXPRESSO_LICENSE);
                    isPremiumLicenseVersion = (PremiumLicensePurchase != null && verifyDeveloperPayload(PremiumLicensePurchase));
                }
                if (!isPremiumLicenseVersion) {
                    PremiumLicensePurchase = inventory.getPurchase(SKU_CHOCOLATE_LICENSE);
                    isPremiumLicenseVersion = (PremiumLicensePurchase != null && verifyDeveloperPayload(PremiumLicensePurchase));
                }
                if (!isPremiumLicenseVersion) {
                    PremiumLicensePurchase = inventory.getPurchase(SKU_BEER_LICENSE);
                    isPremiumLicenseVersion = (PremiumLicensePurchase != null && verifyDeveloperPayload(PremiumLicensePurchase));
                }
                if (!isPremiumLicenseVersion) {
                    PremiumLicensePurchase = inventory.getPurchase(SKU_COCKTAIL_LICENSE);
                    isPremiumLicenseVersion = (PremiumLicensePurchase != null && verifyDeveloperPayload(PremiumLicensePurchase));
                }
                Log.d(TAG_BILLING, "User is " + (isPremiumLicenseVersion ? "LICENSE" : "PREMIUM"));
                Log.d(TAG_BILLING, "Initial inventory query finished; enabling main UI.");

            }
        };
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                Log.d(TAG_BILLING, "Purchase finished: " + result + ", purchase: " + purchase);
                if (mHelper == null) {
                    return;
                }
                if (result.isFailure()) {
                    setLog(context, "Error purchasing: " + result);
                    return;
                }
                // verifyDeveloperPayload dereferences purchase, so this step relies on a
                // non-failed result carrying a purchase.
                if (!verifyDeveloperPayload(purchase)) {
                    setLog(context, "Error purchasing. Authenticity verification failed.");
                    return;
                }
                Log.d(TAG_BILLING, "Purchase successful.");
                // Only the five license SKUs raise the flag; a successful purchase of any other
                // SKU finishes with no change of state.
                if (purchase.getSku().equals(SKU_PREMIUM_LICENSE) || purchase.getSku().equals(SKU_EXPRESSO_LICENSE) || purchase.getSku().equals(SKU_CHOCOLATE_LICENSE) || purchase.getSku().equals(SKU_BEER_LICENSE) || purchase.getSku().equals(SKU_COCKTAIL_LICENSE)) {
                    Log.d(TAG_BILLING, "Purchase is premium upgrade. Congratulating user.");
                    setLog(context, "Thank you for licensing!");
                    isPremiumLicenseVersion = true;
                }
            }
        };
    }

    /**
     * Reads the developer payload but ignores it and returns true for any non-null purchase, while
     * a null purchase throws NullPointerException.
     */
    public static boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }
}
