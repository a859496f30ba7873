/*
 * Tests how the app's billing state decides what the rate menu item and the donation screen do.
 * Starting MainActivity runs IabHelper setup and an inventory query. IabHelper posts each result
 * to the main looper, so every test idles that looper before it asserts.
 * Billing.isPremiumLicenseVersion and Billing.mHelper are static and shared by everything the app
 * runs, and the tests set them directly to choose a case. The inventory holds no purchase and
 * every purchase flow reports billing unavailable, so the app stays unpaid unless a test sets the
 * flag itself.
 */
package com.quadanex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quadanex.notification.buisness.Activities.DonationActivity;
import com.quadanex.notification.buisness.Activities.MainActivity;
import com.quadanex.notification.buisness.Billing;
import com.quadanex.notification.inapp.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTest extends AppTestBase {

    /**
     * Runs every task posted to the main looper. The IabHelper setup, inventory and purchase
     * callbacks are posted there, so without this they never run before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartChecksThePurchasesAndTheAppStaysUnpaid() {
        // The flag is set to true first, so assertFalse can only pass if the start-up purchase
        // check clears it.
        Billing.isPremiumLicenseVersion = true;
        startMain(launcherIntent());
        idle();
        assertFalse(Billing.isPremiumLicenseVersion);
    }

    @Test
    public void rateWhenUnpaidShowsThePurchaseDialogWhoseButtonsOpenTheStorePageAndDonations() {
        MainActivity main = startMain(launcherIntent());
        idle();

        // While the app is unpaid, rate opens the buy dialog. Its negative button starts the store
        // page for this package.
        main.onOptionsItemSelected(menuItem(main, R.id.action_rate));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.TitleBuyDialog), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.QuadaNex_Company_need_to_finance), shadowOf(dialog).getMessage().toString());
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.quadanex.notification", shadowOf(main).getNextStartedActivity().getDataString());

        // A second selection is needed to get a fresh dialog, this time for the positive button,
        // which leads to DonationActivity.
        main.onOptionsItemSelected(menuItem(main, R.id.action_rate));
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(DonationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateWhenPremiumShowsItsOwnDialogForTheStorePage() {
        MainActivity main = startMain(launcherIntent());
        idle();
        // The flag is set only after idling, because the start-up inventory check would otherwise
        // reset it to false.
        Billing.isPremiumLicenseVersion = true;

        main.onOptionsItemSelected(menuItem(main, R.id.action_rate));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate and Comment", shadowOf(dialog).getTitle().toString());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.quadanex.notification", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachDonationTileBuysItsOwnSkuAndTheFailedPurchaseLeavesTheAppUnpaid() {
        startMain(launcherIntent());
        idle();
        Activity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
        final List<String> skus = new ArrayList<>();
        for (int tile : new int[]{R.id.expressoLinearLayout, R.id.chocolateLinearLayout, R.id.beerLienarLayout, R.id.cocktailLinearLayout}) {
            // A new subclass is installed for each tile. It records the SKU and then defers to the
            // base flow, which posts a billing-unavailable result with no purchase, so each click
            // ends in a failed purchase.
            Billing.mHelper = new IabHelper(app, "") {
                @Override
                public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
                        throws IabAsyncInProgressException {
                    skus.add(sku);
                    super.launchPurchaseFlow(act, sku, requestCode, listener, extraData);
                }
            };
            donation.findViewById(tile).performClick();
            idle();
        }
        // The order of the SKUs must match the order of the tile ids above: expresso, chocolate,
        // beer, cocktail.
        assertEquals(List.of(Billing.SKU_EXPRESSO_LICENSE, Billing.SKU_CHOCOLATE_LICENSE, Billing.SKU_BEER_LICENSE, Billing.SKU_COCKTAIL_LICENSE), skus);
        assertFalse(Billing.isPremiumLicenseVersion);
    }
}
