/*
 * Waits for one UDP datagram on port 49999, reads mid, mac and ip from its JSON body, and posts a
 * SuccessPoster to the UDPManager handler so callback.onSuccess runs on the main thread. The
 * socket is kept in manager.bSocket so that UDPManager.stop can close it.
 */
package com.evtatia;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import org.json.JSONObject;

class BroadcastListener implements Runnable {
    UDPManager manager;
    UDPManager.Callback callback;
    @Override
    public void run() {
        DatagramPacket receive;
        try {
            if (manager.bSocket == null) {
                manager.bSocket = new DatagramSocket(null);
            }
            manager.bSocket.setBroadcast(true);
            // Address reuse is set before bind so this socket can share port 49999 with the
            // multicast listener's socket.
            manager.bSocket.setReuseAddress(true);
            manager.bSocket.bind(new InetSocketAddress(49999));


            if (manager.bSocket.isClosed()) {
                return;
            }

            byte[] bytes = new byte[1024];
            receive = new DatagramPacket(bytes, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            manager.bSocket.receive(receive);
            String data = new String(receive.getData(), receive.getOffset(), receive.getLength());

            JSONObject jo = new JSONObject(data);
            String MID = jo.getString("mid");
            String MAC = jo.getString("mac");
            String IP = jo.getString("ip");
            manager.handler.post(new SuccessPoster(this, MID, MAC, IP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
