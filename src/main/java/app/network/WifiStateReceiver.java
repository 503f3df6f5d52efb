/*
 * Copies the Wi-Fi radio state into MainActivity.wifiConnected on every broadcast it receives,
 * then asks the activity to recheck through checkWifiState.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lordania.nocable.MainActivity;

public class WifiStateReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public WifiStateReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // isWifiEnabled reports whether the radio is on, not whether a network is joined, so
        // wifiConnected can be true with no connection.
        if (wifiManager.isWifiEnabled()) {
            Log.d("***_MainActivity", "WIFI Connection: enabled");
            // The flag is set before checkWifiState in both branches, so the recheck sees the new
            // value.
            activity.wifiConnected = true;
            activity.checkWifiState();
        } else {
            activity.wifiConnected = false;
            activity.checkWifiState();
            Log.d("***_MainActivity", "WIFI Connection: not enabled");
        }
    }
}
