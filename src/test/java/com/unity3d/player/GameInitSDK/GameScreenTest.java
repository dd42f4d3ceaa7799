/*
 * Opens the H5 game screen under Robolectric with a fixed game url and drives the mjjssdk bridge
 * it registers, as the page would. Helpers build the screen with the launcher's extras and fetch
 * the bridge back out of a WebView. They also open a pay screen by catching the Intent the bridge
 * starts. The tests check settings, orientation, console logging, closing pay screens, review
 * requests, links and ids.
 */
package com.unity3d.player.GameInitSDK;

import static com.unity3d.player.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The H5 game screen, and the bridge's screens, links and ids. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * Its query values 1001, en and com.unity3d.player come back in WalletPayTest as the order's
     * gameId, language and packageName.
     */
    static final String GAME_URL = "https://h5.game.test/?g=1001&l=en&p=com.unity3d.player&pv=1.0.0";

    /** The H5 game screen, as the launcher starts it. */
    static DMDZMainActH openGame(String ori) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMDZMainActH.class)
                .putExtra("url", GAME_URL).putExtra("ori", ori);
        // setup runs the activity through create, start and resume, so onCreate has already loaded
        // the url when the screen is returned.
        return Robolectric.buildActivity(DMDZMainActH.class, intent).setup().get();
    }

    /** What the screen registered as mjjssdk: the page's calls go there. */
    static DMDZJSActivty bridge(WebView webView) {
        // Robolectric's shadow keeps registered JavaScript interfaces by name, so the cast yields
        // the same object the page calls.
        return (DMDZJSActivty) shadowOf(webView).getJavascriptInterface("mjjssdk");
    }

    private static DMDZComActivity openPayScreen(DMDZJSActivty bridge, String url) {
        bridge.openNativeUrl(url);
        // Robolectric only records started Intents, so the pay screen is built here from the
        // Intent that openNativeUrl produced.
        Intent intent = shadowOf(bridge.activity).getNextStartedActivity();
        assertEquals(DMDZComActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DMDZComActivity.class, intent).setup().get();
    }

    @Test
    public void gameScreenLoadsTheUrlWithTheBridge() {
        DMDZMainActH screen = openGame("1");
        ShadowWebView web = shadowOf(screen.webView);
        assertTrue(screen.webView.getSettings().getJavaScriptEnabled());
        assertTrue(screen.webView.getSettings().getDomStorageEnabled());
        assertEquals(GAME_URL, web.getLastLoadedUrl());
        assertEquals(GAME_URL, bridge(screen.webView).url);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // Any ori other than "1", such as "0" here, falls through to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, openGame("0").getRequestedOrientation());

        // A console message passed to the chrome client must be logged under tag DMDZ with the
        // onConsoleMessage: prefix.
        web.getWebChromeClient().onConsoleMessage("game ready", 1, "game.js");
        assertTrue(ShadowLog.getLogsForTag("DMDZ").stream().anyMatch(log -> log.msg.equals("onConsoleMessage:game ready")));
    }

    @Test
    public void openNativeUrlOpensThePayScreenThatItsCloseButtonFinishes() {
        DMDZJSActivty gameBridge = bridge(openGame("1").webView);
        DMDZComActivity pay = openPayScreen(gameBridge, "https://pay.game.test/order");
        assertEquals(pay.getString(R.string.app_name), pay.titleView.getText().toString());
        assertEquals("https://pay.game.test/order", shadowOf(pay.webView).getLastLoadedUrl());
        // Each pay screen registers a bridge of its own, not the game screen's.
        assertNotSame(gameBridge, bridge(pay.webView));

        pay.closeButton.performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void sdkBackFinishesEveryPayScreen() {
        DMDZJSActivty gameBridge = bridge(openGame("1").webView);
        DMDZComActivity first = openPayScreen(gameBridge, "https://pay.game.test/1");
        DMDZComActivity second = openPayScreen(gameBridge, "https://pay.game.test/2");
        // sdkBack called from the newest screen's bridge is expected to close every open pay
        // screen, not only its own.
        bridge(second.webView).sdkBack("pay", "back");
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void closePayUiFinishesTheScreen() {
        DMDZComActivity pay = openPayScreen(bridge(openGame("1").webView), "https://pay.game.test/1");
        // closePayUI hands the page the string "1" and also finishes the screen.
        assertEquals("1", bridge(pay.webView).closePayUI());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void showCommentRequestsPlayReview() throws Exception {
        // as on a device without a Play Store
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        // Because the review service cannot be bound, the request can only end in the bind
        // failure. The test runs the main looper until that failure is logged, then checks the
        // request log.
        bridge(openGame("1").webView).showComment();
        waitFor(() -> ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.endsWith("Failed to bind to the service.")));
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.endsWith("requestInAppReview (com.unity3d.player)")));
    }

    @Test
    public void linksOpenAViewIntent() {
        DMDZMainActH screen = openGame("1");
        bridge(screen.webView).openBrowser("https://www.game.test/");
        bridge(screen.webView).openService("https://service.game.test/");
        // getNextStartedActivity returns the most recent Intent first, so the service link comes
        // out before the browser link.
        for (String url : new String[]{"https://service.game.test/", "https://www.game.test/"}) {
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }
    }

    @Test
    public void idsForThePage() {
        DMDZMainActH screen = openGame("1");
        // getAFID must equal the id AppsFlyer gives for this activity, and getDeviceDMDZInfo must
        // return the fixed text asserted here.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(screen), bridge(screen.webView).getAFID());
        assertEquals("no no no", bridge(screen.webView).getDeviceDMDZInfo());
    }
}
