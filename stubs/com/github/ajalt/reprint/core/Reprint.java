// Stand-in for Reprint, a fingerprint (device) library: no fingerprint module is registered.
package com.github.ajalt.reprint.core;

import android.content.Context;

public class Reprint {
    public static void initialize(Context context) {
    }
}
