// Stand-in for Espressif's BluFi library (blufi.espressif.params): the GATT UUIDs LxBeLinker compares.
// Values: the standard client characteristic configuration descriptor (0x2902) and BluFi's notify
// characteristic 0xFF02 on the Bluetooth base UUID.
package blufi.espressif.params;

import java.util.UUID;

public final class BlufiParameter {
    public static final UUID UUID_NOTIFICATION_CHARACTERISTIC = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BlufiParameter() {}
}
