/*
 * Hosts the React Native component movium in a gesture-handler root view and forwards activity
 * results to the shared Facebook callback manager. It also routes the Bluetooth permission answer
 * to Scanner. On creation it shows the splash screen, starts Crashlytics through Fabric and locks
 * the screen to portrait.
 */
package ro.mivilia.getpony;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.Bluetooth.Scanner;
import com.crashlytics.android.Crashlytics;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.reactnativecomponent.splashscreen.RCTSplashScreen;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends ReactActivity {

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
      
        // Only the root view is replaced, so gesture handlers get the root view they need.
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback manager lives statically in MainApplication, so results of Facebook SDK
        // activities reach it after React's own handling.
        MainApplication.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the Bluetooth permission answer to the Scanner: all granted resumes the scan, anything
        // else, an interrupted request among them, is reported as a refusal.
        if (requestCode == Scanner.BLUETOOTH_PERMISSIONS_REQ_CODE) {
            // Starting from length > 0 makes an empty result array a refusal; each result is then
            // ANDed in, so GRANTED followed by DENIED gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                Scanner.onPermissionsGranted();
            } else {
                Scanner.onBluetoothPermissionsDeny();
            }
        }
    }
    // Override onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opened before super.onCreate, which starts loading the React application.
        RCTSplashScreen.openSplashScreen(this);   //open splashscreen
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected String getMainComponentName() {
        return "movium";
    }
}
