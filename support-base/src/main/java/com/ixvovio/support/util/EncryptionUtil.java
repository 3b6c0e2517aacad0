/*
 * Produces hex MD5 digests of a string's UTF-8 bytes; md5_16 takes the middle 16 characters of
 * md5_32's result.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public class EncryptionUtil {

    /**
     * 32位小写MD5
     */
    public static String md5_32(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff and printing with %02x gives two lowercase hex digits per byte
                // and keeps leading zeros, so the 16-byte digest always becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * 16位小写MD5，即32位MD5的第9到24位
     */
    public static String md5_16(String str) {
        return md5_32(str).substring(8, 24);
    }
}
