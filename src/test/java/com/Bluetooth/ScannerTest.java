/*
 * Drives the Bluetooth module through the methods JavaScript calls, on an app launched the way a
 * user starts it, with Robolectric's shadow adapter and LE scanner as the radio. Before each test
 * the Scanner singleton is reset, the adapter is enabled and the overlay and runtime permissions
 * are granted, and only then is the app launched. Promises are lambdas that collect each resolved
 * map, adverts are pushed straight into the registered scan callbacks, and timeouts fire by
 * advancing the main looper's clock. Activity and permission results are sent back through the
 * activity, as Android would deliver them.
 */
package com.Bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.mivilia.getpony.RunningApp;

/**
 * The Bluetooth module as JavaScript calls it, on the running app, with Robolectric as the radio.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Robolectric's shadow of the default adapter; its enabled flag decides whether starting a
     * scan first asks the user to turn Bluetooth on.
     */
    private BluetoothAdapter adapter;
    private Activity activity;
    /**
     * Fetched from the React context by its registered name rather than constructed, so it is the
     * instance that the package registered.
     */
    private Scanner bluetooth;

    @Before
    public void launch() throws Exception {
        // A new app process holds no Scanner yet; Robolectric keeps statics between tests.
        Field instance = Scanner.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled, so a scan goes straight to the LE scanner; bluetoothOffAsksToEnableIt turns
        // this off again to reach the enable dialog.
        shadowOf(adapter).setEnabled(true);
        // Granted so that a scan is not sent to the overlay settings screen first;
        // noOverlayPermissionOpensItsSettingsAndItsResultRestartsTheScan withdraws it.
        ShadowSettings.setCanDrawOverlays(true);
        // Every permission in Scanner.perms is granted, so no runtime request is made unless a
        // test denies one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Scanner.perms);
        // Launched only after the reset and the grants, so the activity starts with Bluetooth, the
        // overlay and the permissions already in place.
        activity = RunningApp.launch();
        bluetooth = RunningApp.module("Bluetooth");
    }

    /** Starts a scan as JavaScript does; the list gathers what the promise is resolved with. */
    private List<Map<String, Object>> startScanning(String model, String name, int timeout) {
        // Each resolve appends a copy of its map: an empty list means the promise is still
        // pending, and two entries would mean it was settled twice.
        List<Map<String, Object>> resolved = new ArrayList<>();
        // The lambda serves as the Promise, whose only method is resolve; the cast assumes that
        // every resolution is a WritableMap.
        bluetooth.startScanning(model, name, timeout, value -> resolved.add(((WritableMap) value).toHashMap()));
        return resolved;
    }

    private Set<ScanCallback> scans() {
        // The callbacks now registered with the shadow LE scanner, one for each running scan.
        // Stopping a scan removes its callback, which is how the tests see whether scanning is on.
        return shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
    }

    private void advertise(String name) {
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        // One advertising data structure: a length byte that counts the type byte plus the name,
        // then the type, then the UTF-8 name. For CAR-1 this is 7 bytes, and the first byte is 6.
        byte[] record = new byte[bytes.length + 2];
        record[0] = (byte) (bytes.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(bytes, 0, record, 2, bytes.length);
        // Every advert comes from the same address with signal -60 and timestamp 0, so only the
        // name tells adverts apart.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), -60, 0);
        // Sent to every registered callback at once, as the scanner reports a heard advert; when
        // no scan is running, nothing hears it.
        for (ScanCallback scan : scans()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void waitSeconds(int seconds) {
        // Runs the main-looper tasks that fall due within the span and advances the fake clock;
        // the scan timeouts fire this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aCarIsFoundByItsAdvertisedNameOnce() {
        // Both models match on the advertised name. Each pass starts a new scan, and the module
        // would ignore that start if the previous pass's scan were still running.
        for (String model : new String[]{"invers", "teltonika"}) {
            List<Map<String, Object>> resolved = startScanning(model, "CAR-1", 10);
            // A different name leaves the promise pending.
            advertise("CAR-2");
            assertEquals(List.of(), resolved);
            advertise("CAR-1");
            // The second CAR-1 advert and the later expiry of the 10 seconds add nothing, so the
            // promise resolves exactly once, with success.
            advertise("CAR-1");
            waitSeconds(10);
            assertEquals(model, List.of(Map.of("success", true)), resolved);
        }
        // The model other does not match even the right name, so the scan runs its full 10 seconds
        // and resolves with timeout.
        List<Map<String, Object>> otherModel = startScanning("other", "CAR-1", 10);
        advertise("CAR-1");
        waitSeconds(10);
        assertEquals(List.of(Map.of("timeout", true)), otherModel);
    }

    @Test
    public void noMatchTimesOutStopsTheScanAndLetsTheNextOneThrough() {
        List<Map<String, Object>> first = startScanning("invers", "CAR-1", 5);
        // A start made while a scan runs is dropped: its 1-second timeout never fires, and its
        // promise stays pending even after the first scan ends.
        List<Map<String, Object>> ignored = startScanning("invers", "CAR-1", 1);
        // At 4 seconds the 5-second scan is still pending; one more second resolves it with
        // timeout and removes its callback.
        waitSeconds(4);
        assertEquals(List.of(), first);
        waitSeconds(1);
        assertEquals(List.of(Map.of("timeout", true)), first);
        assertEquals(List.of(), ignored);
        assertTrue(scans().isEmpty());

        // With the timed-out scan gone, a new start registers exactly one callback, and a matching
        // advert resolves it without any waiting.
        List<Map<String, Object>> next = startScanning("invers", "CAR-1", 5);
        assertEquals(1, scans().size());
        advertise("CAR-1");
        assertEquals(List.of(Map.of("success", true)), next);
    }

    @Test
    public void stopScanningStopsTheLeScanAndWhileIdleBlocksNoScan() {
        // Stopping while no scan runs must neither throw nor leave a state that blocks the next
        // start.
        bluetooth.stopScanning();
        startScanning("invers", "CAR-1", 10);
        assertEquals(1, scans().size());
        bluetooth.stopScanning();
        assertTrue(scans().isEmpty());
    }

    @Test
    public void bluetoothOffAsksToEnableIt() {
        // With the adapter off, starting a scan opens the enable dialog for a result and waits for
        // that result.
        shadowOf(adapter).setEnabled(false);
        List<Map<String, Object>> resolved = startScanning("invers", "CAR-1", 10);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The cancelled dialog comes back as the activity's result, and the promise resolves with
        // the not-available error.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(Map.of("error", "Bluetooth Is Not Available")), resolved);

        resolved = startScanning("invers", "CAR-1", 10);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // The adapter is switched on before the OK result arrives, as the dialog would have done,
        // and the scan then starts from that result.
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(1, scans().size());
        advertise("CAR-1");
        assertEquals(List.of(Map.of("success", true)), resolved);
    }

    @Test
    public void noOverlayPermissionOpensItsSettingsAndItsResultRestartsTheScan() {
        // Without overlay permission the settings screen opens, and the promise resolves at once
        // with OverlayPermission false, before any result arrives.
        ShadowSettings.setCanDrawOverlays(false);
        List<Map<String, Object>> resolved = startScanning("invers", "CAR-1", 10);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(List.of(Map.of("OverlayPermission", false)), resolved);
        assertTrue(scans().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // Returning from settings with the permission now given restarts the scan, although its
        // promise is already settled.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(1, scans().size());
    }

    /** Answers the permission request as Android does, through the activity's result dispatch. */
    private void answerPermissions(int... results) throws Exception {
        // Shaped like the reply from Android's permission dialog: the requested names, and one
        // result for each name in the order of Scanner.perms.
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, Scanner.perms)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Activity hands a result whose who starts with the requestPermissions prefix to
        // onRequestPermissionsResult, so invoking its private dispatch imitates the dialog
        // closing.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult",
                String.class, int.class, int.class, Intent.class, String.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, "@android:requestPermissions:", Scanner.BLUETOOTH_PERMISSIONS_REQ_CODE,
                Activity.RESULT_OK, answer, "answer");
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswerResumesOrRefuses() throws Exception {
        int granted = PackageManager.PERMISSION_GRANTED;
        // Only the third permission is denied, yet the request names all of Scanner.perms, in
        // order.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Scanner.perms[2]);
        List<Map<String, Object>> refused = startScanning("invers", "CAR-1", 10);
        assertEquals(List.of(Scanner.perms),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(scans().isEmpty());
        // One denial in the answer is enough to refuse the scan with an error.
        answerPermissions(granted, granted, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(Map.of("error", "Bluetooth Is Not Granted")), refused);

        List<Map<String, Object>> resumed = startScanning("invers", "CAR-1", 10);
        // The grant is made before the all-granted answer, so any check the module repeats passes
        // and the pending scan starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Scanner.perms);
        answerPermissions(granted, granted, granted);
        assertEquals(1, scans().size());
        advertise("CAR-1");
        assertEquals(List.of(Map.of("success", true)), resumed);
    }

    @Test
    public void aScanFailureResolvesItsCode() {
        List<Map<String, Object>> resolved = startScanning("invers", "CAR-1", 10);
        // The failure reaches the promise as an error whose value is the numeric failure code, not
        // a message.
        for (ScanCallback scan : scans()) {
            scan.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
        assertEquals(List.of(Map.of("error", ScanCallback.SCAN_FAILED_INTERNAL_ERROR)), resolved);
    }
}
