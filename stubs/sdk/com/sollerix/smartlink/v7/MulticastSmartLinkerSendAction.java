// Stand-in for the vendor smart-link SDK (com.sollerix.smartlink.v7). SimpleSmartLinker reaches
// the private generateData2Send by reflection; the vendor's encoding is unknown, so this one simply
// joins the fields. Sends nothing itself.
package com.sollerix.smartlink.v7;

import android.content.Context;

import com.sollerix.smartlink.AbstractSmartLinker;

import java.nio.charset.StandardCharsets;

public class MulticastSmartLinkerSendAction {
    public MulticastSmartLinkerSendAction(Context context, AbstractSmartLinker linker, String ssid, String password, String others) {
    }

    private byte[] generateData2Send(String ssid, String password, String others) {
        byte[] data = (ssid + "\u0000" + password + "\u0000" + others).getBytes(StandardCharsets.UTF_8);
        // Even length: the caller sends the data two bytes at a time.
        return data.length % 2 == 0 ? data : java.util.Arrays.copyOf(data, data.length + 1);
    }
}
