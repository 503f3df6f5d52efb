/*
 * Stops the controller's FTP server whenever a broadcast arrives while the Wi-Fi radio is off;
 * when the radio is on it only logs.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

public class ServerWifiReceiver extends BroadcastReceiver {
    public final ServerController controller;

    public ServerWifiReceiver(ServerController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // isWifiEnabled reports the radio, not a joined network, so losing a network with the
        // radio on does not stop the server. The stop runs even when no session is active.
        if (wifiManager.isWifiEnabled()) {
            Log.d("***_ ServerController", "WIFI Connection: enabled");

        } else {
            controller.stopFtpServer();
            Log.d("***_ ServerController", "WIFI Connection: not enabled");
        }
    }
}
