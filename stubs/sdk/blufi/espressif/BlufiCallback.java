// Stand-in for Espressif's BluFi library (blufi.espressif), which no registry serves: the callback
// base class com.sollerix.blelink.lx.LxBeLinker extends. Only the members it overrides or reads.
package blufi.espressif;

import android.bluetooth.BluetoothGatt;

import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import java.util.List;

/**
 * Nothing here is ever invoked, because the BlufiClient stub neither stores a callback nor
 * connects.
 */
public abstract class BlufiCallback {
    public static final int STATUS_SUCCESS = 0;

    public void onGattPrepared(BlufiClient client, int status, BluetoothGatt gatt) {}
    public void onNegotiateSecurityResult(BlufiClient client, int status) {}
    public void onPostConfigureParams(BlufiClient client, int status) {}
    public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {}
    public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {}
    public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {}
    public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {}
    public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {}
    public void onError(BlufiClient client, int errCode) {}
}
