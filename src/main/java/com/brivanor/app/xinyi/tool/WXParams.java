/*
 * Holds the APPID string constant for other code to read.
 */
package com.brivanor.app.xinyi.tool;

public class WXParams {
    //微信开放平台 AppID（占位值）
    public static final String APPID = "wx0000000000000000";
}
