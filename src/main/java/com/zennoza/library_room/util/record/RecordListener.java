package com.zennoza.library_room.util.record;

/**
 * Progress of a hold-to-talk recording.
 */
public interface RecordListener {
    /** Seconds recorded so far, once a second. */
    void onRecording(long currentTime);

    /** The recording is finished and its file is ready (RoomAudioRecorder.getRecognizedText). */
    void onRecordEnd();

    /** The recording was cancelled; nothing is sent. */
    void onRecordTooShort();
}
