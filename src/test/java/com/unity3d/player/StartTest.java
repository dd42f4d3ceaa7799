/*
 * Tests the launcher's choice against a local server whose answer is a JSON file in a temporary
 * folder. Each test starts the launcher and lets its background request reach the server. It then
 * checks whether the H5 screen was started with the built url or the Unity player was shown. Tests
 * that expect no crash collect uncaught exceptions from background threads through the default
 * handler, which the teardown clears.
 */
package com.unity3d.player;

import static com.unity3d.player.Start.startServer;
import static com.unity3d.player.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import app.billing.DeviceIdStore;

import com.appsflyer.AppsFlyerLib;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.GameInitSDK.DMDZMainActH;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The launcher asks the start server and opens the web game or shows the Unity game. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        // The handler is global to the JVM, so it is reset here to keep it from catching errors of
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (server != null) {
            server.stop(0);
        }
    }

    private Path answer(String json) throws Exception {
        // Overwrites start.json on each call, so a test works with one answer at a time.
        return Files.writeString(folder.getRoot().toPath().resolve("start.json"), json);
    }

    @Test
    public void startsTheWebGameWithTheFullUrl() throws Exception {
        server = startServer(answer("{\"url\":\"https://h5.game.test/?g=7&\",\"gp_status\":0,\"code\":\"0\",\"screenType\":\"1\"}"));
        UnityPlayerActivity launcher = Robolectric.setupActivity(UnityPlayerActivity.class);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(launcher).getNextStartedActivity()) != null);

        String adId = DeviceIdStore.getInstance().deviceId;
        assertNotNull(adId);
        assertEquals(DMDZMainActH.class.getName(), started[0].getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK makes the web game replace the launcher's task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started[0].getFlags());
        // The server's url keeps its trailing & and gets pv, dd, dn, dv, du, v, l and af_id
        // appended in this order. dd holds the stored advertising id and dv the Android release.
        assertEquals("https://h5.game.test/?g=7&pv=1.0.0&dd=" + adId + "&dn=&dv=" + Build.VERSION.RELEASE
                        + "&du=&v=1.0.0&l=en_US&af_id=" + AppsFlyerLib.getInstance().getAppsFlyerUID(launcher),
                started[0].getStringExtra("url"));
        assertEquals("1", started[0].getStringExtra("ori"));
        assertEquals(View.INVISIBLE, launcher.mUnityPlayer.getVisibility());
    }

    @Test
    public void showsTheUnityGameWhenGooglePlayStatusIsNotZero() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        UnityPlayerActivity launcher = Robolectric.setupActivity(UnityPlayerActivity.class);
        // the launcher is laid out before the answer comes, as on a device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A gp_status other than 0 must show the Unity player and start nothing, with no exception
        // on any thread.
        server = startServer(answer("{\"url\":\"https://h5.game.test/?\",\"gp_status\":1,\"code\":\"0\",\"screenType\":\"0\"}"));
        waitFor(() -> launcher.mUnityPlayer.getVisibility() == View.VISIBLE);
        // The extra 200 ms gives any late failure on a background thread time to reach the handler
        // before the check.
        Thread.sleep(200);
        assertEquals(List.of(), errors);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aNullAnswerDoesNotCrashTheLauncher() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        // A body of JSON null must end with the "mUnityPlayer view 2" log, with no crash and no
        // screen started.
        server = startServer(answer("null"));
        UnityPlayerActivity launcher = Robolectric.setupActivity(UnityPlayerActivity.class);
        waitFor(() -> ShadowLog.getLogsForTag("DMDZ").stream().anyMatch(log -> log.msg.equals("mUnityPlayer view 2")));
        Thread.sleep(200);
        assertEquals(List.of(), errors);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void asksAgainUntilTheServerAnswers() throws Exception {
        Path answer = answer("{\"url\":\"https://h5.game.test/?\",\"gp_status\":0,\"code\":\"0\",\"screenType\":\"0\"}");
        UnityPlayerActivity launcher = Robolectric.setupActivity(UnityPlayerActivity.class);
        // With no server on the port, the first request fails and nothing has started after 500
        // ms. The launcher is expected to keep asking until the late-started server answers.
        Thread.sleep(500);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        server = startServer(answer);
        waitFor(() -> shadowOf(launcher).getNextStartedActivity() != null);
    }
}
