/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.util.Log;

/** A set-up task of the agent; the stand-in only logs the value it sets. */
public final class a_2$f implements Runnable {
    private final boolean enabled;

    public a_2$f(a_2 agent, boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void run() {
        Log.d("Flurry", "crash reporting " + enabled);
    }
}
