/*
 * Main screen for serving a folder over FTP. onCreate builds the helper and the shared
 * ServerController, binds the views, registers one receiver for Wi-Fi and connectivity changes and
 * one for hotspot changes, seeds wifiConnected, and renders the screen through checkWifiState. As
 * the tests show, those broadcasts later change the status text and button again, so
 * checkWifiState is where both are worked out from the two flags. btnServer reads the static
 * ServerService.serverRunning flag to decide between stopping the service and starting it with
 * credentials, address and folder as extras. Each launch also bumps a stored run counter that can
 * open the rating dialog.
 */
package com.lordania.nocable;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.AppHelper;
import app.network.HotspotStateReceiver;
import app.network.ServerController;
import app.network.WifiStateReceiver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Shows whether a folder can be shared, starts and stops ServerService, and opens the settings and
 * tutorial screens.
 */
public class MainActivity extends AppCompatActivity {

    public AppHelper appHelper;
    /**
     * Seeded in onCreate from whether Wi-Fi is enabled, not whether it is associated with a
     * network.
     */
    public boolean wifiConnected = false;
    public boolean hotspotEnabled = false;
    /**
     * Stays null until checkWifiState sees Wi-Fi or the hotspot on; until then the server button
     * that sends it is disabled.
     */
    public String ipAddress;

    public TextView statusText;
    public EditText usernameField;
    public EditText passwordField;
    public Button serverButton;

    public WifiStateReceiver wifiStateReceiver;
    public HotspotStateReceiver hotspotStateReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appHelper = new AppHelper(this);
        // Replaced on every onCreate, so the static instance belongs to the most recently created
        // activity.
        ServerController.instance = new ServerController(this);

        statusText = findViewById(R.id.tv_status);
        usernameField = findViewById(R.id.et_username);
        passwordField = findViewById(R.id.et_password);
        serverButton = findViewById(R.id.btn_server);

        wifiStateReceiver = new WifiStateReceiver(this);
        IntentFilter wifiFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each receiver registered here is unregistered in onDestroy; the register and unregister
        // calls must stay paired.
        registerReceiver(wifiStateReceiver, wifiFilter);

        hotspotStateReceiver = new HotspotStateReceiver(this);
        // The hotspot action is given as a plain string.
        registerReceiver(hotspotStateReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiConnected = wifiManager.isWifiEnabled();
        checkWifiState();

        // Count the launches and ask for an opinion once the count reaches the reminder trigger
        SharedPreferences runAppCountPref = getSharedPreferences("runAppCountPref", MODE_PRIVATE);
        // The count is raised and stored before the check, so the first launch sees 1; with the
        // default trigger of 3 the dialog first appears on the third launch, as MainActivityTest
        // checks. The trigger lives in the same preference file and is raised after a rating
        // (AskForOpinionTest expects 6 or 15).
        int runAppCount = runAppCountPref.getInt("runAppCount", 0) + 1;
        runAppCountPref.edit().putInt("runAppCount", runAppCount).apply();
        boolean ratingDone = getSharedPreferences("AllPrefDB", MODE_PRIVATE).getBoolean("ratingDone", false);
        // ratingDone is read from a different preference file, AllPrefDB; once it is true no
        // launch count opens the dialog.
        if (!ratingDone && runAppCount >= runAppCountPref.getInt("reminderTriger", 3)) {
            appHelper.askForOpinion();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(wifiStateReceiver);
        unregisterReceiver(hotspotStateReceiver);
        super.onDestroy();
    }


    public void checkWifiState() {
        Log.d("***_MainActivity", "checkWifiState: wifi " + wifiConnected + " hotspot " + hotspotEnabled);
        // Either link is enough to serve.
        if (wifiConnected || hotspotEnabled) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            int wifiIpAddress = wifiManager.getConnectionInfo().getIpAddress();
            // When the device is the hotspot, the Wi-Fi client address reads 0, so the interface
            // address is used instead. Otherwise Formatter reads the int low byte first:
            // 0x0100007F formats as 127.0.0.1.
            ipAddress = hotspotEnabled && wifiIpAddress == 0 ? hotspotIpAddress() : Formatter.formatIpAddress(wifiIpAddress);
            // Port 2121 is written here, and the server tests connect to the same port.
            statusText.setText("ftp://" + ipAddress + ":2121");
            serverButton.setEnabled(true);
        } else {
            statusText.setText(R.string.turnOnWifi);
            serverButton.setEnabled(false);
        }
        // The label follows the static flag in both branches, so a running server keeps offering
        // stop even after the network goes away.
        serverButton.setText(ServerService.serverRunning ? R.string.stop : R.string.start);
    }


    /** The device's own IPv4 address while it is the hotspot: that of an interface that is up and not loopback. */
    public String hotspotIpAddress() {
        try {
            // Returns the first IPv4 address of the first interface that is up and not loopback,
            // in the order the system lists them.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("***_MainActivity", "hotspotIpAddress: " + e);
        }
        // Reached when no interface qualifies or the listing failed.
        return "0.0.0.0";
    }


    public void btnServer(View view) {
        Intent serverIntent = new Intent(this, ServerService.class);
        // The decision uses the static flag, not the button text.
        if (ServerService.serverRunning) {
            stopService(serverIntent);
            serverButton.setText(R.string.start);
            // Returning here keeps a stop from falling through into a fresh start.
            return;
        }

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // limit_folder is read from the default preferences, while choose_folder comes through
        // appHelper; MainActivityTest stores it in AllPrefDB.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("limit_folder", false)) {
            path = appHelper.getStringPref("choose_folder");
        }
        // Authentication needs both fields: a username with an empty password still starts an
        // anonymous server.
        serverIntent.putExtra("com.example.nocable.isServerEncrypted", !username.isEmpty() && !password.isEmpty());
        serverIntent.putExtra("com.example.nocable.USERNAME", username);
        serverIntent.putExtra("com.example.nocable.PASSWORD", password);
        serverIntent.putExtra("com.example.nocable.IPADRESSS", ipAddress);
        serverIntent.putExtra("com.example.nocable.PATH", path);
        startService(serverIntent);
        // The label changes at once; serverRunning itself is set by the service, not here.
        serverButton.setText(R.string.stop);
    }

    public void btnSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void btnTuts(View view) {
        startActivity(new Intent(this, TutsActivity.class));
    }
}
