/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.util.Log;

/** The SDK's own log. */
public final class f1 {

    /** Whether the SDK's log is silenced. */
    public static boolean a;
    /** The lowest priority written. */
    public static int b = Log.VERBOSE;

    public static void a(int priority, String tag, String message) {
        if (!a && priority >= b) {
            Log.println(priority, tag, message);
        }
    }
}
