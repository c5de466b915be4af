// Stand-in for Espressif's BluFi library (blufi.espressif.params): station Wi-Fi settings.
package blufi.espressif.params;

public class BlufiConfigureParams {
    private int opMode;
    private byte[] staSSIDBytes;
    private String staPassword;

    public void setOpMode(int opMode) { this.opMode = opMode; }
    public void setStaSSIDBytes(byte[] staSSIDBytes) { this.staSSIDBytes = staSSIDBytes; }
    public void setStaPassword(String staPassword) { this.staPassword = staPassword; }
}
