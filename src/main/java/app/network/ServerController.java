/*
 * Handles the FTP server's session bookkeeping. The constructor creates the notification channel
 * on Android 8.0 and later, registers a ServerWifiReceiver for connectivity changes and creates
 * the AppHelper used for logging and toasts. stopFtpServer suspends ftpServer, clears running,
 * measures the session from sessionStart to now, logs it through logDetailedEvent, cancels the
 * notification and shows a toast. The receiver calls stopFtpServer whenever the Wi-Fi radio is
 * off, even with no session active, so ftpServer and sessionStart must be non-null for the call to
 * complete.
 */
package app.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import app.helper.AppHelper;

import androidx.core.app.NotificationManagerCompat;

import com.lordania.nocable.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.FtpServer;

public class ServerController {

    private final static String TAG = "***_ ServerController";
    public Context context;
    public int port = 2121;
    public AppHelper appHelper;
    public static ServerController instance;
    /**
     * Set false by stopFtpServer only after suspend returns.
     */
    public boolean running = false;
    public FtpServer ftpServer;
    /**
     * sessionStart must be set before stopFtpServer runs; sessionEnd is written there and the
     * duration is their difference.
     */
    public Date sessionStart, sessionEnd;


    public ServerController(Context context) {
        this.context = context;
        // Create the channel for the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.noti_channel_name);
            // IMPORTANCE_HIGH lets this channel's notifications show as heads-up pop-ups. Creating
            // the channel again with the same ID does not add a duplicate.
            NotificationChannel mChannel = new NotificationChannel("noCable_channel_id", name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(false);
            mChannel.setDescription(context.getString(R.string.noti_channel_name));

            // Set the Notification Channel for the Notification Manager.
            context.getSystemService(NotificationManager.class).createNotificationChannel(mChannel);
        }

        //add an event listener to the brodcast to check properly if the wifi connection is active
        ServerWifiReceiver mWifiStateReceiver = new ServerWifiReceiver(this);
        IntentFilter filters = new IntentFilter();
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Every connectivity change reaches ServerWifiReceiver, which holds this controller and
        // calls stopFtpServer when Wi-Fi is off.
        context.registerReceiver(mWifiStateReceiver, filters);

        appHelper = new AppHelper(context);
    }


    //  STOP FTP SERVER ---------------------------------------

    public void stopFtpServer() {

        try {
            // If suspend throws, for example with ftpServer null, the catch logs it. running, the
            // session log, the notification and the toast are then left untouched.
            ftpServer.suspend();
            running = false;

            sessionEnd = Calendar.getInstance().getTime();
            // Both conversions truncate, e.g. 150000 ms gives 150 s and 2 min.
            long sessionDurationInMillis = sessionEnd.getTime() - sessionStart.getTime();
            long durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(sessionDurationInMillis);
            long durationInMinutes = TimeUnit.MILLISECONDS.toMinutes(sessionDurationInMillis);
            Log.d(TAG, "stopFTPServer: stopped -- endTime: " + sessionEnd + " sessionDuration: " + durationInSeconds);


            //Log descietails about finished session
            String[] names = {"inSecond", "inMinutes"};
            // Two names and two values in matching order, as logDetailedEvent requires, or it
            // would send nothing.
            String[] values = {String.valueOf(durationInSeconds), String.valueOf(durationInMinutes)};

            appHelper.logDetailedEvent("session", names, values);

            //cancel the notification
            int NOTIFICATION_ID = 64456;
            // cancel removes only a notification this app posted under the same ID; if none is
            // showing, nothing happens.
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);

            appHelper.showAltToast(R.string.disconnected);


        } catch (Exception e) {
            // Any failure in the steps above ends here, so later steps such as the toast are
            // skipped after an earlier exception.
            Log.e(TAG, "stopFTPServer: " + e);
            e.printStackTrace();
        }
    }


}
