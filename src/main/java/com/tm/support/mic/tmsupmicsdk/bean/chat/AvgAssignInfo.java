package com.tm.support.mic.tmsupmicsdk.bean.chat;

import java.io.Serializable;

/** The even-assignment state a chat is reopened with (ChatListActivity.openChatWith puts it in the extras). */
public class AvgAssignInfo implements Serializable {
}
