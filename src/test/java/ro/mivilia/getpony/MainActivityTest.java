/*
 * Launches the app as the launcher would and checks how MainActivity hosts React Native: the root
 * view's type, the movium component, the portrait lock, the current activity in the React context,
 * and both native modules. It then adds a listener to the context and checks that the result of
 * request 42 reaches it exactly once, passed from the activity's onActivityResult through the
 * delegate and the instance manager.
 */
package ro.mivilia.getpony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ActivityEventListener;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsMoviumInThePortraitActivityAndHandsOnItsResults() throws Exception {
        Activity activity = RunningApp.launch();

        assertTrue(activity instanceof MainActivity);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The React root view is the first child of the content frame; its gesture-handler type
        // shows that the activity's delegate makes it in place of a plain ReactRootView.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root instanceof RNGestureHandlerEnabledRootView);
        assertEquals("movium", ((ReactRootView) root).getJSModuleName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Set when the activity resumes, so this holds because setup runs the activity all the way
        // to resumed.
        assertSame(activity, RunningApp.reactContext().getCurrentActivity());
        assertNotNull(RunningApp.module("Bluetooth"));
        assertNotNull(RunningApp.module("ScreenDimensions"));

        List<Integer> heard = new ArrayList<>();
        RunningApp.reactContext().addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity from, int requestCode, int resultCode, Intent data) {
                heard.add(requestCode);
            }

            @Override
            public void onNewIntent(Intent intent) {
            }
        });
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK), 42);
        shadowOf(activity).receiveResult(
                shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(List.of(42), heard);
    }
}
