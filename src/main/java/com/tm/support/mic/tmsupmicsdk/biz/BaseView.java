package com.tm.support.mic.tmsupmicsdk.biz;

/**
 * View side of the chat SDK's presenters.
 */
public interface BaseView {

    String getName();
}
