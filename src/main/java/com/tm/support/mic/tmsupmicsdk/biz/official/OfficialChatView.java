package com.tm.support.mic.tmsupmicsdk.biz.official;

import android.text.SpannableString;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.biz.BaseView;

import java.util.List;

/**
 * View for an official-account chat screen, driven by OfficialChatPresenter and ChatHandler.
 */
public interface OfficialChatView extends BaseView {

    /**
     * 没有未读消息时恢复标题
     */
    void resetTitle();

    /**
     * 收到了一条消息,刷新列表
     */
    void refreshMessages();

    /**
     * 清除所有信息
     */
    void clearMessages();

    /**
     * 设置关注按钮的icon
     *
     * @param icon
     */
    void setFollowIcon(int icon);

    /**
     * 获取当前输入框中的文本
     *
     * @return String
     */
    String getInputText();

    /**
     * 界面是否处于活动状态
     */
    boolean isViewActive();

    /**
     * 清空输入文本
     */
    void clearInput();

    /**
     * 显示通讯录名称
     *
     * @param title
     */
    void showTitle(SpannableString title);

    /**
     * 显示标题
     */
    void setTitle(String title);

    /**
     * 显示账号已删除
     */
    void showAccountDisabled();

    /**
     * 显示账号名字
     *
     * @param chatType
     * @param name
     */
    void showOfficialName(int chatType, String name);

    /**
     * 显示消息列表
     *
     * @param chatType
     * @param chatId
     * @param messages
     */
    void showMessages(int chatType, String chatId, List<MessageInfo> messages);

    /**
     * 设置发送状态
     *
     * @param res       需要显示的提示文字
     */
    void setSendingState(boolean isPressed, int res);

    /**
     * 发送完成更新账号信息
     */
    void showUpdating();

    /**
     * Takes a string resource id, not the text itself.
     */
    void showToastRes(int msgRes);

    void hideRefresh();

    /**
     * Takes a string resource id; callers pair it with setSendingState(false, ...).
     */
    void showError(int errorMsgRes);

    /**
     * Shown by pullMessagesFromServer when no network is available.
     */
    void showNetworkError();

    /**
     * 新增未发送的消息
     *
     * @param messages
     */
    void addMessage(MessageInfo messages);

}
