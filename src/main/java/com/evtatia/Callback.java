package com.evtatia;

import android.bluetooth.BluetoothDevice;

/**
 * Empty default methods let a subclass override only the configuration, result, failure and
 * device-found events it needs.
 */
public abstract class Callback  {
	public void onLXFailed(String message) {
	}

	public void onConfiged() {
	}

	public void onSuccess(String MID, String MAC, String IP) {
	}

	public void onFailed(FailedState state) {
	}

	public void onDeviceFound(BluetoothDevice bluetooth) {
	}

}
