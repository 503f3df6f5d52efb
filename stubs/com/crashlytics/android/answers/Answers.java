/* Stand-in for Fabric Answers (not served by any registry): logs events to android.util.Log, sends nothing. */
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    /** The instance started through Fabric.with, or null before that. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    /** Logs the event with its attributes under the tag "Answers". */
    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.name + " " + event.attributes);
    }
}
