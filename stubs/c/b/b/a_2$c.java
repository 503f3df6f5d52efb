/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.util.Log;

/** A set-up task of the agent; the stand-in only logs the value it sets. */
public final class a_2$c implements Runnable {
    private final long sessionMillis;

    public a_2$c(a_2 agent, long sessionMillis, Object listener) {
        this.sessionMillis = sessionMillis;
    }

    @Override
    public void run() {
        Log.d("Flurry", "continue session after ms " + sessionMillis);
    }
}
