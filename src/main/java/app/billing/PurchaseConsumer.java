/*
 * Consumes a Google Play purchase by its token through the shared BillingManager client and
 * reports the outcome to the PurchaseListener. The billing library answers asynchronously. An OK
 * response code counts as consumed and every other code as failed. The same PurchaseRecord that
 * was passed in is handed back, so the listener can match the answer to its order.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * 消耗谷歌订单, 并把结果告诉监听者
 */
public class PurchaseConsumer {
    public static PurchaseConsumer instance;
    public PurchaseListener purchaseListener;

    /**
     * BillingManager.INSTANCE.billingClient must be set before the call, and purchaseListener must
     * be assigned before the answer arrives. Only the token is sent; orderId and originalJson ride
     * along for the listener.
     */
    public void enqueuePurchase(final PurchaseRecord record) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(record.purchaseToken)
                .build();
        BillingManager.INSTANCE.billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.d("DMDZ", "onConsumeResponse code = " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    purchaseListener.onPurchaseConsumed(record);
                } else {
                    purchaseListener.onConsumeFailed(record);
                }
            }
        });
    }

    public static class PurchaseRecord {
        public final String orderId;
        public final String originalJson;
        public final String purchaseToken;

        public PurchaseRecord(String orderId, String originalJson, String purchaseToken) {
            this.orderId = orderId;
            this.originalJson = originalJson;
            this.purchaseToken = purchaseToken;
        }
    }

    public interface PurchaseListener {
        void onPurchaseConsumed(PurchaseRecord record);

        void onConsumeFailed(PurchaseRecord record);
    }
}
