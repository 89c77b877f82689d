package com.zennoza.tm.tminner.android.pojo.viewmodel;

/**
 * Marks the models that travel on the SDK's event buses (BizRxBus, BizMtNotice).
 */
public interface AbstractModel {
}
