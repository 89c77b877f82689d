/*
 * Wraps one history page as a response. The payload sits in the nested Content, which has only
 * getters, so its fields can only be filled by reflection, as JSON mappers do.
 */
package com.tm.support.mic.tmsupmicsdk.bean.inquiry;

import com.prirator.britevik.httpclient.model.BaseResponse;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;

import java.util.List;

/**
 * One page of messages from the server's message history (inquiry history, assigned and merged
 * messages), with the profiles of the users in it.
 */
public class FusionDataRespInfo extends BaseResponse {
    /**
     * Null when the response has no content, so check it before calling
     * getContent().getMessages().
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        /**
         * Either list may be null when the response leaves it out.
         */
        private List<FusionMsgBean> messages;
        private List<TmUserBean> tmUserInfos;
        /**
         * False both when the server says there is no more and when the flag is missing from the
         * response.
         */
        private boolean hasMoreFlag;
        private boolean readFlagNewSwitch;
        private String tmMsgQueryTimeRange;
        private String orderAndInquiryQueryTimeRange;

        public List<FusionMsgBean> getMessages() {
            return messages;
        }

        public List<TmUserBean> getTmUserInfos() {
            return tmUserInfos;
        }

        public boolean isHasMoreFlag() {
            return hasMoreFlag;
        }

        public boolean isReadFlagNewSwitch() {
            return readFlagNewSwitch;
        }

        public String getTmMsgQueryTimeRange() {
            return tmMsgQueryTimeRange;
        }

        public String getOrderAndInquiryQueryTimeRange() {
            return orderAndInquiryQueryTimeRange;
        }
    }
}
