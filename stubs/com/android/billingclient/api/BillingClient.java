/*
 * Stand-in for Google Play Billing: the client and the Play Store service behind it, which these machines lack.
 * Called members only. It answers on the main thread, as Play's client does, from the small catalog below.
 * A purchase is answered unpaid (USER_CANCELED) unless a test's own call sets pay; a test may also make the
 * setup fail or product details unsupported. It consumes each token it issued once.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    /** Set by tests alone: pay the next purchases, fail the setup, answer product details as unsupported. */
    public static boolean pay;
    public static boolean setupFails;
    public static boolean productDetailsUnsupported;

    /** productId, title, price, price in micros, currency */
    static final String[][] CATALOG = {
            {"gem_60", "60 Gems", "$0.99", "990000", "USD"},
            {"gem_300", "300 Gems", "$4.99", "4990000", "USD"},
    };

    private final PurchasesUpdatedListener listener;
    private final Set<String> issuedTokens = new HashSet<>();
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, while Play's builder needs one and throws when it is null.
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = !setupFails;
            stateListener.onBillingSetupFinished(ready ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        // This answers the same for every feature and before setup, while Play's client checks
        // each feature and gives SERVICE_DISCONNECTED when not connected.
        return productDetailsUnsupported ? result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature)
                : result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            String[] row = find(product.productId);
            if (row != null) {
                found.add(new ProductDetails(row[0], row[1]));
            }
        }
        post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            String[] row = find(sku);
            if (row != null) {
                found.add(new SkuDetails(row[0], row[1], row[2], Long.parseLong(row[3]), row[4]));
            }
        }
        post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!pay) {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        } else {
            String token = UUID.randomUUID().toString();
            issuedTokens.add(token);
            Purchase purchase = new Purchase(params.productId, token);
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        // This is always OK here, even before setup and with no purchase screen shown, while
        // Play's client answers SERVICE_DISCONNECTED when not ready.
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = issuedTokens.remove(params.purchaseToken);
        post(() -> consumeListener.onConsumeResponse(consumed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), params.purchaseToken));
    }

    private static String[] find(String productId) {
        for (String[] row : CATALOG) {
            if (row[0].equals(productId)) {
                return row;
            }
        }
        return null;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // This builds with a null listener and without enablePendingPurchases, where Play's
            // builder throws IllegalArgumentException.
            return new BillingClient(listener);
        }
    }

    /** Values as Play Billing documents them. */
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface SkuType {
        String INAPP = "inapp";
    }
}
