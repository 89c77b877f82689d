/*
 * Stand-in for the Tencent COS XML SDK (not served by any registry): only the members this app
 * calls.
 */
package com.tencent.qcloud.core.auth;

/**
 * Credentials that are valid from a start time to an end time, in seconds.
 */
public interface QCloudLifecycleCredentials {
    String getSecretId();

    String getSecretKey();

    String getToken();

    /** "start;end" in seconds, as the request signature carries it. */
    String getKeyTime();
}
