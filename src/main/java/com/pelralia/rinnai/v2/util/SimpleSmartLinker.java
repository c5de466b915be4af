/*
 * Sends a Wi-Fi network name and password to a device on the local network, then waits for the
 * device to report itself. start runs two phases on the calling thread. First, for up to 95 s, it
 * repeats rounds of multicast packets whose destination addresses carry the encoded data, plus
 * broadcast packets whose lengths carry the AirkissProtocol output. Then it sends a probe string
 * through HfWifiConfigBroadcast and listens until 130 s after the start, handing each decoded
 * reply to the link listener. One shared instance is used; stopLock guards the linking and stop
 * flags, and stop only sets the flag that both loops poll.
 */
package com.pelralia.rinnai.v2.util;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.sollerix.smartlink.AbstractSmartLinker;
import com.sollerix.smartlink.SmartLinkedModule;
import com.sollerix.smartlink.v3.SnifferSmartLinkerSendAction;
import com.sollerix.smartlink.v7.MulticastSmartLinkerSendAction;
import com.sollerix.smartlink.v8.AirkissProtocol;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleSmartLinker extends AbstractSmartLinker  {

    private static final SimpleSmartLinker self = new SimpleSmartLinker();

    private final Object stopLock = new Object();

    /**
     * Starts true, so an idle instance counts as stopped; volatile because the loops read it
     * outside stopLock.
     */
    private volatile boolean isSmartLinkStop = true;

    private Consumer<String> onError = null;

    public static SimpleSmartLinker getInstance(){
        return self;
    }

    /**
     * 发送配网数据（组播 + AirKiss），之后广播并等待设备回复
     */
    @WorkerThread
    @Override
    public void start(Context context, String password, String ssid) throws Exception {
        // A second call made while linking returns at once, but it still clears the stop flag,
        // which cancels a stop requested before it.
        synchronized (stopLock){
            isSmartLinkStop = false;
            if (mIsSmartLinking) {
                return;
            }
            mIsSmartLinking = true;
        }

        mContext = context;

        MulticastSocket multicastSocket = null;
        DatagramSocket datagramSocket;
        try {
            multicastSocket = new MulticastSocket();
            datagramSocket = new DatagramSocket();
        } catch (Exception e) {
            if (multicastSocket != null) {
                multicastSocket.close();
            }
            synchronized (stopLock) {
                mIsSmartLinking = false;
                isSmartLinkStop = true;
            }
            throw e;
        }
        // Both phase deadlines, 95 s and 130 s, are measured from this timestamp.
        long startTimestamp = System.currentTimeMillis();
        long passedTimestamp = 0;

        try {
            MulticastSmartLinkerSendAction multicastAction = new MulticastSmartLinkerSendAction(mContext, this, ssid, password, getOthers());
            // Looked up with getDeclaredMethod and made accessible, so it can be called whatever
            // its access modifier; its third argument is an empty string.
            Method generateData2SendMethod = MulticastSmartLinkerSendAction.class.getDeclaredMethod("generateData2Send", String.class, String.class, String.class);
            generateData2SendMethod.setAccessible(true);
            byte[] data2Send = (byte[])generateData2SendMethod.invoke(multicastAction, ssid, password, "");
            InetAddress preambleGroupAddress = address("239.48.0.0");
            InetAddress broadcastAddress = address("255.255.255.255");

            AirkissProtocol airkissProtocol = new AirkissProtocol(ssid, password, getOthers());
            Method sendContentMethod = SnifferSmartLinkerSendAction.class.getDeclaredMethod("sendContents");
            sendContentMethod.setAccessible(true);
            // Time and flag are checked only at the top of the loop, so a stop or the deadline
            // takes effect once the current round ends.
            while (passedTimestamp <= 95 * 1000 && !isSmartLinkStop) {
                // Each of the 8 passes sends 5 zero-filled 30-byte packets to the preamble group,
                // then the data packets, then pauses 100 ms; with 40 data bytes, one pass sleeps
                // 50 + 200 + 100 = 350 ms.
                for(int j = 8; j > 0; j--) {
                    byte[] sourceData = new byte[30];
                    DatagramPacket packet = new DatagramPacket(sourceData, sourceData.length, preambleGroupAddress, 6000);

                    for (int i = 0; i < 5; i++) {
                        multicastSocket.send(packet);
                        SystemClock.sleep(10);
                    }

                    for (int i = 0; i < data2Send.length / 2; i++) {
                        byte[] lengthCarrier = new byte[30 + i];
                        InetAddress address = address(String.format("239.46.%s.%s", 0xff & data2Send[2 * i], 0xff & data2Send[2 * i + 1]));
                        multicastSocket.send(new DatagramPacket(lengthCarrier, lengthCarrier.length, address, 6000));
                        SystemClock.sleep(10);
                    }
                    SystemClock.sleep(100);
                }

                // The AirkissProtocol sequence is sent 3 times; getByte returns arrays until it
                // returns null, and each int becomes the length of one broadcast packet.
                int sendCount = 3;
                while (sendCount > 0) {
                    int i = 0;
                    int[] datas = airkissProtocol.getByte(i);
                    while(datas != null) {
                        for (int j = 0; j < datas.length; j++){
                            airKissSend(datagramSocket, broadcastAddress, datas[j]);
                            SystemClock.sleep(5);
                        }
                        datas = airkissProtocol.getByte(++i);
                    }
                    sendCount--;
                }
                SystemClock.sleep(100);

                passedTimestamp = System.currentTimeMillis() - startTimestamp;
            }
        } catch (Exception e) {
            // Read once into a local, so the consumer that is checked is the one called; an
            // exception thrown by it is only printed.
            Consumer<String> onError = this.onError;
            if(onError != null){
                try {
                    onError.accept(e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            multicastSocket.close();
            multicastSocket.disconnect();

            datagramSocket.close();
            datagramSocket.disconnect();
        }

        //再发个广播包出去，并监听设备回复
        HfWifiConfigBroadcast broadcast = new HfWifiConfigBroadcast() {
            @Override
            public void onReceived(DatagramPacket packet) {
                SmartLinkedModule module = decodePackets(packet);
                if (module != null) {
                    mOnSmartLinkListener.onLinked(module);
                }
            }
        };
        try {
            broadcast.open();
            broadcast.send("HF-A11ASSISTHREAD");
            while(true) {
                // Listening goes on in 2 s steps until 130 s after the start, so a stop is noticed
                // within about 2 s; if sending ran the full 95 s, about 35 s remain.
                passedTimestamp = System.currentTimeMillis() - startTimestamp;
                if (passedTimestamp <= 130 * 1000 && !isSmartLinkStop) {
                    Thread.sleep(2000);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // 广播或等待出错时直接结束，收尾在 finally 中完成
        } finally {
            broadcast.stopReceive();
            broadcast.close();
            // Flags are reset on every exit path, so start can run again.
            synchronized (stopLock) {
                mIsSmartLinking = false;
                isSmartLinkStop = true;
            }
        }

    }

    /**
     * Runs and tests set the "rinnai.host" system property (127.0.0.1): then every packet goes to
     * that host instead of the LAN multicast groups and the broadcast address.
     */
    private static InetAddress address(String name) throws UnknownHostException {
        String host = System.getProperty("rinnai.host");
        return InetAddress.getByName(host != null ? host : name);
    }

    private SmartLinkedModule decodePackets(DatagramPacket packet) {
        // The payload is read as text in the default charset; a reply equal to the probe string is
        // ignored.
        String s = new String(packet.getData(), 0, packet.getLength());
        if (!s.equals("HF-A11ASSISTHREAD")) {
            SmartLinkedModule m = this.decodeBroadcast2Module(s);
            if (m != null) {
                return m;
            }
        }

        return null;
    }

    private synchronized SmartLinkedModule decodeBroadcast2Module(String s) {
        if (s != null) {
            String[] rst = s.split(",");
            if (rst.length >= 2 && isIP(rst[0]) && isMAC(rst[1])) {
                SmartLinkedModule module = new SmartLinkedModule();
                module.setIp(rst[0]);
                module.setMac(rst[1]);
                if (rst.length == 3) {
                    module.setId(rst[2]);
                }

                return module;
            }
        }

        return null;
    }

    private static boolean isIP(String ipAddress) {
        // Each of the four dot-separated octets is one or two digits (leading zeros allowed),
        // 100–199, 200–249 or 250–255; matches() requires the whole string to fit.
        String ip = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
        Pattern p = Pattern.compile(ip);
        Matcher m = p.matcher(ipAddress);
        return m.matches();
    }

    private static boolean isMAC(String mac) {
        // After trimming, only exactly 12 hex digits of either case pass, so forms with separators
        // such as colons are rejected.
        mac = mac.trim();
        boolean isMac = true;
        if (mac.length() != 12) {
            isMac = false;
            return isMac;
        } else {
            char[] ch = new char[12];
            mac.getChars(0, 12, ch, 0);

            for(int i = 0; i < ch.length; ++i) {
                char chr = ch[i];
                if (chr < '0' || chr > '9') {
                    if (chr < 'A' || chr > 'F') {
                        if (chr < 'a' || chr > 'f') {
                            isMac = false;
                            return isMac;
                        }
                    }
                }
            }

            return isMac;
        }
    }


    @Override
    public void stop() {
        synchronized (stopLock){
            isSmartLinkStop = true;
        }
    }

    @Override
    protected Runnable[] setupSendAction(String ssid, String password) throws Exception {
        return new Runnable[0];
    }

    private void airKissSend(DatagramSocket udpSocket, InetAddress addr, int len)
    {
        // A zero length is sent as 8 bytes; every byte is 0xAA, so only the packet length carries
        // data. Send errors are printed and not passed to onError, so the sequence continues.
        if (len == 0)
        {
            len = 0x08;
        }
        try
        {
            byte[] bytes = new byte[len];
            Arrays.fill(bytes, (byte) 0xAA);

            DatagramPacket packet_udp = new DatagramPacket(bytes, len, addr, 47777);
            udpSocket.send(packet_udp);

        } catch (UnknownHostException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    public void setOnError(Consumer<String> onError) {
        this.onError = onError;
    }
}
