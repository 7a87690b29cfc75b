/*
 * Computes the MD5 digest of a string and returns it as lowercase hexadecimal text.
 */
package com.zensalor.KuaiLeDai.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encode {

    /**
     * UTF-8 文字的 MD5，32 位小写十六进制。
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask 0xff makes each byte unsigned, so -1 becomes ff, and %02x pads with a
                // zero so that 0x0a becomes 0a. The result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
