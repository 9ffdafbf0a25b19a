/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.brivanor.app.xinyi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.brivanor.app.xinyi.permission.JPUSH_MESSAGE";
    }
}
