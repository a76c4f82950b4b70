// Stand-in for this React Native library package, whose Android code needs the real React Native: it registers nothing.
package com.heanoria.library.reactnative.locationenabler;

import com.facebook.react.ReactPackage;

/**
 * The library's own package returns its native modules or view managers.
 */
public class RNAndroidLocationEnablerPackage implements ReactPackage {
}
