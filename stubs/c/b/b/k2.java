/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

/** Prepares the SDK's background work; the stand-in has none. */
public final class k2 {
    public static void a() {
    }
}
