package com.lorrovio.util;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Values the requests and links carry: the request signature and the Base64 form of a text.
 */
public class Url {

    /** The signature every backend request sends: today's date. */
    public static String GetDate() {
        // Eight digits, year then month then day, in the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** The Base64 text of a string's UTF-8 bytes, as it is put into a URL. */
    public static String base64(String text) {
        // Uses the standard alphabet with + / and = padding. java.util.Base64 needs Android API
        // level 26.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
