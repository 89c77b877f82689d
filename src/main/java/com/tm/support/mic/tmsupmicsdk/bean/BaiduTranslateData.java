/*
 * Serializable holder for a translation response: source and target values plus a list of result
 * entries.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import java.io.Serializable;
import java.util.List;

import commonutil.StringUtils2;

public class BaiduTranslateData implements Serializable {

    private String from;
    private String to;
    private List<BaiduTransResult> trans_result;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getTransResult() {
        // Only the first entry is used: its translated text, or its source text when the
        // translation is empty; a null or empty list yields empty text.
        if (trans_result != null && trans_result.size() > 0) {
            String dst = trans_result.get(0).getDst();
            return StringUtils2.isEmpty(dst) ? trans_result.get(0).getSrc() : dst;

        } else {
            return "";
        }
    }

    public List<BaiduTransResult> getTrans_result() {
        return trans_result;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTrans_result(List<BaiduTransResult> trans_result) {
        this.trans_result = trans_result;
    }
}
