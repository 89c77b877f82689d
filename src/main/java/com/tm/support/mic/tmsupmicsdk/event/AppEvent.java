package com.tm.support.mic.tmsupmicsdk.event;

/**
 * Events the chat SDK's presenters post on EventBus and receive in onEventMainThread.
 */
public enum AppEvent {
    CONVERSATION_LIST_UPDATE,
    FRIEND_SELF_HEAD_UPDATE,
    LOAD_PHOTO_DIRECTORIES_SUCCESS
}
