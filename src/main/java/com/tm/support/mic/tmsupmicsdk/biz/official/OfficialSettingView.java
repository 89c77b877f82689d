package com.tm.support.mic.tmsupmicsdk.biz.official;

import com.tm.support.mic.tmsupmicsdk.biz.BaseView;

/**
 * View for an official account's settings screen, driven by OfficialSettingPresenter.
 */
public interface OfficialSettingView extends BaseView {

    /**
     * 设置更新时间
     * @param time
     */
    void showUpdateTime(long time);

    /**
     * 设置消息提醒状态
     * @param bEnable
     */
    void setNotifyEnabled(boolean bEnable);

    /**
     * 显示提示消息
     * @param msg
     */
    void showToast(String msg);

    /**
     * 账号已经取消关注
     */
    void showAccountRemoved();
}
