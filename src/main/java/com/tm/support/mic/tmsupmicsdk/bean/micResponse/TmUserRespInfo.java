package com.tm.support.mic.tmsupmicsdk.bean.micResponse;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.List;

/**
 * Response of the user-info query: the profiles of the requested domain users.
 */
public class TmUserRespInfo extends BaseResponse {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private List<TmUserBean> tmUserInfos;

        public List<TmUserBean> getTmUserInfos() {
            return tmUserInfos;
        }
    }
}
