package com.evtatia;

import android.content.Context;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import org.json.JSONObject;

class MulticastListener implements Runnable {
    UDPManager manager;
    UDPManager.Callback callback;
    Context ctx;
    @Override
    public void run() {
        try {
            if (manager.mSocket == null) {
                manager.mSocket = new MulticastSocket(null);
                manager.mSocket.setBroadcast(true);
                manager.mSocket.setReuseAddress(true);
                // Passing false to setLoopbackMode leaves loopback enabled, because true is the
                // value that disables it.
                manager.mSocket.setLoopbackMode(false);
                manager.mSocket.bind(new InetSocketAddress( 49999));
                InetAddress host = InetAddress.getByName("239.0.0.1");

                String iface = manager.getLocalIpAddress(ctx);
                manager.mSocket.joinGroup(new InetSocketAddress(host, 49999), NetworkInterface.getByName(iface));
            }

            while (!manager.mSocket.isClosed()) {
                byte[] bytes = new byte[1024];
                DatagramPacket receive = new DatagramPacket(bytes, bytes.length);
                // A bad datagram is caught here and the loop goes on. Once the socket is closed,
                // receive throws and the loop condition ends the thread.
                try {
                    manager.mSocket.receive(receive);
                    String data = new String(receive.getData(), receive.getOffset(), receive.getLength());
                    Log.d("RECV", "run: " + data);
                    JSONObject jo = new JSONObject(data);
                    String MID = jo.getString("mid");
                    String MAC = jo.getString("mac");
                    String IP = jo.getString("ip");
                    manager.handler.post(()->{
                        callback.onSuccess(MID, MAC, IP);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
