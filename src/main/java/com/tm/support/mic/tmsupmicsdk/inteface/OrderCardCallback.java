package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Told when the host app created an order from a chat.
 */
public interface OrderCardCallback {
    void onOrderCreate(String userId, String orderId, String orderEvent);
}
