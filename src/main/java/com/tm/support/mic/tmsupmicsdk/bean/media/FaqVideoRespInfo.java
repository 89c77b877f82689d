package com.tm.support.mic.tmsupmicsdk.bean.media;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * Response of the FAQ video query: the address the video plays from.
 */
public class FaqVideoRespInfo extends BaseResponse {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
