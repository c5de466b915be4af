// Stand-in for the vendor BLE SDK interface com.ble.SimpleBleLinker, implemented by
// com.evtatia.XmConfiger and com.sollerix.blelink.lx.LxBeLinker/LxBeLinker3. The getters exist only
// so Kotlin callers (TestConfigActivity) can assign ssid, password and timeoutPeriod as properties.
package com.ble;

public interface SimpleBleLinker {
    void start() throws Exception;

    void stop();

    boolean isLinking();

    void destroy();

    void setSsid(String ssid);

    void setPassword(String password);

    void setTimeoutPeriod(int period);

    default String getSsid() { return null; }

    default String getPassword() { return null; }

    default int getTimeoutPeriod() { return 0; }
}
