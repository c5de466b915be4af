/*
 * Runs one BLE provisioning session: Connect opens GATT, and the connected state requests a larger
 * MTU. The MTU result starts service discovery, and discovery calls configNotify to find the
 * notify and write characteristics and to subscribe to notifications. A successful descriptor
 * write reports connectSuccess through onConnected, and after that send encrypts Wi-Fi credentials
 * with DataBuilder and writes them in numbered chunks. Device notifications are parsed as JSON or
 * as blelink_ status words and reported through onConfig or onSuccess. gatt, the characteristics,
 * callback and the connecting flags are instance state set along this path, so send only works
 * after configNotify has run.
 */
package com.evtatia;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class BleConnector {

	/**
	 * 配置失败
	 */
	public static final Integer connectFailed = 1;
	/**
	 * 配置失败1
	 */
	public static final Integer connectFailed1 = 11;
	/**
	 * 配置失败2
	 */
	public static final Integer connectFailed2 = 12;
	/**
	 * 配置失败3
	 */
	public static final Integer connectFailed3 = 13;
	/**
	 * 配置成功
	 */
	public static final Integer connectSuccess = 2;

	public static BleConnector Instance = null;
	/**
	 * isConnecting rejects a second Connect until a disconnect or stopConnect clears it. linked is
	 * set once the notification descriptor write succeeds, and from then on a disconnect is no
	 * longer reported as a connect failure.
	 */
	private Boolean isConnecting = false;
	private boolean linked = false;
	private BluetoothGatt gatt = null;
	private String TAG = "BleConnector";
	/**
	 * It is created without a Looper argument, so it posts to the Looper of the thread that first
	 * builds the instance; handleJson uses it to delay onSuccess.
	 */
	private Handler handler = new Handler();
	private Callback callback;
	/**
	 * configNotify looks up serverUUID, and inside it notifyUUID for device replies and writeUUID
	 * for outgoing chunks and the end marker.
	 */
	private String serverUUID = "0000fe00-0000-1000-8000-00805f9b34fb";
	private String notifyUUID = "0000fe02-0000-1000-8000-00805f9b34fb";
	private String writeUUID = "0000fe01-0000-1000-8000-00805f9b34fb";

	private String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	/**
	 * Both stay null until configNotify finds them, so write and send depend on discovery having
	 * completed.
	 */
	private BluetoothGattCharacteristic read = null;
	private BluetoothGattCharacteristic write = null;

	public interface Callback {
		void onConnected(Integer code);

		void onConfig(Integer code);

		void onSuccess(String mid, String mac, String ip);
	}

	public static BleConnector getInstance() {
		if (Instance == null) {
			Instance = new BleConnector();
		}
		return Instance;
	}

	/**
	 * Returns false with an immediate connectFailed while another attempt is in progress;
	 * otherwise it returns true at once and the outcome arrives later through onConnected.
	 */
	public Boolean Connect(@NonNull Context ctx, @NonNull BluetoothDevice device, @NonNull Callback callback) {
		if (isConnecting) {
			callback.onConnected(connectFailed);
			return false;
		}
		isConnecting = true;
		linked = false;
		this.callback = callback;
		gatt = device.connectGatt(ctx, false, new BluetoothGattCallback() {
			@Override
			public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
				super.onMtuChanged(gatt, mtu, status);
				// Discovery starts whatever the MTU status is, so a refused MTU request still goes
				// on to configNotify.
				gatt.discoverServices();
				if (status != BluetoothGatt.GATT_SUCCESS) {
					Log.e(TAG, "onMtuChanged: failed");
				} else {
					Log.d(TAG, "onMtuChanged: success");
				}
			}

			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				super.onConnectionStateChange(gatt, status, newState);
				BluetoothDevice device = gatt.getDevice();
				switch (newState) {
					case BluetoothProfile.STATE_CONNECTED:
						Log.d(TAG, "onConnectionStateChange connected: " + device.getName());
						// send writes 28-byte packets (25 data bytes plus a 3-byte header), which
						// is more than the 20 bytes of payload a default 23-byte MTU allows, so
						// the larger MTU is negotiated before discovery.
						gatt.requestMtu(240);
						break;

					case BluetoothProfile.STATE_DISCONNECTED:
						Log.d(TAG, "onConnectionStateChange: disconnected" + device.getName());
						gatt.close();
						// Only a disconnect while still linking counts as a failure; once linked
						// is set, a drop is only logged.
						boolean wasLinking = isConnecting && !linked;
						isConnecting = false;
						if (wasLinking) callback.onConnected(connectFailed);
						break;
					default:
						Log.d(TAG, "onConnectionStateChange: " + newState);
						break;
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
				super.onDescriptorWrite(gatt, descriptor, status);
				Log.d(TAG, "onDescriptorWrite: " + descriptor.getUuid() + "  " + DataBuilder.byteArrayToHex(descriptor.getValue()));
				if (status != BluetoothGatt.GATT_SUCCESS) {
					callback.onConnected(connectFailed);
					return;
				}
				linked = true;
				callback.onConnected(connectSuccess);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				super.onCharacteristicWrite(gatt, characteristic, status);
				Log.d(TAG, "onCharacteristicWrite: " + DataBuilder.byteArrayToHex(characteristic.getValue()));
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				super.onServicesDiscovered(gatt, status);
				BluetoothDevice device = gatt.getDevice();
				Log.d(TAG, "onServicesDiscovered: " + device.getName());
				configNotify();
			}

			// Flag "1" reads mid, ip and mac, sends blelink_end and reports onSuccess. Flag "0"
			// maps fail "1" to "3" onto connectFailed1 to connectFailed3 and any other fail value
			// onto connectFailed. Bad JSON, a missing key or a refused write is reported as
			// connectFailed, and any other flag is ignored.
			private void handleJson(String value) {
				try {
					JSONObject jo = new JSONObject(value);
					String flag = jo.getString("flag");
					switch (flag) {
						case "1":
							String mid = jo.getString("mid");
							String ip = jo.getString("ip");
							String mac = jo.getString("mac");
							write("blelink_end".getBytes());
							// onSuccess runs 500 ms after blelink_end is queued, on the handler's
							// Looper rather than the GATT callback thread.
							handler.postDelayed(() -> {
								callback.onSuccess(mid, mac, ip);
							}, 500);
							break;
						case "0":
							String faile = jo.getString("fail");
							Log.e(TAG, "handleJson: " + faile);
							write("blelink_end".getBytes());
							switch (faile) {
								case "1":
									callback.onConfig(connectFailed1);
									break;
								case "2":
									callback.onConfig(connectFailed2);
									break;
								case "3":
									callback.onConfig(connectFailed3);
									break;
								default:
									callback.onConfig(connectFailed);
									break;
							}
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onConfig(connectFailed);
				}
			}

			// blelink_success queues blelink_end and starts the UDP discovery broadcast before
			// reporting success, while blelink_cfg_success only reports success; unknown words are
			// only logged.
			private void handleString(String value) {
				try {
					switch (value) {
						case "blelink_success":
							write("blelink_end".getBytes());
							UDPManager.getInstance().startSend();
							callback.onConfig(connectSuccess);
							break;
						case "blelink_cfg_success":
							callback.onConfig(connectSuccess);
							break;
						case "blelink_fail":
							write("blelink_end".getBytes());
							callback.onConfig(connectFailed);
							break;
						default:
							Log.e(TAG, "handleString: " + value);
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onConfig(connectFailed);
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
				super.onCharacteristicChanged(gatt, characteristic);
				byte[] value = characteristic.getValue();
				Log.d(TAG, "onCharacteristicChanged: " + new String(value));
				// The first byte picks the parser: '{' for a JSON reply, 'b' for a blelink_ status
				// word; other leading bytes are dropped without a callback.
				switch (value[0]) {
					case '{':    //json
						handleJson(new String(value));
						break;
					case 'b':    //code
						handleString(new String(value));
						break;
				}
			}
		});
		return true;
	}

	/**
	 * Each missing piece or refused step reports connectFailed and stops. Success is not reported
	 * here but in onDescriptorWrite, once the descriptor write completes.
	 */
	private void configNotify() {
		BluetoothGattService serviceByUUID = gatt.getService(UUID.fromString(serverUUID));
		if (serviceByUUID == null) {
			Log.d(TAG, "configNotify: service not found");
			callback.onConnected(connectFailed);
			return;
		}
		read = serviceByUUID.getCharacteristic(UUID.fromString(notifyUUID));
		write = serviceByUUID.getCharacteristic(UUID.fromString(writeUUID));
		if (read == null || write == null) {
			Log.d(TAG, "configNotify: characteristic not found");
			callback.onConnected(connectFailed);
			return;
		}
		// This only routes notifications locally; the device starts sending them after the
		// descriptor write below.
		gatt.setCharacteristicNotification(read, true);
		BluetoothGattDescriptor descriptor = read.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor == null) {
			Log.d(TAG, "configNotify: descriptor not found");
			callback.onConnected(connectFailed);
			return;
		}
		if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			Log.d(TAG, "configNotify: setValue failed");
			callback.onConnected(connectFailed);
			return;
		}
		if (!gatt.writeDescriptor(descriptor)) {
			Log.d(TAG, "configNotify: writeDescriptor failed");
			callback.onConnected(connectFailed);
		}
	}

	/**
	 * Encrypts the credentials and writes them on a new thread; an exception from build or from
	 * any write is reported through onConnected as connectFailed.
	 */
	public void send(String ssid, String password, String key) {
		DataBuilder db = new DataBuilder().setSSID(ssid)
				.setPassword(password)
				.setAesKey(key);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = db.build();
					// count is the ceiling of size / 25. A 48-byte payload gives count 2: chunk 1
					// has header 1,2,25 and carries bytes 0 to 24, and chunk 2 has header 2,2,23
					// and carries bytes 25 to 47.
					int len = 25;
					int size = data.length;
					int count = size / len;
					if (data.length % len > 0) {
						count++;
					}
					for (int i = 0, j = 1; i < size; i += len, j++) {
						// Android GATT runs one operation at a time, and writeCharacteristic
						// returns false while one is pending, which write turns into an exception;
						// the sleeps space the chunks out.
						Thread.sleep(200);
						int to = (i + len) > data.length ? data.length : (i + len);
						byte[] subData = Arrays.copyOfRange(data, i, to);
						ByteBuffer buffer = ByteBuffer.allocate(subData.length + 3);
						buffer.put((byte) j);
						buffer.put((byte) count);
						buffer.put((byte) subData.length);
						buffer.put(subData);
						write(buffer.array());

						Thread.sleep(50);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onConnected(connectFailed);
				}
			}
		}).start();

	}

	/**
	 * Throws if the value cannot be set or the write cannot be queued; every caller catches this
	 * and reports a failure.
	 */
	private void write(byte[] data) throws Exception {
		if (!write.setValue(data)) {
			throw new Exception("write value err");
		}
		if (!gatt.writeCharacteristic(write)) {
			throw new Exception("write char err");
		}
	}

	public void stopConnect() {
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			isConnecting = false;
		}
	}

}
