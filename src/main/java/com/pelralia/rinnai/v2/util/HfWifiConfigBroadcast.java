package com.pelralia.rinnai.v2.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Used by SimpleSmartLinker: after the smart-link send phase it broadcasts the
 * module probe text and hands every reply to onReceived until stopReceive. The probe goes to the
 * module's assist port 48899 on the broadcast address, or to the host named by the
 * "rinnai.host" system property when set (runs and tests pass 127.0.0.1).
 */
public abstract class HfWifiConfigBroadcast {
    private static final int PORT = 48899;

    private DatagramSocket socket;
    private volatile boolean receiving;
    private Thread receiver;

    public abstract void onReceived(DatagramPacket packet);

    public void open() throws SocketException {
        socket = new DatagramSocket();
        socket.setBroadcast(true);
        receiving = true;
        receiver = new Thread(() -> {
            byte[] buffer = new byte[256];
            while (receiving) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    if (!receiving) break;
                    onReceived(packet);
                } catch (IOException e) {
                    // Closed by close(), or a read error: stop listening.
                    break;
                }
            }
        });
        receiver.start();
    }

    public void send(String text) throws IOException {
        String host = System.getProperty("rinnai.host");
        InetAddress address = InetAddress.getByName(host != null ? host : "255.255.255.255");
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        socket.send(new DatagramPacket(data, data.length, address, PORT));
    }

    public void stopReceive() {
        receiving = false;
    }

    public void close() {
        receiving = false;
        if (socket != null) socket.close();
    }
}
