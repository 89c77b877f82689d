package com.tm.support.mic.tmsupmicsdk.bean;

import java.io.Serializable;

/**
 * One entry of a translation response: the source text and its translation.
 */
public class BaiduTransResult implements Serializable {

    private String src;
    private String dst;

    public String getSrc() {
        return src;
    }

    public String getDst() {
        return dst;
    }
}
