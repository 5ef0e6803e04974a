package com.lorrovio.alipay;

/**
 * Base64 text of bytes, as the backend's query conditions and Alipay's keys and signatures take it.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        // Encodes on a single line, with no line breaks.
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        // The MIME decoder skips line breaks and other non-alphabet characters, so a key split
        // across lines still decodes.
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
