/*
 * MD5 and HmacMD5 helpers that return lowercase hex strings. They report failure by return value
 * instead of throwing: encode(String) gives an empty string, encode(File) and getMd5Char16 give
 * null, and getHmMd5Data gives an empty string for key or algorithm errors.
 */
package com.selvovan.UIKit.ota;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MD5Utils {

    private static final String MD5_FORMAT = "MD5";
    private static final String ALGORITHM = "HmacMD5";

    private MD5Utils() {
    }

    /**
     * Produces 32 lowercase hex characters; any exception, including a null input, is caught and
     * gives an empty string.
     */
    public static String encode(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5_FORMAT);
            digest.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] data = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                // Each byte becomes exactly two uppercase hex digits, which are lowercased at the
                // end.
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString().toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * A null digest from getMd5Char16 makes the loop throw, which is caught, so any read failure
     * ends as null.
     */
    public static String encode(File file) {
        try {
            byte[] data = getMd5Char16(file);
            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString().toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Streams the file in 4096-byte reads through a DigestInputStream, which feeds every byte to
     * the digest; the loop body is empty because the reading is the work. Returns the 16-byte
     * digest, or null on any error.
     */
    public static byte[] getMd5Char16(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5_FORMAT);
            try (FileInputStream fis = new FileInputStream(file);
                 DigestInputStream dis = new DigestInputStream(fis, digest)) {
                byte[] buffer = new byte[4096];
                while (dis.read(buffer) > -1) {
                }
                MessageDigest md5 = dis.getMessageDigest();
                return md5.digest();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 使用 HmacMD5 计算摘要
     */
    public static String getHmMd5Data(String key, String string) {
        // The HMAC result is hex-encoded in lowercase; only key and algorithm errors are caught,
        // so other exceptions, such as a null key or string, reach the caller.
        String result = "";

        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] valueBytes = string.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, ALGORITHM);
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(valueBytes);

            StringBuilder sb = new StringBuilder();
            for (byte b : rawHmac) {
                // Masking with 0xFF treats the byte as unsigned, and one-digit values get a
                // leading zero, so 0x0A becomes "0a".
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            result = sb.toString();

        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

}
