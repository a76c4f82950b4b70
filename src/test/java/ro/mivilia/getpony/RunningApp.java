/*
 * Helpers that start the manifest's launcher activity through Robolectric and reach the React
 * context, and the native modules, that the application's host holds.
 */
package ro.mivilia.getpony;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as a user starts it, and its native modules as JavaScript reaches them.
 */
public final class RunningApp {
    private RunningApp() {}

    /** Starts the launcher activity that the manifest names, as the launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest names no launcher activity, and the next line then fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, so the React context's current
        // activity is already set when it returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    public static ReactContext reactContext() {
        // The host makes its instance manager, and with it every module, on first use, so this
        // works even before any launch.
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(String name) {
        // Null for an unregistered name; a wrong type fails with a ClassCastException where the
        // caller assigns the result.
        return (T) reactContext().getNativeModule(name);
    }
}
