/*
 * Records microphone audio to an AMR-NB file at 8 kHz, named as the voice directory plus the given
 * name plus ".amr". That matches the path AudioCache.getFilePath builds for the same id. Each
 * instance owns one MediaRecorder: call startRecording once, poll getAmplitude while recording,
 * then stopRecording, which releases the recorder so the instance cannot be restarted.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record.newRecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理类
 */
public class AudioRecorder {
    /**
     * One recorder per instance; once released it cannot be used again.
     */
    final MediaRecorder recorder = new MediaRecorder();
    /**
     * 8000 Hz is the sampling rate AMR-NB encodes.
     */
    private static int sampleRate = 8000;
    final String outputPath;
    Context context;


    public AudioRecorder(String name, Context context) {
        this.context = context;
        outputPath = buildOutputPath(name, context);
    }

    private String buildOutputPath(String name, Context context) {
        CacheDirs cacheDirs = new CacheDirs();
        // Same layout as AudioCache's "<voice dir>%s.amr" format, so a recording named by a file
        // id is where AudioCache looks for it.
        return cacheDirs.getVoiceDir()+ name + ".amr";
    }

    public double getAmplitude() {
        if (recorder != null) {
            // MediaRecorder returns the peak amplitude since the previous call, and 0 on the first
            // call.
            return recorder.getMaxAmplitude();
        } else {
            return 0;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void startRecording() throws IOException {
        String state = Environment.getExternalStorageState();
        // Recording is refused unless external storage reports MEDIA_MOUNTED.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException("SD Card is not mounted,It is  " + state + ".");
        }

        File directory = new File(outputPath).getParentFile();
        // Parent directories are created when absent; failure to create them aborts before the
        // recorder is configured.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }

        // MediaRecorder requires this order: source, output format, encoder and rate, then file,
        // prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(sampleRate);
        boolean started = false;
        try {
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
            started = true;
        } finally {
            // If prepare or start throws, the recorder is released so the microphone is not held,
            // and the exception still propagates.
            if (!started) {
                recorder.release();
            }
        }
    }

    public void stopRecording() throws IOException {
        try {
            // stop can throw when too little audio was captured; the finally still releases the
            // recorder.
            recorder.stop();
        } finally {
            recorder.release();
        }
    }


}
