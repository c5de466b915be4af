/*
 * Scans for a BLE device whose name matches deviceName ignoring case, turning the adapter on first
 * if it is off. The first match stops the scan and is handed to onDeviceFound. startScan and stop
 * are synchronized on the instance and share isScanning, cb and adapter, and a background thread
 * waits for the adapter to come on before the scan starts.
 */
package com.evtatia;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class BleUtils {

	private static BleUtils INSTANCE;
	private Handler handler = new Handler();
	private BluetoothAdapter.LeScanCallback cb = null;
	private String deviceName = "XM";   //设备名称
	private Boolean isScanning = false;
	private BluetoothAdapter adapter;
	private Context ctx;
	private Callback callback;

	public interface Callback {
		void onFailed(FailedState state);

		void onDeviceFound(BluetoothDevice device);
	}

	public static BleUtils getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BleUtils();
		}
		return INSTANCE;
	}


	/**
	 * 搜索蓝牙设备
	 */
	@SuppressLint("MissingPermission")
	public synchronized void startScan(Context ctx, String deviceName, Callback callback) {
		// A second call while scanning reports IS_RUNNING and leaves the running scan alone.
		if (isScanning) {
			callback.onFailed(FailedState.IS_RUNNING);
			return;
		}
		isScanning = true;
		this.ctx = ctx;
		this.deviceName = deviceName;
		this.callback = callback;
		cb = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				String TAG = "BleUtils";
				Log.d(TAG, "onLeScan:" + device.getName());
				if (device.getName() != null && device.getName().equalsIgnoreCase(deviceName)) {
					stop();
					callback.onDeviceFound(device);
				}
			}
		};
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			// 设备不支持蓝牙
			isScanning = false;
			callback.onFailed(FailedState.BLUETOOTH_IS_DISABLED);
			return;
		}
		if (!adapter.isEnabled()) {
			adapter.enable();
		}

		final BluetoothAdapter.LeScanCallback scanCb = cb;
		new Thread(() -> {
			// Polls every 300 ms; when stop clears isScanning, the wait ends.
			while (!adapter.isEnabled() && isScanning) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			synchronized (BleUtils.this) {
				// The cb check stops a scan from starting here if it was stopped, and restarted
				// with a new callback, while this thread waited.
				if (isScanning && cb == scanCb) {
					adapter.startLeScan(scanCb);
				}
			}
		}).start();


	}


	@SuppressLint("MissingPermission")
	public synchronized void stop() {
		if (isScanning) {
			adapter.stopLeScan(cb);
			isScanning = false;
		}
	}


}
