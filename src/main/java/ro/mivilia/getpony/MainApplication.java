/*
 * Application that owns the React Native host: the native packages JavaScript can reach, the index
 * entry module, and developer support turned off. onCreate activates Facebook app event logging
 * and initializes SoLoader and Reprint once per process. A single static Facebook CallbackManager
 * is kept here for MainActivity to feed activity results into.
 */
package ro.mivilia.getpony;

import android.app.Application;

import com.Bluetooth.BluetoothPackage;
import com.agontuk.RNFusedLocation.RNFusedLocationPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.airbnb.android.react.maps.MapsPackage;
import com.avishayil.rnrestart.ReactNativeRestartPackage;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.facebook.soloader.SoLoader;
import com.github.ajalt.reprint.core.Reprint;
import com.heanoria.library.reactnative.locationenabler.RNAndroidLocationEnablerPackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.reactnativecomponent.splashscreen.RCTSplashScreenPackage;
import com.rnfingerprint.FingerprintAuthPackage;
import com.smixx.fabric.FabricPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import io.rado.backgroundcolor.BackgroundColorPackage;

import java.util.Arrays;
import java.util.List;

import ro.mivilia.Dimentions.ScreenRealDimensionsPackage;

public class MainApplication extends Application implements ReactApplication {
 /**
  * Created once when the class loads and shared for the whole process; MainActivity reaches it
  * through the protected getter in the same package.
  */
 private static CallbackManager mCallbackManager = CallbackManager.Factory.create();
  protected static CallbackManager getCallbackManager() {
    return mCallbackManager;
  }
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, React Native loads the JavaScript bundled into the app instead
      // of fetching it from a development server.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Each listed package contributes native modules or view managers that JavaScript can call,
      // and MainReactPackage supplies the core ones. BluetoothPackage is the only one given the
      // application.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
          new ReactNativeRestartPackage(),
          new ReactNativeExceptionHandlerPackage(),
          new RNAndroidLocationEnablerPackage(),
          new RNDeviceInfo(),
          new RNCWebViewPackage(),
          new AsyncStoragePackage(),
          new RNCViewPagerPackage(),
          new NetInfoPackage(),
          new LottiePackage(),
          new SvgPackage(),
          new FBSDKPackage(),
          new RCTSplashScreenPackage(),
          new BackgroundColorPackage(),
          new VectorIconsPackage(),
          new RNGestureHandlerPackage(),
          new ImagePickerPackage(),
          new MapsPackage(),
          new BluetoothPackage(MainApplication.this),
          new ScreenRealDimensionsPackage(),
          new FingerprintAuthPackage(),
          new RNFusedLocationPackage(),
          new FabricPackage()
      );
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AppEventsLogger.activateApp(this);
    // This must run before React Native loads its native libraries; false says the app is not
    // built as a native exopackage.
    SoLoader.init(this, /* native exopackage */ false);
    Reprint.initialize(this);
  }
}
