/* Stand-in for Google Play Billing (the client and the Play Store behind it, which these machines lack): called members only. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
