package com.tm.support.mic.tmsupmicsdk.inteface;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.OrderTipInfo;

/**
 * Told when the host app created an order from a chat.
 */
public interface OrderCardCallback {
    void onOrderCreate(String userId, String orderId, String orderEvent);

    void onOrderTip(OrderTipInfo orderTipInfo);
}
