package com.ixvovio.support.util;

/**
 * 密码加密工具类
 */
public class PasswordEncrypt {

    /**
     * 先做16位md5，再对结果做32位md5
     *
     * @param str 明文
     * @return 密文
     */
    public static String encrypt(String str) {
        return EncryptionUtil.md5_32(EncryptionUtil.md5_16(str));
    }

    /**
     * 对明文加密并跟密文匹配
     *
     * @param str      密码明文
     * @param password 密文
     * @return boolean
     */
    public static boolean match(String str, String password) {
        // Match only values produced by encrypt; the comparison is exact, so case matters.
        return encrypt(str).equals(password);
    }

}
