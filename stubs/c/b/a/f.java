/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.a;

/** Reporting flags. */
public final class f {
    public static final int d = 1;
}
