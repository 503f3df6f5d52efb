/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.a;

/** An optional SDK module; the app registers none. */
public interface e {
}
