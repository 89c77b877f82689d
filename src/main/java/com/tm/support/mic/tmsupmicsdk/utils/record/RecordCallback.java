package com.tm.support.mic.tmsupmicsdk.utils.record;

/** Listener a screen may hand RecordManager for its voice recording (RecordManager.setCallback). */
public interface RecordCallback {

    /** The recording was saved to filePath; seconds is its length. */
    void onRecordSaved(String filePath, long seconds);

    /** Seconds recorded so far, while recording. */
    void onRecordProgress(long seconds);

    /** The recorder has stopped after a save. */
    void onRecordStopped();

    /** The recording was dropped without a file. */
    void onRecordAborted();
}
