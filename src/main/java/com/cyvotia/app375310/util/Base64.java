package com.cyvotia.app375310.util;

/**
 * Standard Base64 without line breaks, so encoded values can sit in line based files. Decoding
 * skips whitespace such as a trailing newline.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(final byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(final byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(final String data) {
        return android.util.Base64.decode(data.trim(), android.util.Base64.NO_WRAP);
    }

    public static String decodeString(final String data) {
        return new String(decode(data));
    }
}
