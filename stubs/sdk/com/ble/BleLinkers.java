// Stand-in for the vendor BLE SDK factory com.ble.BleLinkers (TestConfigActivity). The vendor picks a
// linker by type; with no radio here it hands out a linker that only tracks its state and sends
// nothing.
package com.ble;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BleLinkers {
    private BleLinkers() {
    }

    public static SimpleBleLinker getInstance(Context context, int type, Function0<Unit> onLinked,
                                              Function1<String, Unit> onError, Function1<String, Unit> onFound) {
        return new SimpleBleLinker() {
            private volatile boolean linking;
            private String ssid;
            private String password;
            private int timeoutPeriod;

            @Override public void start() { linking = true; }
            @Override public void stop() { linking = false; }
            @Override public boolean isLinking() { return linking; }
            @Override public void destroy() { linking = false; }
            @Override public void setSsid(String ssid) { this.ssid = ssid; }
            @Override public void setPassword(String password) { this.password = password; }
            @Override public void setTimeoutPeriod(int period) { this.timeoutPeriod = period; }
            @Override public String getSsid() { return ssid; }
            @Override public String getPassword() { return password; }
            @Override public int getTimeoutPeriod() { return timeoutPeriod; }
        };
    }
}
