package com.lordania.nocable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The README's start command (not in the default test run): plays the Android system's part, with
 * Wi-Fi on at this machine's loopback address, while the main screen serves a folder on port 2121.
 * Properties: username and password (both optional), seconds (how long to serve, 60 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The device's Wi-Fi address, as the system reports it: this machine's loopback address. */
    static WifiManager wifiAtLoopback(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifiManager).setConnectionInfo(info);
        return wifiManager;
    }

    @Test
    public void serve() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        wifiAtLoopback(app).setWifiEnabled(true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.usernameField.setText(System.getProperty("username", ""));
        activity.passwordField.setText(System.getProperty("password", ""));
        activity.serverButton.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<ServerService> service = Robolectric.buildService(ServerService.class, started).create().startCommand(0, 1);
        System.out.println("Main screen: " + activity.statusText.getText() + " [" + activity.serverButton.getText() + "] "
                + ShadowToast.getTextOfLatestToast() + ", serving " + started.getStringExtra("com.example.nocable.PATH"));

        Thread.sleep(1000L * Integer.parseInt(System.getProperty("seconds", "60")));
        activity.serverButton.performClick();
        service.destroy();
        System.out.println("Main screen: [" + activity.serverButton.getText() + "] " + ShadowToast.getTextOfLatestToast());
    }
}
