package com.zennoza.library_room.util.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Hold-to-talk recorder of the room chat: AMR narrowband at 8000 Hz (what the speech service is
 * told), at most 15 seconds. One recording at a time.
 */
public class RoomAudioRecorder {
    private static final int MAX_SECONDS = 15;
    private static volatile RoomAudioRecorder instance;

    /** Set by the panel before a press and by cancel/abort; a cancelled recording is not sent. */
    public boolean mRecordCanceled = false;

    private Context mContext;
    private MediaRecorder mRecorder;
    private RecordListener mListener;
    private String mFilePath = "";
    private long mStartTime;
    private int mDuration;
    private boolean mRecording;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
            if (seconds >= MAX_SECONDS) {
                stopRecording();
                return;
            }
            if (mListener != null) {
                mListener.onRecording(seconds);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public static RoomAudioRecorder getInstance() {
        if (instance == null) {
            synchronized (RoomAudioRecorder.class) {
                if (instance == null) {
                    instance = new RoomAudioRecorder();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Picks the output file and the listener of the next recording. */
    public void prepareRecording(RecordListener listener) {
        mListener = listener;
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        mFilePath = new File(dir, "room_record_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        mDuration = 0;
    }

    public void beginRecording() {
        if (mRecording) {
            return;
        }
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            return;
        }
        mRecording = true;
        mStartTime = System.currentTimeMillis();
        mHandler.post(mTick);
    }

    /**
     * Ends the recording. The result goes to the listener after the current event: the file when
     * it is longer than a second and not cancelled meanwhile.
     */
    public void stopRecording() {
        if (!mRecording) {
            // released before the recording began: the pending begin must not start
            mRecordCanceled = true;
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        mDuration = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        releaseRecorder();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mRecordCanceled) {
                    mListener.onRecordTooShort();
                } else if (mDuration >= 1) {
                    mListener.onRecordEnd();
                }
            }
        });
    }

    /** Drops the last recording: it is not sent. */
    public void cancelRecording() {
        mRecordCanceled = true;
        deleteFile();
    }

    /** The touch was taken away: stops at once, with no callback. */
    public void abortRecording() {
        mRecordCanceled = true;
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        releaseRecorder();
        deleteFile();
    }

    /** Whole seconds of the last recording. */
    public int getRecordDuration() {
        return mDuration;
    }

    /** Path of the last recording's file, which the speech service turns into text. */
    public String getRecognizedText() {
        return mFilePath;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void deleteFile() {
        File file = new File(mFilePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
