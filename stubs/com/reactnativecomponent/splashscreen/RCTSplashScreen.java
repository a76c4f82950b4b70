// Stand-in for the React Native splash screen library: it opens no splash screen.
package com.reactnativecomponent.splashscreen;

import android.app.Activity;

/**
 * The method returns at once and ignores the activity.
 */
public class RCTSplashScreen {
    public static void openSplashScreen(Activity activity) {
    }
}
