/*
 * Runs the real start sequence under Robolectric against a local HTTP server that answers on
 * base_url's port from a JSON file, then prints which way the launcher went. It waits until either
 * a screen is started or the Unity player turns visible. If a screen was started, it builds the H5
 * screen from that Intent and reports its url, orientation and bridge. startServer and waitFor are
 * shared with the other tests.
 */
package com.unity3d.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.billing.ApiConfig;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.GameInitSDK.DMDZMainActH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import startserver.StartServer;

/**
 * The app's start, as Android runs it, under Robolectric: GameApplication, then the launcher UnityPlayerActivity,
 * with the start-server stand-in answering on base_url from stubs/startserver/start.json. Prints what the app shows.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        HttpServer server = startServer(Paths.get("stubs/startserver/start.json"));
        try {
            UnityPlayerActivity launcher = Robolectric.setupActivity(UnityPlayerActivity.class);
            Intent[] started = new Intent[1];
            // started is a one-slot array so the lambda can keep the Intent it consumed, because
            // getNextStartedActivity removes it.
            waitFor(() -> (started[0] = shadowOf(launcher).getNextStartedActivity()) != null
                    || launcher.mUnityPlayer.getVisibility() == View.VISIBLE);
            if (started[0] == null) {
                System.out.println("The Unity game shows: UnityPlayer is VISIBLE; no screen was started.");
                return;
            }
            DMDZMainActH screen = Robolectric.buildActivity(DMDZMainActH.class, started[0]).setup().get();
            System.out.println("Started " + started[0].getComponent().getClassName());
            System.out.println("url: " + started[0].getStringExtra("url"));
            System.out.println("ori: " + started[0].getStringExtra("ori") + " ("
                    + (screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait") + ")");
            System.out.println("WebView loaded: " + shadowOf(screen.webView).getLastLoadedUrl()
                    + ", bridge mjjssdk: " + shadowOf(screen.webView).getJavascriptInterface("mjjssdk"));
        } finally {
            // Stopping in finally frees the port even when waitFor's assertion fails.
            server.stop(0);
        }
    }

    /** The start-server stand-in, on the port of base_url. */
    static HttpServer startServer(Path answerFile) throws Exception {
        // The server listens on base_url's port and is given apiUrl's path and the answer file.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        return StartServer.start(port, ApiConfig.apiUrl, answerFile);
    }

    /** Runs the main looper until done, 10 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 50 ms so the background threads can progress, then advances the main
        // looper by 50 ms. 200 passes make the limit, after which assertTrue fails the test.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 200);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
