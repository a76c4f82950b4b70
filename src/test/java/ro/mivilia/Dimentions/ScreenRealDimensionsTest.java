/*
 * Checks what the screen-measurement module passes to its JavaScript callbacks on the launched
 * app, with window insets pushed through the view root's insets controller so that the module
 * reads them as the window manager delivers them. The insets helper installs a 24-pixel status
 * bar, a 48-pixel navigation bar and a cutout made from the given rectangles, then idles the main
 * looper so the change is dispatched. call gathers the values a method hands its callback, and
 * each test compares them before and after an insets or display change.
 */
package ro.mivilia.Dimentions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsSource;
import android.view.InsetsState;
import android.view.WindowInsets;

import com.facebook.react.bridge.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import ro.mivilia.getpony.RunningApp;

/**
 * The ScreenDimensions module as JavaScript calls it, on the running app, with the window insets
 * that the window manager would give.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRealDimensionsTest {
    /**
     * Bar heights in pixels; the hasImmersive and bottom-bar expectations reuse them, so changing
     * one changes what the module must report.
     */
    private static final int STATUS_BAR = 24;
    private static final int NAVIGATION_BAR = 48;
    private Activity activity;

    private ScreenRealDimensions launch() throws Exception {
        activity = RunningApp.launch();
        return RunningApp.module("ScreenDimensions");
    }

    /** What the module hands the JavaScript callback. */
    private static List<Object> call(Consumer<Callback> method) {
        List<Object> args = new ArrayList<>();
        // Every value of every callback invocation is appended, so a method that called back twice
        // would show extra entries.
        method.accept(values -> args.addAll(Arrays.asList(values)));
        return args;
    }

    /** Gives the window a status bar, a navigation bar and a cutout with these rectangles. */
    private void insets(Rect top, Rect bottom) {
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        InsetsController controller = activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        // Starts from the controller's current state, so sources it already holds are kept and
        // only the frame, the cutout and the two bars are set.
        InsetsState state = new InsetsState(controller.getState());
        state.setDisplayFrame(new Rect(0, 0, display.widthPixels, display.heightPixels));
        // The top safe inset equals the top rectangle's bottom edge, 80 for (100, 0, 200, 80); the
        // rectangles become the top and bottom bounding rects, with none on the left or right.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, top.bottom, 0, 0), null, top, null, bottom));
        int statusBars = WindowInsets.Type.statusBars();
        // Each bar is a visible source at a screen edge: the status bar covers the top 24 rows and
        // the navigation bar the last 48 rows.
        state.addSource(new InsetsSource(InsetsSource.createId(null, 0, statusBars), statusBars)
                .setFrame(0, 0, display.widthPixels, STATUS_BAR).setVisible(true));
        int navigationBars = WindowInsets.Type.navigationBars();
        state.addSource(new InsetsSource(InsetsSource.createId(null, 0, navigationBars), navigationBars)
                .setFrame(0, display.heightPixels - NAVIGATION_BAR, display.widthPixels, display.heightPixels)
                .setVisible(true));
        // Handing the state to the controller and then idling the looper lets the insets reach the
        // views before the test calls the module.
        controller.onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hasNotchWhereTheInsetsHoldACutout() throws Exception {
        ScreenRealDimensions screen = launch();
        // Before any cutout is given, the launched window reports no notch.
        assertEquals(List.of(false), call(screen::hasNotch));
        insets(new Rect(100, 0, 200, 80), null);
        assertEquals(List.of(true), call(screen::hasNotch));
    }

    @Test
    public void notchHeightIsTheLastCutoutRectangleWithAHeight() throws Exception {
        ScreenRealDimensions screen = launch();
        assertEquals(List.of(0), call(screen::notchHeight));
        // The top rectangle is 80 high and the bottom one 470 minus 410, which is 60; 60 is
        // expected, from the later rectangle in the cutout's order.
        insets(new Rect(100, 0, 200, 80), new Rect(100, 410, 200, 470));
        assertEquals(List.of(60), call(screen::notchHeight));
    }

    @Test
    public void bottomNavigationBarHeightIsTheStableBottomInset() throws Exception {
        // Asked before any activity is launched: reactContext builds the host's modules on demand,
        // and with no activity yet the module answers 0. The later launch reuses the same context.
        ScreenRealDimensions beforeStart = RunningApp.module("ScreenDimensions");
        assertEquals(List.of(0), call(beforeStart::bottomNavigationBarHeight));
        ScreenRealDimensions screen = launch();
        insets(new Rect(100, 0, 200, 80), null);
        assertEquals(List.of(NAVIGATION_BAR), call(screen::bottomNavigationBarHeight));
    }

    @Test
    public void hasImmersiveWhereTheRealDisplayIsLargerThanTheUsableOne() throws Exception {
        ScreenRealDimensions screen = launch();
        insets(new Rect(100, 0, 200, 80), null);
        // The second value is false while the real display height equals the usable one; the last
        // three equal the navigation bar, the status bar and the 80-pixel top cutout.
        assertEquals(Arrays.asList(null, false, true, NAVIGATION_BAR, STATUS_BAR, 80), call(screen::hasImmersive));
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Raising the real height by the navigation bar's 48 pixels flips only the second value to
        // true.
        shadowOf(display).setRealHeight(display.getHeight() + NAVIGATION_BAR);
        assertEquals(Arrays.asList(null, true, true, NAVIGATION_BAR, STATUS_BAR, 80), call(screen::hasImmersive));
    }
}
