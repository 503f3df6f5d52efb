/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.util.Log;

/** A set-up task of the agent; the stand-in only logs the value it sets. */
public final class a_2$b implements Runnable {
    private final java.util.List<c.b.a.e> modules;

    public a_2$b(a_2 agent, android.content.Context context, java.util.List<c.b.a.e> modules) {
        this.modules = modules;
    }

    @Override
    public void run() {
        Log.d("Flurry", "modules " + modules);
    }
}
