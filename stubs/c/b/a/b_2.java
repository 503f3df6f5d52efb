/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.a;

import android.os.Build;
import android.util.Log;

import java.util.Map;

/** The agent's entry points. */
public final class b_2 {

    /** Whether the SDK runs on this device (API 16 and up). */
    public static boolean a() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /** Logs one event with its parameters under the tag "Flurry". */
    public static void a(String event, Map<String, String> params, boolean timed) {
        Log.i("Flurry", event + " " + params + (timed ? " (timed)" : ""));
    }
}
