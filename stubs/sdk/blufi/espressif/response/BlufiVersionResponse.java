// Stand-in for Espressif's BluFi library (blufi.espressif.response): device version.
package blufi.espressif.response;

public class BlufiVersionResponse {
    public String getVersionString() { return ""; }
}
