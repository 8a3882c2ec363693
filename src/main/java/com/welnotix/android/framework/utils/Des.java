/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding and writes the result as uppercase hex,
 * and decrypts that hex form back to text. Both directions build the key through deriveKeyBytes,
 * so the same key string must be used for both. On any failure either method prints the stack
 * trace and returns an empty string.
 */
package com.welnotix.android.framework.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {
    private static String ALGORITHM = "DES";
    private static String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    // DES加密，返回HexString
    static public String encrypt(String plain, String key) {
        try {
            // getBytes and new String both use the platform default charset, so the encrypting and
            // decrypting sides need the same charset.
            byte[] input = plain.getBytes();
            SecretKeySpec sKeySpec = new SecretKeySpec(deriveKeyBytes(key),
                    ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            return toHexString(cipher.doFinal(input));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // DES解密HexString，返回明文
    static public String decrypt(String encrypted, String key) {
        try {
            // Each pair of hex digits becomes one byte, so "0AFF" gives 10 and -1. An odd trailing
            // digit is dropped by the division.
            byte[] input = new byte[encrypted.length() / 2];
            for (int i = 0; i < input.length; i++) {
                input[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
            }
            SecretKeySpec sKeySpec = new SecretKeySpec(deriveKeyBytes(key),
                    ALGORITHM);
            Cipher cipher = null;
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
            return new String(cipher.doFinal(input));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes the first 8 bytes of the key and fills with zeros when the key is shorter. "abc" gives
     * a, b, c followed by five zeros, and a 10-byte key loses its last 2 bytes.
     */
    static public byte[] deriveKeyBytes(String key) {
        byte[] keyBytes = key.getBytes();
        byte[] bytes = new byte[8];
        int len = bytes.length;

        for (int i = 0; i < len && i < keyBytes.length; i++) {
            bytes[i] = keyBytes[i];
        }
        SecretKeySpec shakey = new SecretKeySpec(bytes, "DES");
        return shakey.getEncoded();
    }

    static public String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff turns the signed byte into 0–255 before formatting, so -1 becomes
            // "ff" and then "FF", and 5 is padded to "05".
            String plainText = Integer.toHexString(0xff & b[i]);
            if (plainText.length() == 1)
                plainText = "0" + plainText;
            buffer.append(plainText.toUpperCase());
        }

        return buffer.toString();
    }

}
