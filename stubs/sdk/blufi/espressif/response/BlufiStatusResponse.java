// Stand-in for Espressif's BluFi library (blufi.espressif.response): device status.
package blufi.espressif.response;

public class BlufiStatusResponse {
    private int staConnectionStatus = -1;

    public int getStaConnectionStatus() { return staConnectionStatus; }
}
