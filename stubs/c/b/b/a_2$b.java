/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

/** A set-up task of the agent. */
public final class a_2$b extends a_2.Task {

    public a_2$b(a_2 agent, android.content.Context context, java.util.List<c.b.a.e> modules) {
        super("modules " + modules);
    }
}
