/*
 * Runs a Bluetooth network-provisioning session as a singleton. start scans for a device by the
 * configured name, connects to each device the scanner reports, sends the stored SSID and
 * password, and reports progress through the caller's Callback. A shared isRunning flag blocks a
 * second start until stop clears it, and a delayed timeout runnable ends the run with a timeout
 * failure. Each outcome that ends a run, success or failure, calls stop, which halts the scanner,
 * connector and UDP manager and cancels the timeout. Setters must be called before start, because
 * start reads the fields at that moment.
 */
package com.evtatia;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ble.SimpleBleLinker;

public class XmConfiger implements SimpleBleLinker {

    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * the same object.
     */
    private static XmConfiger INSTANCE;

    private Context context;
    private Boolean isRunning = false;
    /**
     * Bound to the looper of the thread that constructs the singleton, so the timeout and the
     * success callback run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Fires only if stop has not removed it first; stop runs before the failure is reported, so
     * isLinking already reads false inside onFailed.
     */
    private Runnable timeout = () -> {
        stop();
        if (this.callback != null) this.callback.onFailed(FailedState.BLUETOOTH_CONNECT_TIMEOUT);
    };

    /**
     * In milliseconds, as postDelayed expects; setTimeoutPeriod replaces it, which affects only
     * runs started afterwards.
     */
    private long timeOut = 60 * 1000;        //配网超时时间1分钟
    private String ssid;
    private String passWord;
    private String bleName;
    private Callback callback;


    XmConfiger(Context context) {
        this.context = context;
    }

    public static XmConfiger getInstance(Context context) {
        if (INSTANCE == null) INSTANCE = new XmConfiger(context);
        return INSTANCE;
    }

    private void start(Context context, String ssid, String passWord, String bleName, Callback callback) {
        // A second start while a run is active is ignored rather than restarting the scan or the
        // timeout.
        if (isRunning) return;
        isRunning = true;
        handler.postDelayed(timeout, timeOut);

        BleUtils.getInstance().startScan(context, bleName, new BleUtils.Callback() {
            @Override
            public void onFailed(FailedState state) {
                XmConfiger.this.stop();
                callback.onFailed(state);
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                callback.onDeviceFound(device);
                BleConnector.getInstance().Connect(context, device, new BleConnector.Callback() {
                    @Override
                    public void onConnected(Integer state) {
                        // Any connect result other than connectSuccess ends the run and is
                        // reported as CONFIG_FAILED.
                        if (state == BleConnector.connectSuccess) {
                            BleConnector.getInstance().send(ssid, passWord, "blelink@12345678");
                        } else {
                            XmConfiger.this.stop();
                            callback.onFailed(FailedState.CONFIG_FAILED);
                        }
                    }

                    @Override
                    public void onConfig(Integer state) {
                        // map each connector failure code to its failed state
                        if (state != BleConnector.connectSuccess) {
                            XmConfiger.this.stop();
                            if (state == BleConnector.connectFailed) {
                                callback.onFailed(FailedState.CONFIG_FAILED);
                            }
                            if (state == BleConnector.connectFailed1) {
                                callback.onFailed(FailedState.CONFIG_FAILED1);
                            }
                            if (state == BleConnector.connectFailed2) {
                                callback.onFailed(FailedState.CONFIG_FAILED2);
                            }
                            if (state == BleConnector.connectFailed3) {
                                callback.onFailed(FailedState.CONFIG_FAILED3);
                            }
                            // A non-success code that matches none of the four still ends the run,
                            // but no failure callback is made.
                            return;
                        }
                        callback.onConfiged();
                    }

                    @Override
                    public void onSuccess(String mid, String mac, String ip) {
                        XmConfiger.this.stop();
                        // Unlike the failure callbacks, success is posted through the handler, so
                        // it reaches the handler's thread after stop has already run.
                        handler.post(() -> callback.onSuccess(mid, mac, ip));
                    }
                });
            }
        });
    }

    @Override
    public synchronized void stop() {
        Log.d(getClass().getSimpleName(), "bleLinker stop");
        // Makes repeated calls harmless: once a run is stopped, later calls only log.
        if (!isRunning) return;
        isRunning = false;

        BleUtils.getInstance().stop();
        BleConnector.getInstance().stopConnect();
        UDPManager.getInstance().stop();
        handler.removeCallbacks(timeout);
    }

    @Override
    public synchronized void start() throws Exception {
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
    public void destroy() {

    }

    @Override
    public void setTimeoutPeriod(int period) {
        // Taken as milliseconds; the int is widened to long for postDelayed.
        timeOut = period;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
