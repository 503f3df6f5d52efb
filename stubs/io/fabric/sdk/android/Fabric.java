/* Stand-in for Fabric (not served by any registry): keeps the kits handed to it, sends nothing. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Fabric {

    private static final Map<Class<?>, Kit> kits = new HashMap<>();

    public static synchronized void with(Context context, Kit... started) {
        for (Kit kit : started) {
            kits.put(kit.getClass(), kit);
        }
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return type.cast(kits.get(type));
    }
}
