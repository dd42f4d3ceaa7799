/* Stand-in for Google Play Billing (the client and the Play Store behind it, which these machines lack): called members only. */
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    final String title;

    ProductDetails(String productId, String title) {
        this.productId = productId;
        this.title = title;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", title=" + title + "}";
    }
}
