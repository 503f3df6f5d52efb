/*
 * When run, logs a go-rate event, opens this app's store listing and then marks rating as done in
 * preferences. The store app is tried first through a market URI, with a web URL for the same
 * package as the fallback.
 */
package app.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class RateAppRunnable implements Runnable {

    public final AppHelper appHelper;

    public RateAppRunnable(AppHelper appHelper){
        this.appHelper = appHelper;
    }

    @Override
    public void run() {

        appHelper.logEventWithStringValue("ratingDialog", "happyDialog", "goRate");

        Uri uri = Uri.parse("market://details?id=" + appHelper.context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Open the store in its own task, kept out of the history stack
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // If no installed app handles the market scheme, the same listing is opened through an
        // http URL instead.
        try {
            appHelper.context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            appHelper.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appHelper.context.getPackageName())));
        }

        // Written only after the launch attempt returns; apply saves to the AllPrefDB file
        // asynchronously.
        SharedPreferences.Editor editor = appHelper.context.getSharedPreferences("AllPrefDB", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ratingDone", true);
        editor.apply();
        Log.d("***_ AppHelper", "setBooleanSharedPref: " + "ratingDone" + " VALUE: " + true);
    }
}
