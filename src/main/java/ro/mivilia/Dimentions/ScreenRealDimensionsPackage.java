/*
 * Each createNativeModules call builds a new ScreenRealDimensions on the React context it is given
 * and returns it as the only entry of an immutable list.
 */
package ro.mivilia.Dimentions;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers the ScreenDimensions module.
 */
public class ScreenRealDimensionsPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.<NativeModule>singletonList(new ScreenRealDimensions(reactContext));
  }
}
