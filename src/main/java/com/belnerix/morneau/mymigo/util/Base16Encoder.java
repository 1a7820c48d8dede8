/*
 * Turns bytes into hex text, two upper-case digits per byte.
 */
package com.belnerix.morneau.mymigo.util;

public class Base16Encoder {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits per byte.
     */
    public static String encode(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask is needed because >> keeps the sign. Byte 0xFF is -1, -1 >> 4 is still -1,
            // and & 0x0F gives 15, so the pair is "FF".
            builder.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }
}
