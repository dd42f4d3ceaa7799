/*
 * Wraps the Play Billing client in one shared instance that connects to the service, looks up an
 * in-app product, launches the purchase screen and forwards the results. connect() starts the
 * connection and relays its callbacks to every entry of billingClientStateListeners. The listener
 * added in the constructor then calls queryAndLaunchProduct with pendingProductId, but only while
 * pendingInit is set. Callers therefore set context, payCallback, pendingProductId and pendingInit
 * before calling connect(). Successful purchases go to PurchaseConsumer tagged with the current
 * orderId, and failures go through notifyPayError to the web bridge.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.strings.StringHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.GameApplication;
import com.unity3d.player.GameInitSDK.DMDZJSActivty;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Created eagerly when the class loads, so GameApplication.APP must already be set by then,
     * because the constructor builds the client from it.
     */
    public static final BillingManager INSTANCE = new BillingManager();
    public BillingClient billingClient;
    /**
     * Must be an Activity by the time a product is launched, since both launch paths cast it. It
     * is also the Toast context when setup fails.
     */
    public Context context;
    /**
     * 订单
     */
    public String orderId;
    /**
     * These price fields are filled only by the SKU-details path, and only when the matching SKU
     * is found. The product-details path leaves them unchanged.
     */
    public String productTitle;
    public String price;
    public String priceAmountMicros;
    public String priceCurrency;
    /**
     * js回调
     */
    public PayCallback payCallback;
    /**
     * One-shot flag: the setup listener acts only while it is true and clears it first, so a later
     * reconnect does not launch the purchase again.
     */
    public boolean pendingInit;
    public String pendingProductId;
    /**
     * Receives the connection callbacks relayed by connect(), in insertion order. The constructor
     * adds the first entry.
     */
    public final List<BillingClientStateListener> billingClientStateListeners = new ArrayList<>();

    public BillingManager() {
        // The library requires enablePendingPurchases before build. setListener(this) routes every
        // purchase update to onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(GameApplication.APP)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        this.billingClientStateListeners.add(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // For example, with pendingInit true and a code of OK, the flag is cleared and
                // pendingProductId is queried and launched. Any other code shows a "google pay
                // init fail" toast and launches nothing.
                if (pendingInit) {
                    pendingInit = false;
                    Log.d("DMDZ", StringHelper.newStringBuilder("onBillingSetupFinished code = ").append(billingResult.getResponseCode()).append(" ,  msg = ").append(billingResult.getDebugMessage()).toString());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryAndLaunchProduct(pendingProductId);
                    } else {
                        Toast.makeText(context, "google pay init fail", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Logs the message and, only when payCallback is set, shows it through that callback's bridge.
     * payCallback must be a DMDZJSActivty.JsPayCallback, or the cast throws ClassCastException.
     */
    public final void notifyPayError(String errorMessage) {
        Log.d("DMDZ", "pay error...." + errorMessage);
        if (payCallback != null) {
            DMDZJSActivty.showMessage(((DMDZJSActivty.JsPayCallback) payCallback).bridge, errorMessage);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("DMDZ", "--》" + billingResult.getDebugMessage());
        // A null or empty purchase list is treated as a failure and reported to the page as a
        // short message for the listed codes.
        if (purchases == null || purchases.size() <= 0) {
            String msg;
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    msg = "Cancel";
                    break;
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                    msg = "SERVICE TIMEOUT";
                    break;
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    msg = "FEATURE_NOT_SUPPORTED";
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    msg = "SERVICE DISCONNECTED";
                    break;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    msg = "SERVICE UNAVAILABLE";
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    msg = "BILLING UNAVAILABLE";
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    msg = "ITEM UNAVAILABLE";
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    msg = "提供给 API 的无效参数";
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    msg = "BillingResponseCode ERROR ";
                    break;
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    msg = "ITEM NOT OWNED";
                    break;
                // Codes not listed above, OK and ITEM_ALREADY_OWNED among them, return without
                // notifying the page.
                default:
                    return;
            }
            notifyPayError(msg);
            return;
        }

        // A non-empty list with a non-OK code is ignored. With OK, every purchase in the list is
        // queued under the same orderId field set for the current payment.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("DMDZ", "购买成功，开始消耗商品");
            Log.d("DMDZ", "支付列表数量：" + purchases.size());
            for (Purchase purchase : purchases) {
                Log.d("DMDZ", "this.orderid：" + orderId);
                Log.d("DMDZ", "purchase.getSignature " + purchase.getSignature());
                PurchaseConsumer consumer;
                // Reads the PurchaseConsumer singleton under its class lock. If none exists yet, a
                // NullPointerException leaves this callback and the remaining purchases are not
                // queued.
                synchronized (PurchaseConsumer.class) {
                    if (PurchaseConsumer.instance == null) {
                        throw new NullPointerException();
                    }
                    consumer = PurchaseConsumer.instance;
                }
                // Only the order ID, original JSON and purchase token are queued; the signature is
                // just logged.
                consumer.enqueuePurchase(new PurchaseConsumer.PurchaseRecord(orderId, purchase.getOriginalJson(), purchase.getPurchaseToken()));
            }
        }
    }

    /**
     * Each call registers a new relay listener, whose results reach every entry of
     * billingClientStateListeners, including the one that launches a pending product.
     */
    public void connect() {
        this.billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                for (BillingClientStateListener listener : billingClientStateListeners) {
                    listener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                for (BillingClientStateListener listener : billingClientStateListeners) {
                    listener.onBillingSetupFinished(billingResult);
                }
            }
        });
    }

    public void queryAndLaunchProduct(String productId) {
        String featureType = "fff";
        // The answer for this feature string picks the lookup. OK uses the product-details query;
        // any other code uses the older SKU-details query. Both end by launching the purchase
        // screen on context.
        BillingResult billingResult = this.billingClient.isFeatureSupported(featureType);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<QueryProductDetailsParams.Product> queryProductDetailsParamsList = new ArrayList<>();
            queryProductDetailsParamsList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());

            final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(queryProductDetailsParamsList)
                    .build();
            if (this.billingClient != null) {
                this.billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {

                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        Log.d("DMDZ", StringHelper.newStringBuilder("onProductDetailsResponse code = ").append(billingResult.getResponseCode()).append(" ,  msg = ").append(billingResult.getDebugMessage()).append(" , ProductDetails = ").append(productDetailsList).toString());
                        // Takes the first returned product without comparing its ID. An empty list
                        // does nothing, so the page gets no error on this path.
                        if (productDetailsList.size() > 0) {
                            ProductDetails productDetails = productDetailsList.get(0);
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    new ArrayList<>();
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build());
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                        }
                    }
                });
            }
        } else {
            // Unlike the other branch, this path reports a missing product through notifyPayError
            // and records the matched product's title and price fields.
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {

                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    Log.d("DMDZ", StringHelper.newStringBuilder("onSkuDetailsResponse code = ").append(billingResult.getResponseCode()).append(" ,  msg = ").append(billingResult.getDebugMessage()).append(" , skuDetailsList = ").append(skuDetailsList).toString());
                    // A null or empty list sends "Cound not found the product" to the page.
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        notifyPayError("Cound not found the product");
                        return;
                    }
                    SkuDetails productDetails = null;
                    for (SkuDetails details : skuDetailsList) {
                        Log.d("DMDZ", StringHelper.newStringBuilder("onSkuDetailsResponse skuDetails = ").append(details.toString()).toString());
                        // Only an entry whose SKU equals productId is chosen. For example,
                        // querying "gem_100" and getting back only "gem_500" still ends in the
                        // not-found error.
                        if (productId.equals(details.getSku())) {
                            productDetails = details;
                            productTitle = details.getTitle();
                            price = details.getPrice();
                            // Micros are the price times 1,000,000 as a long, turned into text
                            // here. For example, 0.99 becomes "990000".
                            priceAmountMicros = "" + details.getPriceAmountMicros();
                            priceCurrency = details.getPriceCurrencyCode();
                        }
                    }
                    if (productDetails != null) {
                        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(productDetails).build();
                        billingClient.launchBillingFlow((Activity) context, params);
                    } else {
                        notifyPayError("Cound not found the product");
                    }
                }
            });
        }
    }

    public static class ReceiptData {

        public String purchaseToken;
        public String signature;
    }

    public static class OrderData {

        public String productId;
        public String productDetails;
    }

    /**
     * 支付结果的回调接口
     */
    public interface PayCallback {
    }
}
