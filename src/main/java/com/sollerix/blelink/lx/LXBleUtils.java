/*
 * Singleton wrapper around the BluetoothAdapter LE scan that looks for the first device whose name
 * contains a given string. startScan turns the adapter on if needed, waits on a background thread
 * until it is enabled, and then starts scanning. The first match stops the scan and is handed to
 * the caller's callback. isScanning and cb are shared under the object's lock, so stop can cancel
 * a running scan or one still waiting for the adapter.
 */
package com.sollerix.blelink.lx;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

public class LXBleUtils {
    private BluetoothAdapter.LeScanCallback cb = null;
    private BluetoothAdapter adapter ;
    private Context ctx;
    private Callback  callback;
    private static LXBleUtils INSTANCE;
    private Boolean isScanning = false;
    public interface Callback{
        void onDeviceFound(BluetoothDevice device);
    }
    public static LXBleUtils getInstance() {
        if (INSTANCE == null)
            INSTANCE = new LXBleUtils();
        return INSTANCE;
    }
    @SuppressLint("MissingPermission")
    public synchronized void startScan(Context ctx, String deviceName , Callback callback){
        // A call made while a scan is already active is ignored, including its name and callback.
        if (isScanning)
            return;
        isScanning = true;
         this.ctx = ctx;
         this.callback = callback;
         cb = new BluetoothAdapter.LeScanCallback() {
             @Override
             public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                 Log.d("LXBleUtils","onLeScan:"+ device.getName());
                 // Matching is a case-sensitive substring test, so the name "LX-1234" matches
                 // "LX", and unnamed devices are skipped. stop runs first so the scan has ended
                 // before the caller reacts to the device.
                 if (device.getName() != null && device.getName().contains(deviceName)){
                     stop();
                     callback.onDeviceFound(device);
                 }

             }
         };
         adapter = BluetoothAdapter.getDefaultAdapter();
         if (adapter == null) {
             // Without an adapter the flag is reset so a later startScan can try again; the
             // callback is never called.
             isScanning = false;
             return;
         }
         if( !adapter.isEnabled()) {
             adapter.enable();
         }
        // wait until the adapter is enabled before scanning
        final BluetoothAdapter.LeScanCallback scanCb = cb;
        new Thread(() -> {
            // Polls every 300 ms, and a stop call clears isScanning, which ends the wait without
            // scanning.
            while (!adapter.isEnabled() && isScanning) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            synchronized (LXBleUtils.this) {
                // Comparing cb with the captured callback drops this thread's start if stop and a
                // newer startScan replaced it in the meantime.
                if (isScanning && cb == scanCb) {
                    adapter.startLeScan(scanCb);
                }
            }
        }).start();

    }
    @SuppressLint("MissingPermission")
    public synchronized void stop(){
        if (isScanning){
            adapter.stopLeScan(cb);
            isScanning = false;
        }

    }
}
