package com.tm.support.mic.tmsupmicsdk.utils.record;

/** Listener a screen may hand RecordManager for its voice recording (RecordManager.setCallback). */
public interface RecordCallback {
}
