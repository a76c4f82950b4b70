/*
 * Exposes display measurements to React Native JavaScript as a native module, answering each call
 * through a callback. getDisplayCutoutRects reads cutout rectangles from the current activity's
 * root window insets and feeds hasNotch and notchHeight. hasImmersive repeats that cutout work
 * inline and adds system-bar insets and a comparison of real and usable screen size. Without a
 * current activity no insets are read.
 */
package ro.mivilia.Dimentions;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

public class ScreenRealDimensions extends ReactContextBaseJavaModule {

  /**
   * Written by hasNotch() and hasImmersive() and read back in the same call's callback; being
   * static, a value persists across calls and module instances.
   */
  private static boolean hasNotch;
  private static boolean hasImmersive;

  public ScreenRealDimensions(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // The name JavaScript uses for this module, which differs from the class name.
    return "ScreenDimensions";
  }

  /**
   * Returns null on API level 28 and below, with no current activity, or when the window has no
   * insets or no cutout; otherwise the cutout's bounding rectangles, possibly empty.
   */
  public List getDisplayCutoutRects() {
    List<Rect> rects = null;
    if (android.os.Build.VERSION.SDK_INT > 28) {
      Activity mActivity = getCurrentActivity();
      if (mActivity == null) {
        return null;
      }
      WindowInsets insets = mActivity.getWindow().getDecorView().getRootWindowInsets();
      if (insets != null) {
        DisplayCutout cut = insets.getDisplayCutout();

        if (cut != null) {
          rects = cut.getBoundingRects();
           
        }
      }
    }

    return rects;
  }


  @ReactMethod
  public void hasNotch(Callback callback) {
    List<Rect> rects = getDisplayCutoutRects();

    if (rects == null || rects.size() == 0) {
      hasNotch = false;
    } else {
      hasNotch = true;
    }

    try {
        // If invoking throws, the exception text is sent through the same callback instead.
        callback.invoke(hasNotch);
    } catch (Exception e) {
        callback.invoke(e.toString());
    }
  }

  @ReactMethod
  public void notchHeight(Callback callback) {

    List<Rect> rects = getDisplayCutoutRects();

    int height = 0;

    if (rects != null && rects.size() > 0) {
      // Keeps the height of the last rectangle with a positive height, not the largest: heights 80
      // then 60 give 60, 80 then 0 give 80, and no rectangles give 0.
      for (Rect r : rects) {

        if (r.height() > 0) {
          height = r.height();
        }
      }
    }
    try {
        callback.invoke(height);
    } catch (Exception e) {
        callback.invoke(e.toString());
    }

  }

    @ReactMethod
  void bottomNavigationBarHeight(Callback callback) {
    int bottomInset = 0;
    Resources resources = null;
      ReactContext mReactContext = getReactApplicationContext();
    Activity mActivity = getCurrentActivity();
    WindowInsets insets = null;

    // Insets are read only above API 23 with an activity; at exactly API 23, or above it with no
    // activity or no attached insets, neither branch sets a value and 0 is returned.
    if (android.os.Build.VERSION.SDK_INT > 23 && mActivity != null) {
      insets = mActivity.getWindow().getDecorView().getRootWindowInsets();
    }
  
    if (insets != null) {
      bottomInset = insets.getStableInsetBottom();
    } else {
      // Older Android versions: fall back to the navigation bar resources
      if (android.os.Build.VERSION.SDK_INT < 23) {
        boolean hasMenuKey = ViewConfiguration.get(mReactContext).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Set the bottom inset to the height of the nav bar, if it is shown
        resources = mReactContext.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
      
        boolean showNavigation = mReactContext.getResources().getBoolean(id);

        int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        // getIdentifier returns 0 when the dimension is not defined, so the height is read only
        // for a found resource that the platform flag marks as shown.
        if (navigationBarHeightId > 0 && showNavigation) {
          bottomInset = resources.getDimensionPixelSize(navigationBarHeightId);
        }
      }
    }

    try {
      callback.invoke(bottomInset);
    } catch (Exception e) {
      callback.invoke(e.toString());
    }
  }

  @ReactMethod
  public void hasImmersive(Callback callback) {
    int bottomInset = 0;
    int topInset = 0;
    int notchHeight = 0;
    Resources resources = null;
    ReactContext mReactContext = getReactApplicationContext();
    Activity mActivity = getCurrentActivity();
    WindowInsets insets = null;
    List<Rect> rects = null;

    if (android.os.Build.VERSION.SDK_INT > 23 && mActivity != null) {
      insets = mActivity.getWindow().getDecorView().getRootWindowInsets();
    }
  
    if (insets != null) {
      // Above API 28 the cutout is read as in getDisplayCutoutRects; API 24 to 28 always reports
      // no notch and a notch height of 0.
      if (android.os.Build.VERSION.SDK_INT > 28) {
        DisplayCutout cut = insets.getDisplayCutout();
        bottomInset = insets.getStableInsetBottom();
        topInset = insets.getSystemWindowInsetTop();
        
        if (cut == null) {
          hasNotch = false;
          notchHeight = 0;
        } else {
          rects = cut.getBoundingRects();

          if (rects == null || rects.size() == 0) {
            hasNotch = false;
            notchHeight = 0;
          } else {
            hasNotch = true;
            
             if (rects != null && rects.size() > 0) {
              for (Rect r : rects) {

                if (r.height() > 0) {
                  notchHeight = r.height();
                }
              }
            }
          }

        }
      }  else {
          bottomInset = insets.getStableInsetBottom();
          topInset = insets.getSystemWindowInsetTop();
          notchHeight = 0;
          hasNotch = false;
        }
    } else {
      // Older Android versions: fall back to the navigation bar resources
      if (android.os.Build.VERSION.SDK_INT < 23) {
        // Below API 23 the bottom inset comes from the navigation bar resources as in
        // bottomNavigationBarHeight. Nowhere in this null-insets branch is hasNotch written, so
        // the callback reports whatever an earlier call left there.
        notchHeight = 0;
        topInset = 0;
        bottomInset = 0;
        resources = mReactContext.getResources();
        boolean showNavigation = mReactContext.getResources().getBoolean(mReactContext.getResources().getIdentifier("config_showNavigationBar", "bool", "android"));
        int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        
        if (navigationBarHeightId > 0 && showNavigation) {
          bottomInset = resources.getDimensionPixelSize(navigationBarHeightId);
        }
      }
    }

    /**
    * Check if this is not an android version with Immersive navigation bar
    */
    if (android.os.Build.VERSION.SDK_INT < 19){
      hasImmersive = false;
    } else {

      // Get the real display size
      WindowManager windowManager = (WindowManager) mReactContext.getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      display.getRealMetrics(realDisplayMetrics);
      int realHeight = realDisplayMetrics.heightPixels;
      int realWidth = realDisplayMetrics.widthPixels;
      
      // Get the useable size
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      int displayHeight = displayMetrics.heightPixels;
      int displayWidth = displayMetrics.widthPixels;

      // Is there any offset between the real size and the useable size?
      int heightOffset = realHeight > displayHeight ? realHeight : displayHeight;
      int widthOffset = realWidth > displayWidth ? realWidth : displayWidth;

      hasImmersive = widthOffset > displayWidth || heightOffset > displayHeight;

    }

    try {
      // Argument order is error slot (null on success), hasImmersive, hasNotch, bottomInset,
      // topInset, notchHeight, and JavaScript must read them in that order; if invoking throws,
      // its message goes in the error slot.
      callback.invoke(null, hasImmersive, hasNotch, bottomInset, topInset, notchHeight);
    } catch (Exception e) {
      callback.invoke(e.toString(), null);
    }
  
  }

}
