// Stand-in for this React Native library package, whose Android code needs the real React Native: it registers nothing.
package com.airbnb.android.react.maps;

import com.facebook.react.ReactPackage;

public class MapsPackage implements ReactPackage {
}
