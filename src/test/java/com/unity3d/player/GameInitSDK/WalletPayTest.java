/*
 * Tests payment through an external wallet app. With the wallet package installed, walletPay
 * starts its WalletMainActivity for a result. The Intent carries the product, the source H5 and an
 * order_info JSON built from the game url. The tests feed a result back through the screen's
 * result path and check what the page and the user see. Orders that were paid but not consumed are
 * saved and offered to the wallet again when a game screen next opens.
 */
package com.unity3d.player.GameInitSDK;

import static com.unity3d.player.GameInitSDK.GameScreenTest.bridge;
import static com.unity3d.player.GameInitSDK.GameScreenTest.openGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import app.billing.UnconsumedOrders;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The wallet app's payment, and the re-launch of saved orders. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayTest {
    /**
     * The wallet's package; whether it is installed decides between starting the wallet and
     * opening its store page.
     */
    private static final String WALLET = "com.hasslefree.paygp";

    private static void installWallet() {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = WALLET;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
    }

    /** Pays in the wallet that the page's call started, and hands back the wallet's result. */
    private static DMDZMainActH payInWallet(int resultCode, Intent result) throws Exception {
        installWallet();
        DMDZMainActH screen = openGame("1");
        bridge(screen.webView).walletPay("gem_60", "order-9");
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // A fresh payment uses request code 60000, unlike the 60001 of a re-launched saved order.
        assertEquals(60000, started.requestCode);
        assertEquals(WALLET + ".view.WalletMainActivity", started.intent.getComponent().getClassName());
        assertEquals("gem_60", started.intent.getStringExtra("productId"));
        assertEquals("H5", started.intent.getStringExtra("source"));
        // gameId, language and packageName come from GAME_URL's g, l and p values; orderNum comes
        // from the walletPay call.
        JSONObject order = new JSONObject(started.intent.getStringExtra("order_info"));
        assertEquals("1001", order.getString("gameId"));
        assertEquals("en", order.getString("language"));
        assertEquals("com.unity3d.player", order.getString("packageName"));
        assertEquals("order-9", order.getString("orderNum"));
        // receiveResult delivers the result to the screen as onActivityResult would, with the same
        // Intent.
        shadowOf(screen).receiveResult(started.intent, resultCode, result);
        return screen;
    }

    @Test
    public void walletPaymentIsReported() throws Exception {
        DMDZMainActH screen = payInWallet(Activity.RESULT_OK, new Intent().putExtra("total_fee", "4.99"));
        String report = shadowOf(screen.webView).getLastLoadedUrl();
        // A total_fee extra of "4.99" must appear as the unquoted number 4.99 in the af_purchase
        // report to the page.
        assertTrue(report, report.startsWith("javascript:afReport('af_purchase',{'game_id':'1001'"));
        assertTrue(report, report.endsWith("'res':{'total_fee':4.99}})"));
    }

    @Test
    public void paidButNotConsumedIsSavedAndTold() throws Exception {
        // A successful result with the missing flag and a purchaseToken counts as paid but not
        // consumed. The test expects a toast and the token offered again by the next game screen.
        payInWallet(Activity.RESULT_OK, new Intent().putExtra("missing", true).putExtra("purchaseToken", "token-9"));
        assertEquals("Google's order consume failed", ShadowToast.getTextOfLatestToast());
        IntentForResult relaunched = shadowOf(openGame("1")).getNextStartedActivityForResult();
        assertEquals("token-9", relaunched.intent.getStringExtra("purchaseToken"));
    }

    @Test
    public void failedPaymentTellsItsMessage() throws Exception {
        // A cancelled result shows its Message extra, or the fixed text when none is given, and
        // tells the page the payment failed.
        DMDZMainActH screen = payInWallet(Activity.RESULT_CANCELED, new Intent().putExtra("Message", "card declined"));
        assertEquals("card declined", ShadowToast.getTextOfLatestToast());
        assertEquals(GooglePayTest.FAIL, shadowOf(screen.webView).getLastLoadedUrl());
        payInWallet(Activity.RESULT_CANCELED, new Intent());
        assertEquals("no error message", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheWalletItsMarketPageOpens() {
        DMDZMainActH screen = openGame("1");
        bridge(screen.webView).walletPay("gem_60", "order-9");
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Without the wallet installed, walletPay opens its store page by package id instead of
        // starting it for a result.
        assertEquals(Uri.parse("market://details?id=" + WALLET), market.getData());
    }

    @Test
    public void savedOrderIsReLaunchedAndSavedAgainWhenNotPaid() throws Exception {
        // The saved order is re-launched as soon as a game screen opens and leaves the list at
        // that moment, so a second screen finds nothing to re-launch.
        UnconsumedOrders.save("order-7", "token-7");
        DMDZMainActH screen = openGame("1");
        IntentForResult relaunched = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(60001, relaunched.requestCode);
        assertEquals("token-7", relaunched.intent.getStringExtra("purchaseToken"));
        assertEquals("order-7", new JSONObject(relaunched.intent.getStringExtra("order_info")).getString("orderNum"));
        assertNull("the order left the list", shadowOf(openGame("1")).getNextStartedActivityForResult());

        // A cancelled result for the re-launched order must save it again, so the next screen
        // offers token-7 once more.
        shadowOf(screen).receiveResult(relaunched.intent, Activity.RESULT_CANCELED, null);
        assertEquals("token-7", shadowOf(openGame("1")).getNextStartedActivityForResult().intent.getStringExtra("purchaseToken"));
    }
}
