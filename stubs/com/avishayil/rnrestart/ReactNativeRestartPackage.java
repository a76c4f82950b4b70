// Stand-in for this React Native library package, whose Android code needs the real React Native: it registers nothing.
package com.avishayil.rnrestart;

import com.facebook.react.ReactPackage;

public class ReactNativeRestartPackage implements ReactPackage {
}
