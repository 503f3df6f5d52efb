/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

/** The default value of each setting; the stand-in leaves every one unset. */
public final class r4 {

    private static final r4 instance = new r4();
    public Object a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p;

    public static r4 a() {
        return instance;
    }
}
