/* Stand-in for Google Play Billing (the client and the Play Store behind it, which these machines lack): called members only. */
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;
    private final String purchaseToken;

    /**
     * Play's constructor takes the JSON and a signature, while here the JSON is assembled.
     */
    Purchase(String productId, String purchaseToken) {
        this.purchaseToken = purchaseToken;
        this.originalJson = "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0}";
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** No Play Store signs here. */
    public String getSignature() {
        return "";
    }
}
