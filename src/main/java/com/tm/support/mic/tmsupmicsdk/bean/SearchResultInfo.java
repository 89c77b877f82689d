/*
 * Describes one searchable contact, pairing its display fields with three lists of search terms.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact in the local search: who it is (type and id, as a chat is opened), what is shown, and
 * the terms it is found by (pinyin, initials, the Chinese text).
 */
public class SearchResultInfo {
    private String id;
    private int type;
    private String name;
    private String nickName;
    private String companyName;
    private String iconUrl;
    /**
     * The three term lists start as empty mutable lists, so callers can add to them through the
     * getters without creating a list first.
     */
    private List<String> quanpin = new ArrayList<>();
    private List<String> initials = new ArrayList<>();
    private List<String> chinese = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<String> getQuanpin() {
        return quanpin;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes show up here;
     * passing null replaces the empty default with null.
     */
    public void setQuanpin(List<String> quanpin) {
        this.quanpin = quanpin;
    }

    public List<String> getInitials() {
        return initials;
    }

    public void setInitials(List<String> initials) {
        this.initials = initials;
    }

    public List<String> getChinese() {
        return chinese;
    }

    public void setChinese(List<String> chinese) {
        this.chinese = chinese;
    }
}
