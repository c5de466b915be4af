// Stand-in for Espressif's BluFi library (blufi.espressif): the client LxBeLinker drives. No radio
// here: connect does nothing, so no callback ever arrives and nothing is sent.
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import blufi.espressif.params.BlufiConfigureParams;

public class BlufiClient {
    public BlufiClient(Context context, BluetoothDevice device) {}
    public void setGattCallback(BluetoothGattCallback callback) {}
    public void setBlufiCallback(BlufiCallback callback) {}
    public void setGattWriteTimeout(long timeout) {}
    public void connect() {}
    public void configure(BlufiConfigureParams params) {}
    public void requestCloseConnection() {}
    public void close() {}
}
