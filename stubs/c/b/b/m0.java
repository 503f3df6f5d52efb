/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

import android.util.Log;

/** The SDK's configuration: the API key. */
public final class m0 {

    private static final m0 instance = new m0();
    public String b;

    public static m0 c() {
        return instance;
    }

    /** Applies the configuration. */
    public void b() {
        Log.d("Flurry", "configured with key " + b);
    }
}
