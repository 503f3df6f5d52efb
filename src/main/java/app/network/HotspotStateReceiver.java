/*
 * Reacts to hotspot state broadcasts by setting MainActivity.hotspotEnabled and asking the
 * activity to recheck through checkWifiState; other actions are ignored.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lordania.nocable.MainActivity;

public class HotspotStateReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public HotspotStateReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {

            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // Only the last decimal digit of the state is compared with WIFI_STATE_ENABLED, so 13
            // % 10 = 3 matches. A missing extra defaults to 0 and takes the disabled branch.
            if (WifiManager.WIFI_STATE_ENABLED == state % 10) {
                Log.d("***_MainActivity", "onReceive: WIFI HotSpot: enabled");

                // In both branches the flag is set before checkWifiState runs, so the recheck sees
                // the new value.
                activity.hotspotEnabled = true;
                activity.checkWifiState();
            } else {
                activity.hotspotEnabled = false;
                activity.checkWifiState();
                Log.d("***_MainActivity", "onReceive: WIFI HotSpot: disabled");
            }
        }
    }
}
