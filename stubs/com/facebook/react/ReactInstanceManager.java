// Stand-in for React Native's ReactInstanceManager: one context on the application, holding the
// native modules of every package by name, and the activity's events handed on to it. No
// JavaScript runs here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext mCurrentReactContext;

    /**
     * The modules are built here at construction, while React Native builds the context in the
     * background, and getCurrentReactContext is null until then.
     */
    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mCurrentReactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mCurrentReactContext)) {
                mCurrentReactContext.addNativeModule(module);
            }
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity) {
        mCurrentReactContext.onHostResume(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
}
