/* Stand-in for Crashlytics crash reporting (not served by any registry): reports nothing. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
