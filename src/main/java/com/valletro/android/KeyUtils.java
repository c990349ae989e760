package com.valletro.android;

import com.crypto.des.HexUtils;

import java.security.MessageDigest;

public final class KeyUtils {

    // 16 hex digits: the first 8 bytes of the MD5 of the password's UTF-8 bytes.
    public static String derivePinKey(String password) {
        try {
            return HexUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")), 8);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // A copy of the 8-byte block with DES odd parity set in each byte.
    public static byte[] toDesKey(byte[] block) {
        byte[] key = new byte[8];
        for (int i = 0; i < 8; i++) {
            int b = block[i] & 0xfe;
            key[i] = (byte) (Integer.bitCount(b) % 2 == 0 ? b | 1 : b);
        }
        return key;
    }
}
