/*
 * Runs an Apache FtpServer as an Android foreground service and reports its sessions through
 * appHelper. onStartCommand reads the starting intent's extras (encryption flag, IP address,
 * credentials, folder path) and registers a connectivity receiver. It then builds the server with
 * a listener on port and either a password user or an "anonymous" user rooted at the folder, and
 * calls start(), startFtpServer() and startForeground. startFtpServer resumes the server, sets the
 * static serverRunning flag, records startTime and hands the server and time to
 * ServerController.instance when one exists; stopFtpServer suspends it and logs the session length
 * measured from startTime. stopService and onDestroy both go through stopFtpServer, and
 * onStartCommand creates appHelper before any of these use it.
 */
package com.lordania.nocable;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.network.ServerController;
import app.network.ServiceWifiReceiver;

import app.helper.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class ServerService extends Service{

    /**
     * Static, so the flag is shared across instances and can be read without a service reference;
     * startFtpServer sets it, and stopFtpServer and stopService clear it.
     */
    public static boolean serverRunning = false;
    public FtpServer ftpServer;
    public int port = 2121;
    /**
     * Set when the server resumes; stopFtpServer subtracts it from stopTime to get the session
     * length.
     */
    public Date startTime;
    public AppHelper appHelper;
    public Date stopTime;
    /**
     * Created and registered on every onStartCommand, unregistered in onDestroy.
     */
    public ServiceWifiReceiver wifiReceiver;



    public void startFtpServer() {
        try {

            // Called after ftpServer.start() in onStartCommand. Any exception from here on is
            // logged, reported as "startError", and tears the service down through stopService.
            ftpServer.resume();
            serverRunning = true;
            startTime = Calendar.getInstance().getTime();
            // instance is null when no controller exists; the handoff is then skipped and only
            // this service holds the server.
            if (ServerController.instance != null) {
                ServerController.instance.ftpServer = ftpServer;
                ServerController.instance.sessionStart = startTime;
            }
            Log.d("***_ ServerService", "startFTPServer: started " + " -- " + "startTime: " + startTime);

            appHelper.showToast(R.string.connected);
            appHelper.logEventWithStringValue("server","action","started");

        } catch (Exception e) {
            Log.e("***_ ServerService", "startFTPServer:Exception - " + e);
            appHelper.logEventWithStringValue("server","action","startError");
            stopService();
            e.printStackTrace();
        }

    }


    public void stopFtpServer() {
        try {

            ftpServer.suspend();
            serverRunning = false;
            stopTime = Calendar.getInstance().getTime();

            // Example: a session started at 10:00:00 and stopped at 10:02:30 gives 150000 ms, so
            // 150 seconds and 2 minutes, since toMinutes truncates.
            long timeInMillis = stopTime.getTime() - startTime.getTime();
            long timeInSecond = TimeUnit.MILLISECONDS.toSeconds(timeInMillis);
            long timeInMinute = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);

            appHelper.logDetailedEvent("sessionInfo",new String[]{"inSecond","inMinutes"},new String[]{String.valueOf(timeInSecond),String.valueOf(timeInMinute)});
            appHelper.logEventWithStringValue("server","action","stoped");

            appHelper.showAltToast(R.string.disconnected);

        } catch (Exception e) {
            // Failures here are only logged and reported as "StopError"; the caller carries on, so
            // stopService still removes the notification and stops itself.
            appHelper.logEventWithStringValue("server","action","StopError");
            Log.e("***_ ServerService", "stopFTPServer: " + e);
            e.printStackTrace();
        }
    }


    public void stopService() {
        // Clears the flag, suspends the server, removes the foreground notification (true) and
        // then stops the service, after which onDestroy runs and calls stopFtpServer once more.
        Log.d("***_ ServerService", "stopService: ");
        serverRunning = false;
        stopFtpServer();
        stopForeground(true);
        stopSelf();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("***_ ServerService", "onCreate: ");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that clients cannot bind to.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onStartCommand.
        unregisterReceiver(wifiReceiver);
        stopFtpServer();
        Log.d("***_ ServerService", "onDestroy: ");
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("***_ ServerService", "onStartCommand: ");


        // From API 26 a notification must name an existing channel, so "Server Channel" is created
        // here before the builder below uses it; creating it again with the same id does not add a
        // second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel serverChannel = new NotificationChannel("Server Channel", getString(R.string.noti_channel_name), NotificationManager.IMPORTANCE_HIGH);
            serverChannel.setShowBadge(false);
            serverChannel.setDescription(getString(R.string.noti_channel_name));
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(serverChannel);
        }

        //get intent extras value
        boolean isServerEncrypted = intent.getBooleanExtra("com.example.nocable.isServerEncrypted", false);
        String ipAddress = intent.getStringExtra("com.example.nocable.IPADRESSS");



        //register connectivity receiver and filter
        wifiReceiver = new ServiceWifiReceiver(this);
        // The receiver listens for connectivity broadcasts; a new one is registered on each start
        // command.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);


        appHelper = new AppHelper(this);


        // Credentials are read only when the encryption extra is true. If it is false, or if
        // either extra is missing, the anonymous branch below is taken.
        String username = null, password = null;
        if(isServerEncrypted){
            Log.d("***_ ServerService", "onStartCommand: Connection Encrypted");
            username = intent.getStringExtra("com.example.nocable.USERNAME");
            password = intent.getStringExtra("com.example.nocable.PASSWORD");
        }else{
            Log.d("***_ ServerService", "onStartCommand: Connection NOT Encrypted");
        }


        String pathLocation = intent.getStringExtra("com.example.nocable.PATH");
        Log.d("***_ ServerService", "onStartCommand: pathLocation: " + pathLocation);



        //setup server
        FtpServerFactory serverFactory = new FtpServerFactory();
        ftpServer = serverFactory.createServer();

        // Both credentials present: anonymous login is disabled and the only saved user is the
        // named one with its password.
        if (username != null && password != null) {

            Log.d("***_ ServerService", "serverSetup: setup server with username and password");

            //setup analytics
            appHelper.logEventWithStringValue("sessionInfo","encryption","true");


            //set ftpserver listener
            ListenerFactory factoryListener = new ListenerFactory();
            factoryListener.setPort(port);
            serverFactory.addListener("default", factoryListener.createListener());


            //disable anonymous login
            ConnectionConfigFactory factoryConfigConnection = new ConnectionConfigFactory();
            factoryConfigConnection.setAnonymousLoginEnabled(false);
            serverFactory.setConnectionConfig(factoryConfigConnection.createConnectionConfig());


            //set users permissions
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());

            //create user if the folder is usable
            if (isFolderUsable(pathLocation)) {

                Log.e("***_ ServerService", "serverSetup: Folder Usable: " + pathLocation);

                BaseUser user = new BaseUser();
                user.setName(username);
                user.setPassword(password);
                user.setHomeDirectory(pathLocation);
                user.setAuthorities(authorities);

                // A failed save is only printed, and startup continues.
                try {
                    serverFactory.getUserManager().save(user);
                } catch (FtpException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("***_ ServerService", "serverSetup: Folder NOT Usable: " + pathLocation);
            }

            // On a start failure the service tears itself down and returns START_NOT_STICKY, which
            // skips startFtpServer and the notification.
            try {
                ftpServer.start();
            } catch (Exception e) {
                stopService();
                Log.e("***_ ServerService", "serverSetup: " + e.getLocalizedMessage());
                return START_NOT_STICKY;
            }

        } else {
            Log.d("***_ ServerService", "serverSetup: setup server without username and password");

            //setup analytics
            appHelper.logEventWithStringValue("sessionInfo","encryption","false");


            //set ftpserver listener
            ListenerFactory factoryListener = new ListenerFactory();
            factoryListener.setPort(port);
            serverFactory.addListener("default", factoryListener.createListener());


            //set login enable as anonymous
            ConnectionConfigFactory factoryConfigConnection = new ConnectionConfigFactory();
            // Anonymous clients log in as the user named "anonymous" saved below, which has no
            // password set.
            factoryConfigConnection.setAnonymousLoginEnabled(true);
            serverFactory.setConnectionConfig(factoryConfigConnection.createConnectionConfig());


            //set users permissions
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());

            //create user if the folder is usable
            if (isFolderUsable(pathLocation)) {

                Log.e("***_ ServerService", "serverSetup: Folder Usable: " + pathLocation);

                BaseUser user = new BaseUser();
                user.setName("anonymous");
                user.setHomeDirectory(pathLocation);
                user.setAuthorities(authorities);

                try {
                    serverFactory.getUserManager().save(user);
                } catch (FtpException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("***_ ServerService", "serverSetup: Folder not Usable");
            }

            try {
                ftpServer.start();
            } catch (Exception e) {
                stopService();
                Log.e("***_ ServerService", "serverSetup: " + e.getLocalizedMessage());
                return START_NOT_STICKY;
            }

        }

        // Resumes the started server, sets serverRunning and startTime, and shows the connected
        // toast.
        startFtpServer();

        //generate PendingIntent for MainActivity
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // These flags open MainActivity in a fresh task, clearing any existing one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Server Channel")
                .setSmallIcon(R.drawable.ic_noti_server)
                .setContentTitle(getString(R.string.connected))
                .setContentText("ftp://" + ipAddress + ":" + port)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // The notification id is a separate int from port even though both are 2121; the ongoing
        // notification stays until stopForeground(true) in stopService.
        startForeground(2121, notification.build());


        // With START_NOT_STICKY the system does not recreate the service after killing it until
        // something starts it again with an explicit intent.
        return START_NOT_STICKY;
    }

    /**
     * True only for a path that exists and is a directory; a missing folder or a plain file gives
     * false.
     */
    public boolean isFolderUsable(String path) {
        File folder = new File(path);
        return folder.isDirectory();
    }
}
