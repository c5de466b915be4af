// Stand-in for the vendor BLE link SDK class com.sollerix.blelink.BleLinker2 (the tree holds only
// blelink/lx). Only the members v2/wifi/ConnectingFragmentV2 uses. No radio here: start only marks
// the linker as linking; nothing is sent.
package com.sollerix.blelink;

import android.content.Context;

public class BleLinker2 {
    private static BleLinker2 instance;
    private volatile boolean linking;
    private int timeoutPeriod = 60000;
    private String ssid;
    private String password;
    private String bleName;
    private OnLinkListener listener;

    public static synchronized BleLinker2 getInstance(Context context) {
        if (instance == null) instance = new BleLinker2();
        return instance;
    }

    public void init() {
    }

    public void start() {
        linking = true;
    }

    public void stop() {
        linking = false;
    }

    public void destroy() {
        linking = false;
        listener = null;
    }

    public boolean isLinking() { return linking; }
    public int getTimeoutPeriod() { return timeoutPeriod; }
    public void setTimeoutPeriod(int timeoutPeriod) { this.timeoutPeriod = timeoutPeriod; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public void setPassword(String password) { this.password = password; }
    public void setBleName(String bleName) { this.bleName = bleName; }
    public void setOnLinkListener(OnLinkListener listener) { this.listener = listener; }
}
