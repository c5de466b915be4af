// Stand-in for Espressif's BluFi library (blufi.espressif.response): one Wi-Fi scan entry.
package blufi.espressif.response;

public class BlufiScanResult {
}
