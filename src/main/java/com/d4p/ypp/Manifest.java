/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.d4p.ypp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.d4p.ypp.permission.JPUSH_MESSAGE";
    }
}
