package com.zennoza.tm.tminner.mtcore;

/** Receives the notices posted on BizRxBus, on the main thread. */
public interface IBizNotice {

    void onBizNotice(BizMtNotice notice);
}
