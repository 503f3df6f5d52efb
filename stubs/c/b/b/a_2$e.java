/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.util.Log;

/** A set-up task of the agent; the stand-in only logs the value it sets. */
public final class a_2$e implements Runnable {
    private final int flags;

    public a_2$e(a_2 agent, int flags, android.content.Context context) {
        this.flags = flags;
    }

    @Override
    public void run() {
        Log.d("Flurry", "report flags " + flags);
    }
}
