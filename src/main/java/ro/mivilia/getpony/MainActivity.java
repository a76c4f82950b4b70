package ro.mivilia.getpony;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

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
      
        // The gesture-handler root view is what lets that library receive touches from the root.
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
        // Forwards results to the shared Facebook SDK callback manager so its login or share flows
        // can finish.
        MainApplication.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
    // Override onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opened before super.onCreate so the splash shows before the React root view is built.
        RCTSplashScreen.openSplashScreen(this);   //open splashscreen
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected String getMainComponentName() {
        // Must match the component name registered in JavaScript.
        return "movium";
    }
}
