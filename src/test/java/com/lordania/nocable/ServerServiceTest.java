/*
 * Starts ServerService the way the main screen does: fill the fields, click the button, then feed
 * the captured intent to Robolectric's service controller. A Commons Net FTP client then talks to
 * it on the loopback port. Setup writes hello.txt into external storage, the default shared
 * folder; teardown destroys any live service and waits until the port refuses connections so the
 * next test can bind it. Cases cover anonymous and password logins, a missing folder, stop and
 * restart, a taken port, the notification and a Wi-Fi loss.
 */
package com.lordania.nocable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.network.ServerController;

/** Serving a folder as the main screen starts it, checked with an FTP client on 127.0.0.1:2121. */
@RunWith(RobolectricTestRunner.class)
public class ServerServiceTest {

    private Application app;
    private WifiManager wifiManager;
    private MainActivity activity;
    /**
     * Null whenever no service is live; stopServing clears it so tearDown does not destroy it
     * twice.
     */
    private ServiceController<ServerService> service;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wifiManager = StartApp.wifiAtLoopback(app);
        wifiManager.setWifiEnabled(true);
        folder = Environment.getExternalStorageDirectory();
        // Written before the activity is built so the served root already holds a file to list and
        // download.
        Files.write(new File(folder, "hello.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        awaitRefused();
    }

    /** Types the credentials, taps start, and creates the started service as Android would. */
    private void startServing(String username, String password) {
        activity.usernameField.setText(username);
        activity.passwordField.setText(password);
        // The click only records the start request; Robolectric does not create the service by
        // itself.
        activity.serverButton.performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 stand for a first, ordinary start.
        service = Robolectric.buildService(ServerService.class, intent).create().startCommand(0, 1);
    }

    /** Taps stop, and destroys the stopped service as Android would. */
    private void stopServing() {
        activity.serverButton.performClick();
        // stopService is only recorded, so the test destroys the service itself.
        assertEquals(ServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
    }

    private static FTPClient connect() throws IOException {
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", 2121);
        // In passive mode the client opens each data connection to the server, so the server never
        // has to reach back into the test process.
        client.enterLocalPassiveMode();
        return client;
    }

    private static boolean canLogin(String username, String password) throws IOException {
        FTPClient client = connect();
        try {
            return client.login(username, password);
        } finally {
            // Disconnecting in finally frees the control connection even when login throws.
            client.disconnect();
        }
    }

    /** The suspended listener closes its socket a moment after suspend returns. */
    private static void awaitRefused() throws InterruptedException {
        // Up to 100 tries, 50 ms apart: about five seconds before giving up.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 2121)) {
                // A connection that succeeds means the port still listens, so it waits and tries
                // again.
                Thread.sleep(50);
            } catch (ConnectException refused) {
                return;
            } catch (IOException other) {
                // Other I/O errors, such as a reset during shutdown, are also retried rather than
                // treated as closed.
                Thread.sleep(50);
            }
        }
        fail("port 2121 still accepts connections");
    }

    @Test
    public void anonymousClientListsDownloadsAndUploads() throws Exception {
        startServing("", "");
        assertTrue(ServerService.serverRunning);
        // The connected toast appears only after a successful start.
        assertEquals(app.getString(R.string.connected), ShadowToast.getTextOfLatestToast());

        FTPClient client = connect();
        assertTrue(client.login("anonymous", "guest@example.org"));
        // Non-empty because setup put hello.txt in the served folder.
        assertTrue(client.listNames().length > 0);
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("hello.txt", download));
        assertEquals("hello", download.toString("UTF-8"));
        // Binary mode stores the bytes unchanged, so the exact text can be compared.
        client.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(client.storeFile("upload.txt", new ByteArrayInputStream("sent".getBytes(StandardCharsets.UTF_8))));
        client.logout();
        client.disconnect();
        assertEquals("sent", new String(Files.readAllBytes(new File(folder, "upload.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void usernameAndPasswordAreRequiredWhenBothAreGiven() throws Exception {
        startServing("ann", "secret");
        assertTrue(canLogin("ann", "secret"));
        // Once both credentials are given, a wrong password and the anonymous login are both
        // refused.
        assertFalse(canLogin("ann", "wrong"));
        assertFalse(canLogin("anonymous", "guest@example.org"));
    }

    @Test
    public void missingFolderLeavesNoUserToLogIn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("limit_folder", true).commit();
        // A folder that does not exist leaves the server with no user, so even anonymous login
        // fails.
        app.getSharedPreferences("AllPrefDB", Context.MODE_PRIVATE).edit()
                .putString("choose_folder", new File(folder, "missing").getPath()).commit();
        startServing("", "");
        assertFalse(canLogin("anonymous", "guest@example.org"));
    }

    @Test
    public void stopSuspendsTheServerAndAStartLaterServesAgain() throws Exception {
        startServing("", "");
        // Clearing logs means the sessionInfo event found below comes from the stop.
        ShadowLog.clear();
        stopServing();
        assertFalse(ServerService.serverRunning);
        assertEquals(app.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("sessionInfo ")));
        // Waiting for the port to close lets the second start bind it again.
        awaitRefused();

        startServing("", "");
        assertTrue(canLogin("anonymous", "guest@example.org"));
    }

    @Test
    public void everyStartListens() throws Exception {
        // Five stop and start cycles check that the port is released and taken again each time.
        for (int i = 0; i < 5; i++) {
            startServing("", "");
            assertTrue(canLogin("anonymous", "guest@example.org"));
            stopServing();
            awaitRefused();
        }
    }

    @Test
    public void aTakenPortStopsTheServiceWithoutClaimingToServe() throws Exception {
        // Holding the port makes the service's bind fail: no running flag, no toast, stopSelf, and
        // no foreground notification.
        try (ServerSocket taken = new ServerSocket(2121)) {
            startServing("", "");
            assertFalse(ServerService.serverRunning);
            assertNull(ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertNull(shadowOf(service.get()).getLastForegroundNotification());
        }
    }

    @Test
    public void notificationShowsTheAddressAndOpensTheMainScreen() {
        startServing("", "");
        // Only a successful start puts up the foreground notification.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.connected), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ftp://127.0.0.1:2121", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void wifiTurningOffSuspendsTheServer() throws Exception {
        startServing("", "");
        // The controller must hold the very server object the service runs, so a network change
        // can suspend it.
        assertTrue(ServerController.instance.ftpServer == service.get().ftpServer);
        ShadowLog.clear();

        wifiManager.setWifiEnabled(false);
        // The connectivity broadcast makes the receiver see that Wi-Fi is off; idling the looper
        // delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        // The prefix with a trailing space matches the session event and not sessionInfo.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("session ")));
        awaitRefused();
    }
}
