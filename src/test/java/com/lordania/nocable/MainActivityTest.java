/*
 * Runs MainActivity under Robolectric with Wi-Fi prepared by StartApp.wifiAtLoopback. It checks
 * how Wi-Fi and hotspot broadcasts move the status text and server button, and which extras the
 * start button puts on the service intent. It also checks on which launch the counter opens the
 * rating dialog, and that the settings and tutorial buttons open their screens.
 */
package com.lordania.nocable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private WifiManager wifiManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned manager reports the loopback client address, so the status is expected to
        // show 127.0.0.1.
        wifiManager = StartApp.wifiAtLoopback(app);
        // serverRunning is static, so a value left by another test would change the button label
        // and the start or stop choice.
        ServerService.serverRunning = false;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receivers the activity registered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiOrHotspotOffersStartAndShowsTheAddress() throws Exception {
        // Disabled before the activity is built, so onCreate seeds wifiConnected as false.
        wifiManager.setWifiEnabled(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.serverButton.isEnabled());
        assertEquals(app.getString(R.string.turnOnWifi), activity.statusText.getText().toString());

        wifiManager.setWifiEnabled(true);
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertTrue(activity.serverButton.isEnabled());
        assertEquals("ftp://127.0.0.1:2121", activity.statusText.getText().toString());

        wifiManager.setWifiEnabled(false);
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertFalse(activity.serverButton.isEnabled());

        broadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        assertTrue(activity.hotspotEnabled);
        assertTrue(activity.serverButton.isEnabled());
        assertEquals("ftp://127.0.0.1:2121", activity.statusText.getText().toString());

        // A device that is the hotspot has no Wi-Fi client address: its own interface's address is shown
        shadowOf(wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance());
        broadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        String status = activity.statusText.getText().toString();
        // The interface address depends on the host, so only its shape is checked.
        assertTrue(status, status.matches("ftp://\\d+\\.\\d+\\.\\d+\\.\\d+:2121"));
        InetAddress address = InetAddress.getByName(status.substring(6, status.length() - 5));
        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
        assertTrue(status, !address.isAnyLocalAddress() && networkInterface.isUp() && !networkInterface.isLoopback());
    }

    @Test
    public void startSendsTheCredentialsAndTheServedFolder() {
        wifiManager.setWifiEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Both fields are empty, so the start intent must carry an unencrypted flag.
        activity.serverButton.performClick();
        Intent anonymous = shadowOf(app).getNextStartedService();
        assertEquals(ServerService.class.getName(), anonymous.getComponent().getClassName());
        // The default passed is true, so false proves the extra was really set.
        assertFalse(anonymous.getBooleanExtra("com.example.nocable.isServerEncrypted", true));
        assertEquals("127.0.0.1", anonymous.getStringExtra("com.example.nocable.IPADRESSS"));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
                anonymous.getStringExtra("com.example.nocable.PATH"));
        assertEquals(app.getString(R.string.stop), activity.serverButton.getText().toString());

        // The two preferences live in different files, matching where MainActivity and appHelper
        // read them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("limit_folder", true).commit();
        app.getSharedPreferences("AllPrefDB", Context.MODE_PRIVATE).edit().putString("choose_folder", "/sdcard/Music").commit();
        activity.usernameField.setText("ann");
        activity.passwordField.setText("secret");
        activity.serverButton.performClick();
        Intent encrypted = shadowOf(app).getNextStartedService();
        assertTrue(encrypted.getBooleanExtra("com.example.nocable.isServerEncrypted", false));
        assertEquals("ann", encrypted.getStringExtra("com.example.nocable.USERNAME"));
        assertEquals("secret", encrypted.getStringExtra("com.example.nocable.PASSWORD"));
        assertEquals("/sdcard/Music", encrypted.getStringExtra("com.example.nocable.PATH"));

        // No service is created in this test, so the flag is set by hand to make the click stop.
        ServerService.serverRunning = true;
        activity.serverButton.performClick();
        assertEquals(ServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void reminderAsksAtTheTriggerUnlessRatingIsDone() {
        // Launches one and two stay below the default trigger of 3, so no dialog yet.
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // The third launch reaches the trigger; the rating bar identifies the opinion dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.ratingBar));
        dialog.dismiss();

        // With ratingDone set, the fourth launch shows nothing even though the count is past the
        // trigger.
        app.getSharedPreferences("AllPrefDB", Context.MODE_PRIVATE).edit().putBoolean("ratingDone", true).commit();
        // Resetting clears the earlier dialog so getLatestDialog reflects only the next launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buttonsOpenTheSettingsAndTutorialScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.btnSettings(null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.btnTuts(null);
        assertEquals(TutsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
