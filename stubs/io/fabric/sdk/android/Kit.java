/* Stand-in for Fabric (not served by any registry): keeps the kits handed to it, sends nothing. */
package io.fabric.sdk.android;

/** A service started through Fabric. */
public abstract class Kit {
}
