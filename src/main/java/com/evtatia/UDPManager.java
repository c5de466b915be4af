/*
 * Singleton for the UDP side of provisioning. startSend broadcasts a discovery probe every second
 * on its own thread, the listener classes keep their sockets in bSocket and mSocket, and handler
 * delivers their results on the main thread. stop clears isRunning, leaves the multicast group and
 * closes both sockets.
 */
package com.evtatia;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class UDPManager {

    DatagramSocket bSocket = null;
    MulticastSocket mSocket = null;
    private Boolean isRunning = false;
    Handler handler = new Handler(Looper.getMainLooper());

    interface Callback {
        void onSuccess(String MID, String MAC, String IP);
    }

    public static UDPManager instance;

    public static UDPManager getInstance() {
        if (instance == null) {
            instance = new UDPManager();
        }
        return instance;
    }


    public void startSend() {
        isRunning = true;
        new Thread(() -> {
            try {
                while (isRunning) {
                    Thread.sleep(1000);
                    DatagramSocket sender = new DatagramSocket();
                    try {
                        sender.setBroadcast(true);
                        String data = "devicelinkfind";
                        byte[] buffer = data.getBytes();
                        DatagramPacket send = new DatagramPacket(buffer, buffer.length, InetAddress.getByName("255.255.255.255"), 48899);
                        sender.send(send);
                    } finally {
                        sender.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    

    /**
     * Returns a fixed literal when the hotspot is reported on, null when Wi-Fi has no address (0),
     * and otherwise the dotted Wi-Fi IPv4 address.
     */
    final String getLocalIpAddress(Context ctx) {
        if (isWifiApEnabled(ctx)) {
            return "192.168.0.104";
        }
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getIpAddress() == 0) {
            return null;
        }

        return intToIp(Integer.reverseBytes(wifiInfo.getIpAddress()));
    }

    public static String intToIp(int i) {
        StringBuilder ipAddress = new StringBuilder();
        for (int k = 0; k < 4; k++) {
            if (k != 0) {
                ipAddress.append('.');
            }

            ipAddress.append((i >> (3 - k) * 8) & 0xFF);
        }
        return ipAddress.toString();
    }

    /**
     * Looks up isWifiApEnabled by reflection; any failure to find or call it counts as false.
     */
    private Boolean isWifiApEnabled(Context ctx) {
        try {
            WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only acts while isRunning is set, so the listener sockets are left open if sending was never
     * started.
     */
    public synchronized void stop() {
        if (isRunning) {
            isRunning = false;
            if (mSocket != null) {
                try {
                    InetAddress host = InetAddress.getByName("239.0.0.1");
                    mSocket.leaveGroup(host);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The socket is closed and cleared even when leaving the group fails, so the next
                // MulticastListener run creates a new one.
                mSocket.close();
                mSocket = null;
            }

            if (bSocket != null) {
                bSocket.close();
                bSocket = null;
            }
        }
    }
}
