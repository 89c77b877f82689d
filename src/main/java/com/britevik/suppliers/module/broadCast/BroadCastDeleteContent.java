/*
 * Response body for a broadcast deletion, carrying one message id.
 */
package com.britevik.suppliers.module.broadCast;

public class BroadCastDeleteContent {
    public String messageId;
}
