/*
 * Runs a Bluetooth LE scan, callable from React Native, that looks for a device whose advertised
 * name equals deviceAttr and reports the outcome by resolving the stored promise with a small map.
 * startScanning records the request in fields, and scan checks that Bluetooth is enabled and the
 * permissions are held before choosing the API-level-specific scan path. A failed check launches a
 * system screen or permission request and returns; the scan restarts later through
 * onActivityResult or onPermissionsGranted, using the stored timeout. A delayed main-thread
 * runnable ends each scan, and the scan callbacks set deviceFound, so exactly one of success or
 * timeout is reported per scan.
 */
package com.Bluetooth;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposed to JavaScript under the module name returned by getName; the static helpers reach the
 * module through mInstance, so getInstance must have created it first.
 */
@TargetApi(21)
public class Scanner extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static Scanner mInstance;
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothGatt mGatt;
    private ReactApplicationContext mReactContext;
    private BluetoothLeScanner mBluetoothScanner;
    private Handler mHandler;
    private ScanSettings settings;
    private List<ScanFilter> filters;
    private Callback callback;
    private Promise promise;
    private WritableMap response;
    private String deviceModel;
    private String deviceAttr;
    private String deviceId;
    /**
     * Reset by startScanning and read by both scan callbacks and the timeout runnable, so only the
     * first matching advertisement reports success and the timeout then reports nothing.
     */
    private Boolean deviceFound = false;
    /**
     * Seconds, not milliseconds; it stays -1 until the first startScanning and is reused whenever
     * a scan restarts after a permission or enable prompt.
     */
    private int timeout = -1;
    /**
     * Set to 1 when a scan starts and reset to 0 only inside the timeout runnable; scan(false,
     * ...) leaves it unchanged.
     */
    private int scanning = 0;
    private final Scanner self = this;

    /**
     * Used only as the timeout argument for stop requests, where it is converted but never
     * scheduled.
     */
    private static final int SCAN_PERIOD = 5;
    public static final int BLUETOOTH_PERMISSIONS_REQ_CODE = 1111;
    public static final int BLUETOOTH_ON_REQ_CODE = 2222;
    public static final int OVERLAY_PERMISSION_REQ_CODE = 3333;

    /**
     * Checked one by one, but the whole array is requested as soon as any one is missing.
     */
    public static String[] perms = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION};

    public Scanner(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        reactContext.addActivityEventListener(this);
    }

    /**
     * Only the first call creates the module; later calls return that same object whatever context
     * they pass.
     */
    public static Scanner getInstance(ReactApplicationContext reactApplicationContext) {
        if (mInstance == null) {
            mInstance = new Scanner(reactApplicationContext);
        }
        return mInstance;
    }

    /**
     * While scanning is 1 the call returns at once, without storing the new arguments or promise.
     */
    @ReactMethod
    public void startScanning(String deviceModel, String deviceAttr, Integer timeout, Promise promise) {
        if (this.scanning == 0) {
            this.deviceModel = deviceModel;
            this.deviceAttr = deviceAttr;
            this.deviceFound = false;
            this.promise = promise;
            this.timeout = timeout;
            scan(true, timeout);
        }
    }

    @ReactMethod
    public void stopScanning() {
        scan(false, SCAN_PERIOD);
    }

    /**
     * Restarts with the timeout saved by the last startScanning, through the shared instance.
     */
    public static void onPermissionsGranted() {
        mInstance.scan(true, mInstance.timeout);
    }

    /**
     * The Bluetooth check runs before the permission check, and both also guard stop requests, so
     * stopScanning can itself open an enable or permission prompt.
     */
    public void scan(boolean state, Integer timeout) {

        if (!checkForBluetooth()) {
            return;
        }

        if(!checkBLEPermissions()){
            return;
        }

        // Devices below API 21 use the adapter's own LE scan calls.
        if (Build.VERSION.SDK_INT < 21) {
            scanOld(state, timeout);
        } else {
            scanNew(state, timeout);
        }
    }

    public Boolean checkForBluetooth() {
        // A missing adapter is handled like a disabled one; onActivityResult receives the user's
        // answer under BLUETOOTH_ON_REQ_CODE.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getCurrentActivity().startActivityForResult(enableBTIntent, BLUETOOTH_ON_REQ_CODE);
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkBLEPermissions() {
        // API 22 and below skip the runtime overlay and permission checks.
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }

        if (!Settings.canDrawOverlays(getCurrentActivity())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getCurrentActivity().getPackageName()));
            getCurrentActivity().startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            // The promise is resolved with OverlayPermission false while the settings screen
            // opens; returning from that screen calls scan again whatever the user chose.
            onNotOverlayPermission();
            return false;
        }

        //Checking the "dangerous" permissions needed
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(getCurrentActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getCurrentActivity(), perms, BLUETOOTH_PERMISSIONS_REQ_CODE);
                return false;
            }
        }
        return true;
    }

    @TargetApi(21)
    private void scanNew(boolean state, Integer timeout) {
        // Converts seconds to the milliseconds postDelayed needs, e.g. a timeout of 10 gives
        // 10000.
        int mls = timeout * 1000;
        this.mBluetoothScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // The Handler is bound to the main looper, so the timeout runnable runs on the UI thread,
        // where scan results also arrive, and deviceFound is read and set on that one thread.
        this.mHandler = new Handler(Looper.getMainLooper());

        if (state) {
            this.scanning = 1;
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    // The scanner is stopped only while the adapter reports STATE_ON.
                    if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        mBluetoothScanner.stopScan(mScanCallback);
                    }
                    // If a match already resolved the promise, the runnable only clears the
                    // scanning flag.
                    if (!deviceFound) {
                        onCarScanEnd();
                    }
                    self.scanning = 0;
                }
            }, mls);

            this.settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                    .build();
            // An empty filter list delivers every advertisement; matching happens in onScanResult.
            this.filters = new ArrayList<ScanFilter>();

            mBluetoothScanner.startScan(filters, settings, mScanCallback);
        } else {
            // Stopping neither removes the posted runnable nor clears scanning, so the runnable
            // still runs when its delay ends.
            mBluetoothScanner.stopScan(mScanCallback);
        }
    }


    @TargetApi(18)
    private void scanOld(boolean state, Integer timeout) {
        // Same seconds-to-milliseconds conversion as in scanNew.
        int mls = timeout * 1000;
        this.mHandler = new Handler(Looper.getMainLooper());

        if (state) {
            this.scanning = 1;
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                    if (!deviceFound) {
                        onCarScanEnd();
                    }
                    self.scanning = 0;
                }
            }, mls);

            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Compares the name in the advertisement's scan record with deviceAttr; both model branches
     * apply the same test, and any other model string never matches.
     */
    final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null) {
                return;
            }
            // deviceModel is set only by startScanning, so a result must not arrive before that
            // call.
            if (deviceModel.equals("invers")) {
                String deviceName = scanRecord.getDeviceName();
                if (deviceName != null && deviceName.equals(self.deviceAttr)) {
                    if (!deviceFound) {
                        deviceFound = true;
                        onCarScanEnd();
                    }
                }
            }
            if (deviceModel.equals("teltonika")) {
                String deviceName = scanRecord.getDeviceName();
                if (deviceName != null && deviceName.equals(self.deviceAttr)) {
                    if (!deviceFound) {
                        deviceFound = true;
                        onCarScanEnd();
                    }
                }
            }
        }

        // Batched results are only logged and never checked for a name match.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult sr : results) {
                Log.i("ScanResult - Results", sr.toString());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A scan failure is reported by resolving, not rejecting, with the platform error code
            // under "error".
            WritableMap map = Arguments.createMap();
            map.putInt("error", errorCode);
            self.sendResponse(map, self.promise);
        }
    };

    /**
     * Reads the name from BluetoothDevice rather than parsing the raw record, and moves onto the
     * UI thread so deviceFound is touched on the same thread as the timeout runnable.
     */
    final BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceModel.equals("invers")) {
                                String deviceName = device.getName();
                                if (deviceName != null && deviceName.equals(self.deviceAttr)) {
                                    if (!deviceFound) {
                                        deviceFound = true;
                                        onCarScanEnd();
                                    }
                                }
                            }
                            if (deviceModel.equals("teltonika")) {
                                String deviceName = device.getName();
                                if (deviceName != null && deviceName.equals(self.deviceAttr)) {
                                    if (!deviceFound) {
                                        deviceFound = true;
                                        onCarScanEnd();
                                    }
                                }
                            }
                        }
                    });
                }
            };


    /**
     * Resolves with success true after a match, or with timeout true when the timer ran out first.
     */
    public void onCarScanEnd() {
        WritableMap map = Arguments.createMap();
        if (deviceFound) {
            map.putBoolean("success", true);
        } else {
            map.putBoolean("timeout", true);
        }
        this.sendResponse(map, promise);
    }

    public void onNotOverlayPermission() {
        WritableMap map = Arguments.createMap();
        map.putBoolean("OverlayPermission", false);
        this.sendResponse(map, promise);
    }

    /**
     * Called when the user cancels the Bluetooth enable prompt.
     */
    public void onBluetoothDeny() {
        WritableMap map = Arguments.createMap();
        map.putString("error", "Bluetooth Is Not Available");
        this.sendResponse(map, promise);
    }

    /**
     * Static so that code holding no module reference can report a denied permission through
     * mInstance.
     */
    public static void onBluetoothPermissionsDeny() {
        WritableMap map = Arguments.createMap();
        map.putString("error", "Bluetooth Is Not Granted");
        mInstance.sendResponse(map, mInstance.promise);
    }

    public void invokeCallback(Callback callback, WritableMap response) {
        // Passes the response map as the callback's only argument.
        callback.invoke(response);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // A cancelled enable prompt reports an error; any other result restarts the scan.
            case BLUETOOTH_ON_REQ_CODE:
                if (resultCode == Activity.RESULT_CANCELED) {
                    onBluetoothDeny();
                } else {
                    scan(true, timeout);
                }
                break;
            // Other request codes fall through with no action; runtime permission answers are
            // delivered through the activity's permission callback rather than here.
            case OVERLAY_PERMISSION_REQ_CODE:
                scan(true, timeout);
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Every outcome goes through here, so each report resolves the promise with a map that the
     * JavaScript side must inspect for success, timeout or error keys.
     */
    private void sendResponse(WritableMap map, Promise promise) {
        promise.resolve(map);
    }

    @Override
    public String getName() {
        return "Bluetooth";
    }
}
