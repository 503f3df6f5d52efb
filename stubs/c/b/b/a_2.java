/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The agent: runs each set-up task handed to it. */
public final class a_2 {

    /** Set once the set-up has run. */
    public static final AtomicBoolean k = new AtomicBoolean(false);
    private static final a_2 instance = new a_2();

    public List<c.b.a.e> j;

    public static a_2 a() {
        return instance;
    }

    public void b(Runnable task) {
        task.run();
    }

    /** A set-up task; the stand-in only logs the setting it makes. */
    public abstract static class Task implements Runnable {
        private final String setting;

        protected Task(String setting) {
            this.setting = setting;
        }

        @Override
        public void run() {
            Log.d("Flurry", setting);
        }
    }
}
