/*
 * When run, logs a don't-rate analytics event and stores a true boolean flag in a private
 * preferences file.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class NoRateRunnable implements Runnable {

    public final AppHelper appHelper;
    public NoRateRunnable(AppHelper appHelper){
        this.appHelper = appHelper;
    }

    @Override
    public void run() {

        appHelper.logEventWithStringValue("ratingDialog", "happyDialog", "Don'tRate");

        // This flag goes in the runAppCountPref file, not AllPrefDB, so any reader must open that
        // same file name.
        SharedPreferences.Editor editor = appHelper.context.getSharedPreferences("runAppCountPref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("don'tAskForRating", true);
        editor.apply();
        Log.d("***_ AppHelper", "don't ask for rating: " + true);
    }

}
