/*
 * Holds fixed constants for the SDK client: user agent, version strings, default API host, title
 * length bounds and the HTTPS default; the private constructor prevents instances.
 */
package com.pili.common;

public final class Config {
    public static final String USER_AGENT = "pili-sdk-java";
    public static final String SDK_VERSION = "1.5.3";
    @Deprecated
    public static final String API_VERSION = "v1";
    public static final String UTF8 = "UTF-8";
    public static final String DEFAULT_API_HOST = "pili.qiniuapi.com";
    public static final String DEFAULT_API_VERSION = "v1";
    public static final int TITLE_MIN_LENGTH = 5;
    public static final int TITLE_MAX_LENGTH = 200;
    public static final boolean DEFAULT_USE_HTTPS = false;

    private Config() {
    }
}
