/*
 * Shared string constants: the SharedPreferences file and key names, and the AES key and IV
 * strings. Each of those two strings is 16 ASCII characters, so it fits AES-128 and the 16-byte
 * CBC IV.
 */
package com.brivanor.app.xinyi.tool;

public class Constant {
    //SharedPreferences 文件名及键
    public static final String SP_USER = "user";
    public static final String SP_USER_TOKLEN = "token";
    public static final String SP_USER_RONG_TOKLEN = "rong_token";
    //表单参数加密（16 位）
    public static final String AES_KEY = "k7To7Jd0Jj5Qb7Km";
    public static final String AES_IV = "Zc3Nh6Jd1Fs5Gb0Y";
}
