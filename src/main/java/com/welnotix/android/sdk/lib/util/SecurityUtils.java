/*
 * Small ciphers of the app: RC4 with the app's key for values kept on the device or sent as
 * opaque ids (hex text in and out), and MD5 hex digests for signatures and cache names.
 */
package com.welnotix.android.sdk.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecurityUtils {

    private SecurityUtils() {
    }

    public static final class RC4 {
        private static final byte[] KEY = "yuanquan_rc4_key".getBytes(StandardCharsets.UTF_8);

        private RC4() {
        }

        private static byte[] crypt(byte[] data) {
            int[] s = new int[256];
            for (int i = 0; i < 256; i++) {
                s[i] = i;
            }
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + s[i] + (KEY[i % KEY.length] & 0xff)) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
            byte[] out = new byte[data.length];
            for (int k = 0, i = 0, j = 0; k < data.length; k++) {
                i = (i + 1) & 0xff;
                j = (j + s[i]) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
            }
            return out;
        }

        /** Plain text to hex cipher text; null gives "". */
        public static String encrypt(String plain) {
            if (plain == null) {
                return "";
            }
            return toHex(crypt(plain.getBytes(StandardCharsets.UTF_8)));
        }

        /** Hex cipher text back to plain text; text that is not hex gives "". */
        public static String decrypt(String hex) {
            if (hex == null || hex.length() % 2 != 0) {
                return "";
            }
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                int hi = Character.digit(hex.charAt(2 * i), 16);
                int lo = Character.digit(hex.charAt(2 * i + 1), 16);
                if (hi < 0 || lo < 0) {
                    return "";
                }
                data[i] = (byte) ((hi << 4) | lo);
            }
            return new String(crypt(data), StandardCharsets.UTF_8);
        }
    }

    public static final class MD5 {
        private MD5() {
        }

        /** Lower-case hex MD5 of the UTF-8 text; null counts as "". */
        public static String encode(String text) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                return toHex(md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        public static String md5(String text) {
            return encode(text);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
