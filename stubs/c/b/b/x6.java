/* Stand-in for the Flurry analytics SDK (not served by any registry): logs events to android.util.Log, sends nothing. */
package c.b.b;

/** The SDK's settings. */
public final class x6 {

    /** One setting. */
    public static final class Setting {
        public Object value;
        public boolean l;

        public void a(Object value) {
            this.value = value;
        }
    }

    private static final x6 instance = new x6();
    public final Setting a = new Setting(), b = new Setting(), c = new Setting(), d = new Setting(),
            e = new Setting(), f = new Setting(), g = new Setting(), h = new Setting(), i = new Setting(),
            j = new Setting(), k = new Setting(), l = new Setting(), n = new Setting(), o = new Setting(),
            p = new Setting(), q = new Setting();

    public static x6 a() {
        return instance;
    }
}
