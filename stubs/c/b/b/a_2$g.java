/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.util.Log;

/** A set-up task of the agent; the stand-in only logs the value it sets. */
public final class a_2$g implements Runnable {
    private final boolean logEnabled;

    public a_2$g(a_2 agent, boolean logEnabled, boolean verbose) {
        this.logEnabled = logEnabled;
    }

    @Override
    public void run() {
        Log.d("Flurry", "logging " + logEnabled);
    }
}
