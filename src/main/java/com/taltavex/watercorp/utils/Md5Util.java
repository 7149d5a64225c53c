/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as lowercase hex.
 */
package com.taltavex.watercorp.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * @return 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String getMd5code(String str) {
        return toHex(getDigest().digest(str.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Returns a new instance each call, so concurrent callers share no digest state.
     */
    static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xff turns a signed byte into 0–255 and %02x pads it: -1 gives "ff", 10 gives
            // "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
