/*
 * Runs one Wi-Fi provisioning attempt over Bluetooth LE. start posts a timeout, scans through
 * LXBleUtils for a device whose name contains bleName, and then opens a BlufiClient to it. When
 * the GATT link is prepared, the stored SSID and password are sent as configuration, and the
 * device's JSON reply in onReceiveCustomData ends the run with onSuccess or onLXFailed. isRunning
 * is the shared guard: start returns early while it is set, and the timeout, GATT disconnects and
 * the reply each end the run through stop. The SSID, password, name and callback setters must be
 * called before start.
 */
package com.sollerix.blelink.lx;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.ble.SimpleBleLinker;
import com.evtatia.Callback;
import com.evtatia.FailedState;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LxBeLinker implements SimpleBleLinker {
    private Context context;
    private BlufiClient mBlufiClient;
    /**
     * Written from GATT and BluFi callbacks, which may run on a thread other than the one that
     * calls start, hence volatile.
     */
    private volatile boolean mConnected;
    private static LxBeLinker INSTANCE;
    private String ssid;
    private String passWord;
    private String bleName;
    /**
     * True from start until stop; it blocks overlapping runs and lets stop act only once per run.
     */
    private Boolean isRunning = false;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the first
     * getInstance call must come from a thread that has one.
     */
    private Handler handler = new Handler();

    /**
     * Fires timeOut ms after start unless stop has removed it. stop runs before onFailed, so
     * isLinking already returns false when the caller is told.
     */
    private Runnable timeout = () -> {
        stop();
        if (this.callback != null)
            this.callback.onFailed(FailedState.BLUETOOTH_CONNECT_TIMEOUT);
    };
    /**
     * Defaults to 60 * 1000 = 60000 ms, one minute. The value is read when start posts the
     * timeout, so a change only affects later runs.
     */
    private long timeOut = 60 * 1000;

    LxBeLinker(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept, and context arguments on later calls are ignored.
     */
    public static synchronized LxBeLinker getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LxBeLinker(context);
        }

        return INSTANCE;
    }

    /**
     * Called once GATT is prepared and does nothing when no client exists. It sends op mode 1 with
     * the SSID bytes (platform default charset) and the password in one configure call, and the
     * result arrives in onPostConfigureParams.
     */
    private synchronized void didSetParams(String ssid, String password) {
        if (mBlufiClient != null) {
            Log.i("bluFi-" + "didSetParams:", "ssid: " + ssid);
            BlufiConfigureParams params = new BlufiConfigureParams();
            params.setOpMode(1);

            params.setStaSSIDBytes(ssid.getBytes());
            params.setStaPassword(password);

            mBlufiClient.configure(params);
        }
    }

    private Callback callback;

    /**
     * Any previous client is closed and dropped first, so only one BlufiClient is held. Both
     * callbacks are attached before connect() so that no early event is missed, and the write
     * timeout is 10000 ms, or 10 s.
     */
    private synchronized void connect(BluetoothDevice device) {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

        mBlufiClient = new BlufiClient(context, device);
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
        mBlufiClient.setGattWriteTimeout(10000L);
        mBlufiClient.connect();
    }

    private class GattCallback extends BluetoothGattCallback {

        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A non-success status counts as a failed link whatever newState is. Both failure
            // paths close the gatt and end the run through stopWithFailure.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        mConnected = true;
                        Log.i("bluFi-" + "1" + "onConnectionStateChange:", "连接蓝牙成功");
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        mConnected = false;
                        stopWithFailure();
                        break;
                }
            } else {
                gatt.close();
                stopWithFailure();
                mConnected = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mConnected = false;
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mConnected = false;
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR)
                    && descriptor.getCharacteristic().getUuid().equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                String.format(Locale.ENGLISH, "Set notification enable %s",
                        status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed");
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        }
    }


    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, int status, BluetoothGatt gatt) {
            // Configuration is sent only on STATUS_SUCCESS. On failure only the flag is cleared,
            // and the run is left to end by the timeout or a disconnect.
            switch (status) {
                case BlufiCallback.STATUS_SUCCESS:
                    Log.i("bluFi-" + "2" + "onGattPrepared:", "连接设备成功");
                    mConnected = true;
                    didSetParams(ssid, passWord);
                    break;
                default:

                    mConnected = false;
                    break;
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            Log.i("bluFi-" + "1" + "onPostConfigureParams:", " 发送信息" + status);

            if (status == STATUS_SUCCESS) {
                Toast.makeText(context, "发送配置信息成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "发送配置信息失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            Log.i("bluFi-" + "onDeviceStatusResponse:", " " + status);
            if (status == STATUS_SUCCESS) {
                // A station connection status of 0 counts as joined. Any other value shows the
                // failure toast but neither ends the run nor calls the callback.
                boolean sta = response.getStaConnectionStatus() == 0;
                if (sta) {
                    Toast.makeText(context, "联网成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "联网失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A failed status response reports the code "991" through onLXFailed without
                // calling stop, so the run stays active until the timeout or another ending event.
                callback.onLXFailed("991");
                Toast.makeText(context, "联网失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            if (status == STATUS_SUCCESS) {
                StringBuilder msg = new StringBuilder();
                msg.append("Receive device scan result:\n");
                for (BlufiScanResult scanResult : results) {
                    msg.append(scanResult.toString()).append("\n");
                }
                Log.i("lx_bleLinker:", "onDeviceScanResult: " + msg + status);
            }
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
            if (status == STATUS_SUCCESS) {
                Log.i("lx_bleLinker:", "onDeviceVersionResponse: " + status + response.getVersionString());
            }
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
            Log.i("lx_bleLinker:", "onPostCustomDataResult: " + status);

        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status == STATUS_SUCCESS) {

                // stop runs before parsing, so the run is over and the timeout is cancelled
                // whatever the reply contains.
                stop();
                // Decoded with the platform default charset.
                String customStr = new String(data);
                try {
                    JSONObject json = new JSONObject(customStr);
                    // getString throws JSONException when a key is absent, so all six keys must be
                    // present. For example, a reply with "error":"0" but no "deviceType" still
                    // goes to onLXFailed with the raw text.
                    String mac = json.getString("mac");
                    String ip = json.getString("ip");
                    String error = json.getString("error");
                    String serverEnv = json.getString("serverEnv");
                    String wifiVersion = json.getString("wifiVersion");
                    String deviceType = json.getString("deviceType");
                    Log.i("lx_bleLinker:", " serverEnv: " + serverEnv + " wifiVersion:" + wifiVersion + " deviceType:" + deviceType + " error:" + error);


                    // An error of "0" means success. Any other number goes to onLXFailed
                    // unchanged, and a non-numeric value throws NumberFormatException.
                    // Parse failures pass the raw reply to onLXFailed.
                    int i = Integer.parseInt(error);
                    if (i != 0) {
                        callback.onLXFailed(error);
                    } else {
                        callback.onSuccess("", mac, ip);
                    }
                } catch (JSONException | NumberFormatException e) {
                    // The parse failure is reported through onLXFailed with the raw reply.
                    Log.i("lx_bleLinker:", "onReceiveCustomData parse failed: " + e);
                    callback.onLXFailed(customStr);
                }
            } else {
                Log.i("lx_bleLinker:", "onReceiveCustomData: " + status);
            }
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            // Code -4000 closes the client and clears the flag, code 11 only clears the flag, and
            // other codes are ignored. None of these branches calls stop, so isRunning stays set.
            if (errCode == -4000) {

                client.close();
                mConnected = false;
            } else if (errCode == 11) {
                mConnected = false;
            }
        }

    }

    /**
     * Private method
     */
    private synchronized void start(Context context, String ssid, String passWord, String bleName, Callback callBack) {

        // A second start while a run is active is ignored, together with its arguments.
        if (isRunning)
            return;
        isRunning = true;
        // The timeout is posted before scanning, so one period bounds scanning, connecting,
        // configuring and the reply together.
        handler.postDelayed(timeout, timeOut);

        // If LXBleUtils is already scanning, it ignores this request and this run can end only by
        // the timeout. On a match the caller hears about the device before the connection starts.
        LXBleUtils.getInstance().startScan(context, bleName, new LXBleUtils.Callback() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                callBack.onDeviceFound(device);
                connect(device);
            }
        });
    }

    @Override
    public synchronized void stop() {
        Log.d(this.getClass().getSimpleName(), "bleLinker stop");
        // Acts only while a run is active; other calls return without effect. The client is
        // closed only if one exists.
        if (isRunning) {
            mConnected = false;
            isRunning = false;
            LXBleUtils.getInstance().stop();
            if (mBlufiClient != null) {
                // Exceptions from requestCloseConnection are swallowed so that close() and the
                // timeout removal still run.
                try {
                    mBlufiClient.requestCloseConnection();
                } catch (Exception e) {

                }

                mBlufiClient.close();
                mBlufiClient.setBlufiCallback(null);
            }
            // Removing the timeout here keeps a run that ended normally or by failure from later
            // also reporting BLUETOOTH_CONNECT_TIMEOUT.
            handler.removeCallbacks(timeout);
        }
    }

    /**
     * isRunning is read and stop is called under one lock, so only the call that actually ended
     * the run reports. For example, a disconnect arriving after the reply finds isRunning false
     * and stays silent. The report uses the same FailedState as the timeout and is made outside
     * the lock.
     */
    private void stopWithFailure() {
        boolean wasRunning;
        synchronized (this) {
            wasRunning = isRunning;
            stop();
        }
        if (wasRunning && callback != null)
            callback.onFailed(FailedState.BLUETOOTH_CONNECT_TIMEOUT);
    }

    @Override
    public void destroy() {
    }

    @Override
    public synchronized void start() throws Exception {
        // Uses whatever the setters stored, and any field left unset is passed on as null.
        start(context, ssid, passWord, bleName, callback);
    }

    @Override
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public void setPassword(String passWord) {
        this.passWord = passWord;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    @Override
    public boolean isLinking() {
        return isRunning;
    }

    @Override
    public void setTimeoutPeriod(int milliseconds) {
        // Widened to the long field and read only by the next start.
        timeOut = milliseconds;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
