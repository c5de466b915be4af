/*
 * Alternative provisioning linker that scans through LXBleUtils for a device whose name contains
 * bleName and hands it to BleConnector to connect and configure. start marks the linker as
 * linking, and stop clears that flag and stops the scan. stop is called when BleConnector reports
 * success or a non-success connect or config code. The nested ScanCallback keeps a map of
 * name-filtered scan results keyed by device address.
 */
package com.sollerix.blelink.lx;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.text.TextUtils;

import com.ble.SimpleBleLinker;
import com.evtatia.BleConnector;
import com.evtatia.Callback;

import java.util.List;
import java.util.Map;

public class LxBeLinker3 implements SimpleBleLinker {
    private Context context;
    private boolean connected;
    private Map<String, ScanResult> mDeviceMap;
    private String ssid;
    private long timeOut;
    private String passWord;
    private String bleName;
    private Callback callback;
    private String mBlufiFilter;

    @Override
    public void start() throws Exception {
        // The flag is set before the scan starts, so isLinking returns true as soon as start
        // returns, even if no device is ever found.
        connected = true;
        start(context, ssid, passWord, bleName, callback);
    }


    private void start(Context context, String ssid, String passWord, String bleName, Callback callBack) {

        LXBleUtils.getInstance().startScan(context, bleName, new LXBleUtils.Callback() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // The caller is told about the device before BleConnector starts connecting.
                callBack.onDeviceFound(device);
                BleConnector.getInstance().Connect(context, device, new BleConnector.Callback() {
                    @Override
                    public void onConnected(Integer connectedCode) {
                        // Connect and config codes are both compared with
                        // BleConnector.connectSuccess; any other value ends the run.
                        if (connectedCode != BleConnector.connectSuccess)
                            LxBeLinker3.this.stop();
                    }

                    @Override
                    public void onConfig(Integer ConfigCode) {
                        if (ConfigCode != BleConnector.connectSuccess)
                            LxBeLinker3.this.stop();
                    }

                    @Override
                    public void onSuccess(String ssid, String mac, String ip) {
                        LxBeLinker3.this.stop();
                    }
                });
            }
        });
    }

    @Override
    public void stop() {
        // Only the flag and the scan are reset here; nothing in this method cancels work already
        // handed to BleConnector.
        connected = false;
        LXBleUtils.getInstance().stop();
    }

    private class ScanCallback extends android.bluetooth.le.ScanCallback {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onLeScan(result);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onLeScan(result);
        }

        private void onLeScan(ScanResult result) {
            String deviceName = result.getDevice().getName();
            // A null or empty filter accepts every device. Otherwise the name must start with the
            // filter, so "LX" accepts "LX01" but not "aLX01", and unnamed devices are rejected.
            if (!TextUtils.isEmpty(mBlufiFilter) && (deviceName == null || !deviceName.startsWith(mBlufiFilter))) {
                return;
            }

            // Keyed by address, so a repeated result for the same device replaces the earlier
            // entry.
            mDeviceMap.put(result.getDevice().getAddress(), result);

        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public void setPassword(String passWord) {
        this.passWord = passWord;
    }

    @Override
    public boolean isLinking() {
        return connected;
    }

    @Override
    public void setTimeoutPeriod(int milliseconds) {
        timeOut = milliseconds;
    }

}
