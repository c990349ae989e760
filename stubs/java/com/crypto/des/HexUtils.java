// Stand-in for the hex helpers of the third-party DES library.
package com.crypto.des;

public final class HexUtils {

    public static void hexToBytes(String hex, byte[] dst, int hexOffset, int dstOffset, int count) {
        for (int i = 0; i < count; i++) {
            dst[dstOffset + i] = (byte) Integer.parseInt(hex.substring(hexOffset + 2 * i, hexOffset + 2 * i + 2), 16);
        }
    }

    // Upper-case hex of the first len bytes
    public static String bytesToHex(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }
}
