/*
 * Database record that links an inquiry id to an AI analysis text and its translation, with plain
 * getters and setters over the public fields.
 */
package com.britevik.suppliers.module.db;

import com.prirator.britevik.business.db.DBData;

public class AiMakeRecord extends DBData {
    //ai分析内容
    public String aiRespond;
    //ai分析翻译内容
    public String aiRespondTrans;
    //询盘
    public String inquiryId;

    public String getAiRespond() {
        return aiRespond;
    }

    public String getAiRespondTrans() {
        return aiRespondTrans;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    /**
     * The setters only assign the value, with no trimming or null check, so a null is stored as
     * is.
     */
    public void setAiRespond(String aiRespond) {
        this.aiRespond = aiRespond;
    }

    public void setAiRespondTrans(String aiRespondTrans) {
        this.aiRespondTrans = aiRespondTrans;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }
}
