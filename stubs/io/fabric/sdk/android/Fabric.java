// Stand-in for Fabric, the crash reporting service's start: it starts no kit.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * The context and kits are ignored, and each call builds a new instance.
 */
public class Fabric {
    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }
}
