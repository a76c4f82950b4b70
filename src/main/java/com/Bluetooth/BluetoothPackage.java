/*
 * Hands React Native one native module: the Scanner that Scanner.getInstance returns for the React
 * context passed to createNativeModules, as the only entry of an immutable list.
 */
package com.Bluetooth;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers the Bluetooth module. It is the Scanner singleton, so the static permission answers
 * reach the module that JavaScript calls.
 */
public class BluetoothPackage implements ReactPackage {
    /**
     * The module works on the React context that it is given, so the application is not kept.
     */
    public BluetoothPackage(Application application) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(Scanner.getInstance(reactContext));
    }
}
