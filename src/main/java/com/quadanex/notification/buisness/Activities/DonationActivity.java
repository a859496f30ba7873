/*
 * Offers four donation choices, each a tappable layout that starts an in-app purchase for its own
 * SKU. Each goes through the shared Billing.mHelper, with request code 10001 and Billing's shared
 * purchase-finished listener. Billing.mHelper must be initialised before any tap, since every
 * handler calls it directly. After each launch attempt, whether it succeeds or throws,
 * Utilities.initInApp is called with the base context.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quadanex.notification.R;
import com.quadanex.notification.buisness.Billing;
import com.quadanex.notification.buisness.Utilities;
import com.quadanex.notification.inapp.IabHelper;

public class DonationActivity extends Activity {

    public LinearLayout expressoLinearLayout;
    public LinearLayout chocolateLinearLayout;
    public LinearLayout beerLienarLayout;
    public LinearLayout cocktailLinearLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation_layout);

        expressoLinearLayout = (LinearLayout)findViewById(R.id.expressoLinearLayout);
        expressoLinearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try {
                    String payload = "";
                    // launchPurchaseFlow throws IabAsyncInProgressException when another billing
                    // operation is still running. In that case the purchase is not started and
                    // only the message is logged.
                    Billing.mHelper.launchPurchaseFlow(DonationActivity.this, Billing.SKU_EXPRESSO_LICENSE, 10001, Billing.mPurchaseFinishedListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(Utilities.TAG_LOG, e.getMessage());
                }

                // Runs whether or not the launch above threw.
                Utilities.initInApp(getBaseContext());
            }
        });

        chocolateLinearLayout = (LinearLayout)findViewById(R.id.chocolateLinearLayout);
        chocolateLinearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try {
                    String payload = "";
                    // Same flow as the espresso option, differing only in SKU.
                    Billing.mHelper.launchPurchaseFlow(DonationActivity.this, Billing.SKU_CHOCOLATE_LICENSE, 10001, Billing.mPurchaseFinishedListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(Utilities.TAG_LOG, e.getMessage());
                }

                Utilities.initInApp(getBaseContext());
            }
        });

        beerLienarLayout = (LinearLayout)findViewById(R.id.beerLienarLayout);
        beerLienarLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try {
                    String payload = "";
                    // Same flow again, with the beer SKU.
                    Billing.mHelper.launchPurchaseFlow(DonationActivity.this, Billing.SKU_BEER_LICENSE, 10001, Billing.mPurchaseFinishedListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(Utilities.TAG_LOG, e.getMessage());
                }

                Utilities.initInApp(getBaseContext());
            }
        });




        cocktailLinearLayout = (LinearLayout)findViewById(R.id.cocktailLinearLayout);
        cocktailLinearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try {
                    String payload = "";
                    // All four options share request code 10001, so the request code alone does
                    // not tell which option started a purchase; only the SKU does.
                    Billing.mHelper.launchPurchaseFlow(DonationActivity.this, Billing.SKU_COCKTAIL_LICENSE, 10001, Billing.mPurchaseFinishedListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(Utilities.TAG_LOG, e.getMessage());
                }

                Utilities.initInApp(getBaseContext());
            }
        });
    }
}
