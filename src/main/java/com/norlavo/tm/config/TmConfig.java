/*
 * Keeps one eagerly created instance that holds the active SdkConfig and exposes its values, plus
 * shared constants for paging, message types, friend-request states, timing and unread counts.
 * setConfig must run with a non-null config before any getter, since each getter reads a field of
 * config and throws NullPointerException while it is unset.
 */
package com.norlavo.tm.config;

import com.norlavo.tm.utils.MicSdkHelper;

import java.util.List;

/**
 * TM  业务配置
 */
public class TmConfig {

    private static TmConfig instance = new TmConfig();
    private SdkConfig config;

    //分页条目数量范围
    public static final int MAX_PAGE_SIZE = 20;
    public static final int MIN_PAGE_SIZE = 10;
    //图片映射表
    public static final String IMAGE_TYPE_MAP = "bmp,1;jpg,2;png,3;gif,4";
    //消息类型
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_PIC = "pic";
    public static final String LANGUAGE_ZH_CN = "zh_cn";
    //添加好友请求状态
    public static final String STATUS_UNHANDLED = "unhandled"; //未处理
    public static final String STATUS_AGREED = "agreed"; //同意
    public static final String STATUS_REJECTED = "rejected"; //拒绝

    /**
     * 30秒的超时时间
     */
    public static final long TIMEOUT_MILLIS = 1000 * 30;
    /**
     * 间隔,单位：毫秒
     */
    public static final int INTERVAL_MILLIS = 1000 * 1;

    public static final int MAX_UNREAD_COUNT = 99;
    public static final String UNREAD_OVERFLOW_TEXT = "99+";
    public static final String UNREAD_ZERO_TEXT = "0";

    public static final String DEV_CONFIG_FILE = "mt-sdk-dev.conf";

    public static TmConfig getInstance() {
        return instance;
    }


    public String getApplicationId() {
        return config.applicationId;
    }

    public List<Integer> getIntegerIds() {
        return config.integerIds;
    }



    public boolean isDebug() {
        return config.debug;
    }

    public List<String> getProductNames() {
        return config.productNames;
    }


    /**
     * A null config is ignored and the old one kept; otherwise the login handler, dialog title and
     * message, and button text are pushed to MicSdkHelper, which may receive nulls for values the
     * builder never set.
     */
    public void setConfig(SdkConfig config) {
        if (config != null) {
            this.config = config;
            MicSdkHelper.getInstance().setLoginInterface(this.config.loginInterface);
            MicSdkHelper.getInstance().setDialogTexts(this.config.dialogTitle,this.config.dialogMessage);
            MicSdkHelper.getInstance().setConfirmSingleButtonText(this.config.confirmSingleButtonText);
        }
    }


}
