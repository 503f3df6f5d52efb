/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

/** A set-up task of the agent. */
public final class a_2$f extends a_2.Task {

    public a_2$f(a_2 agent, boolean enabled) {
        super("crash reporting " + enabled);
    }
}
