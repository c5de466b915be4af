/*
 * Turns an SSID, password and AES key into the encrypted payload that BleConnector.send splits
 * into chunks. The credentials go into a length-prefixed frame closed by a checksum byte. The
 * frame is zero-padded to the block size and encrypted with AES-CBC, using the key bytes as the IV
 * too. All three setters must be called before build.
 */
package com.evtatia;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataBuilder {

    private String ssid;
    private String password;
    private String aesKey;

    public DataBuilder setSSID(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public DataBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public DataBuilder setAesKey(String aesKey) {
        this.aesKey = aesKey;
        return this;
    }

    public byte[] build() throws Exception {
        byte[] SSID = this.ssid.getBytes(StandardCharsets.UTF_8);
        byte[] PWD = this.password.getBytes(StandardCharsets.UTF_8);

        // Layout: remaining length, SSID length, SSID, password length, password, 0x00, checksum.
        // SSID "ab" and password "1234" give an 11-byte frame that starts with 9.
        ByteBuffer buffer = ByteBuffer.allocate(SSID.length + PWD.length + 5);
        buffer.put((byte) (SSID.length + PWD.length + 3));
        buffer.put((byte) SSID.length);
        buffer.put(ssid.getBytes(StandardCharsets.UTF_8));
        buffer.put((byte) PWD.length);
        buffer.put(password.getBytes(StandardCharsets.UTF_8));
        buffer.put((byte) 0x00);
        // The last slot is still 0 when the sum is taken, so the checksum is the byte sum of
        // everything before it.
        buffer.put((byte) crc(buffer.array()));

        return aesEncode(buffer.array());
    }

    private byte crc(byte[] bytes) {
        byte crc = 0;
        for (byte aByte : bytes) {
            crc += aByte;
        }
        return crc;
    }


    private byte[] aesEncode(byte[] buffer) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        Integer byteSize = cipher.getBlockSize();
        Integer remainder = buffer.length % byteSize;
        // An 11-byte frame gets 5 zero bytes to reach 16; a frame that is already a multiple of 16
        // gets a full extra block.
        Integer paddingLength = byteSize - remainder;
        ByteBuffer bb = ByteBuffer.allocate(buffer.length + paddingLength);
        bb.put(buffer);
        for (int i = 0; i < paddingLength; i++) {
            bb.put((byte) 0);
        }

        // The key string's bytes serve as both key and IV, so the key must encode to exactly 16
        // bytes or init throws.
        Key secretKey = new SecretKeySpec(aesKey.getBytes(), "AES");
        AlgorithmParameterSpec iv = new IvParameterSpec(aesKey.getBytes()); //使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        return cipher.doFinal(bb.array());
    }

    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // {0x0A, 0xFF} becomes "0a ff ", with a trailing space.
        for (int i = 0, len = bytes.length; i <= len - 1; i++) {
            char c1 = Character.forDigit((bytes[i] >> 4) & 0xf, 16);   //右移4位并和0xf与操作，取高4位
            char c2 = Character.forDigit(bytes[i] & 0xf, 16);   //掩码操作，取低4位
            sb.append(c1).append(c2).append(" ");

        }
        return sb.toString();
    }
}
