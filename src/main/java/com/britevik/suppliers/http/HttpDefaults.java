/*
 * Holds the package-private timeout value that HttpClientManager applies to connect, read and
 * write.
 */
package com.britevik.suppliers.http;

public final class HttpDefaults {

    //超时时间
    static final  long TIMEOUT = 10000;

}
