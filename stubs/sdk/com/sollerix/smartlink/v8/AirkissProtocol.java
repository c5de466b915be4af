// Stand-in for the vendor smart-link SDK (com.sollerix.smartlink.v8): AirKiss encoding. The caller
// sends one packet per value, its length being the value; getByte returns null past the last index.
// The vendor's encoding is unknown: here one value per data byte.
package com.sollerix.smartlink.v8;

import java.nio.charset.StandardCharsets;

public class AirkissProtocol {
    private final byte[] data;

    public AirkissProtocol(String ssid, String password, String others) {
        data = (ssid + password + others).getBytes(StandardCharsets.UTF_8);
    }

    public int[] getByte(int index) {
        if (index < 0 || index >= data.length) return null;
        return new int[]{data[index] & 0xff};
    }
}
