/*
 * Drives the page's googlepay call through BillingManager with a BillingClient whose static flags
 * pick the outcome. pay decides whether the purchase succeeds, setupFails breaks the connection,
 * and productDetailsUnsupported sends the lookup down the sku path. Each test reads what the page
 * was told from the last javascript: url loaded, and what the user saw from toasts.
 */
package com.unity3d.player.GameInitSDK;

import static com.unity3d.player.GameInitSDK.GameScreenTest.bridge;
import static com.unity3d.player.GameInitSDK.GameScreenTest.openGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.billing.BillingManager;
import app.billing.PurchaseConsumer;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page's Google Play purchase, through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * The call the page receives for any failed payment: googlePayFail with type 1.
     */
    static final String FAIL = "javascript:googlePayFail({\"type\":\"1\",\"content\":\"fail\"})";
    private DMDZMainActH screen;

    @Before
    public void newBillingClient() {
        // The flags are static, so each test resets all three and installs a fresh client before
        // opening the screen. This keeps one test's outcome from leaking into the next.
        BillingClient.pay = false;
        BillingClient.setupFails = false;
        BillingClient.productDetailsUnsupported = false;
        BillingManager.INSTANCE.billingClient = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .enablePendingPurchases().setListener(BillingManager.INSTANCE).build();
        screen = openGame("1");
    }

    private void pay(String productId, String order) {
        bridge(screen.webView).googlepay(productId, order);
        // Results reach the page only after the main looper runs, so it is drained before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidPurchaseTellsThePageItFailed() {
        pay("gem_60", "order-1");
        assertEquals(FAIL, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());

        pay("gem_60", "order-1");
        assertEquals("a second tap within 2 s does nothing", 1, ShadowToast.shownToastCount());
    }

    @Test
    public void paidPurchaseIsConsumedAndItsReceiptSent() {
        BillingClient.pay = true;
        pay("gem_300", "order-2");
        String receipt = shadowOf(screen.webView).getLastLoadedUrl();
        // The receipt passes the page's order as pt_order_num and the purchase JSON as
        // original_json, which here starts with productId gem_300.
        assertTrue(receipt, receipt.startsWith("javascript:getGoogleReceipt({'pt_order_num':'order-2','original_json':{\"productId\":\"gem_300\""));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedConsumeSavesTheOrderForReLaunch() {
        // A token the client never issued makes the consume fail. The test expects that failure to
        // show a toast, tell the page, and save the order for a later launch.
        PurchaseConsumer.instance.enqueuePurchase(new PurchaseConsumer.PurchaseRecord("order-3", "{}", "token-not-issued"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Google's order consume failed", ShadowToast.getTextOfLatestToast());
        assertEquals(FAIL, shadowOf(screen.webView).getLastLoadedUrl());
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("purchase_token_list", Context.MODE_PRIVATE)
                .getString("orderId", "");
        // The saved list holds the order id under productId and the token under productDetails.
        assertEquals("[{\"productId\":\"order-3\",\"productDetails\":\"token-not-issued\"}]", saved);
    }

    @Test
    public void unknownProductOnTheSkuPath() {
        BillingClient.productDetailsUnsupported = true;
        pay("gem_unknown", "order-4");
        assertEquals(FAIL, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("Cound not found the product", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSetupIsToasted() {
        BillingClient.setupFails = true;
        pay("gem_60", "order-5");
        assertEquals("google pay init fail", ShadowToast.getTextOfLatestToast());
    }
}
