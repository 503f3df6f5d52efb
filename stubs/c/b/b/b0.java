/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.content.Context;

/** Holds the application context. */
public final class b0 {
    public static Context a;
}
