/*
 * Logs whether the Wi-Fi radio is on each time a broadcast arrives, without changing any state.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lordania.nocable.ServerService;

public class ServiceWifiReceiver extends BroadcastReceiver {

    public ServiceWifiReceiver(ServerService serverService) {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // This reports the radio state only, not whether a network is joined.
        if (wifiManager.isWifiEnabled()) {
            Log.d("***_ ServerService", "WIFI Connection: enabled");
        } else {
            Log.d("***_ ServerService", "WIFI Connection: not enabled");
        }
    }
}
