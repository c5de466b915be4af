// Stand-in for the vendor smart-link SDK (com.sollerix.smartlink.v8): AirKiss encoding. The caller
// sends one packet per value, its length being the value; getByte returns null past the last index.
// The vendor's encoding is unknown: here one value per data byte, framed as [ssid length + 1, password length + 1,
// ssid bytes, password bytes] (no value is 0) so the device stand-in can read the SSID back.
package com.sollerix.smartlink.v8;

import java.nio.charset.StandardCharsets;

public class AirkissProtocol {
    private final byte[] data;

    public AirkissProtocol(String ssid, String password, String others) {
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8), p = (password + others).getBytes(StandardCharsets.UTF_8);
        data = new byte[2 + s.length + p.length];
        data[0] = (byte) (s.length + 1);
        data[1] = (byte) (p.length + 1);
        System.arraycopy(s, 0, data, 2, s.length);
        System.arraycopy(p, 0, data, 2 + s.length, p.length);
    }

    public int[] getByte(int index) {
        if (index < 0 || index >= data.length) return null;
        return new int[]{data[index] & 0xff};
    }
}
