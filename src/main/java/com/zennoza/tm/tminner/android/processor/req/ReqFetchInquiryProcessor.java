/*
 * Fetches inquiry messages from a start time up to the caller's end time, 200 at a time in
 * descending order. This only happens when the isFetchInquiry preference is true.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 *<p>
 * 拉取咨询消息
 *</p>
 *
 */
public class ReqFetchInquiryProcessor extends AbstractProcessor<Long, Void> {

    @Override
    public Void doRequest(Long endTtime) {
        if (!PrefsCompat.getBoolean(MTSDKCore.getDefault().getAppContext(),"isFetchInquiry")) {
            // Returning null here also skips super.doRequest, unlike the normal path.
            return null;
        }
        // 获取数据库中的最近时间
        long lastMessageTime = DBHelper.getDefault().getPersonMessagService().getLastMsgTimeFromDb(getUserId());
        // 起始时间
        long startTime = 0;
        // A result of 0 means no stored message time, so the window starts 30 days back. The L
        // suffix keeps the product in long: 30*24*60*60*1000 is 2,592,000,000, which is above
        // Integer.MAX_VALUE of 2,147,483,647, so int arithmetic would overflow.
        if (0 == lastMessageTime) {
            //三十天
            startTime = (TimeUtil.now() - 30L * 24 * 60 * 60 * 1000);
        } else {
            // Otherwise the window starts at the newest stored message time rather than 30 days
            // back.
            startTime = lastMessageTime;
        }
        Messages.FetchInquiryReq.Builder pb = Messages.FetchInquiryReq.newBuilder()
                                                      .setCount(200)
                                                      .setOrder(Messages.Order.DESC)
                                                      .setStartTime(startTime)
                                                      .setEndTime(endTtime)
                                                      .setUserId(getUserId());
        asynSend(MTCmd.REQ_FetchInquiry.getValue(),
                   pb.build());
        return super.doRequest(endTtime);
    }
}
