package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * Operation chosen from a message card's menu.
 */
public enum MenuOperateType {
    Delete
}
