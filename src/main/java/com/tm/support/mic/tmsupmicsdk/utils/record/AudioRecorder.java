/*
 * Records microphone audio into an AMR narrowband file at 8000 Hz, at a path fixed when the object
 * is built from the voice cache directory and the given name. start checks that external storage
 * is mounted, creates the parent directory, configures the single MediaRecorder and starts it.
 * stop stops and then releases that recorder. A failed start also releases it, so each instance
 * can record once.
 */
package com.tm.support.mic.tmsupmicsdk.utils.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;

import java.io.File;
import java.io.IOException;

/**
 * 功能：录音文件处理
 */
public class AudioRecorder {
    public AudioRecorder(String tempName,Context ctx) {
        this.context = ctx;
        filePath = buildFilePath(tempName);
    }
    private static int sampleRate = 8000;
    final MediaRecorder recorder = new MediaRecorder();
    final String filePath;
    Context context;
    /**
     * The directory string and the name are joined with no separator added. For example, name
     * "123" gives getVoiceDir() + "123.amr".
     */
    private String buildFilePath(String tempName) {
        CacheDirs cds=new CacheDirs();
        return cds.getVoiceDir()+ tempName+".amr";
    }

    /**
     * Per MediaRecorder, this is the peak absolute amplitude sampled since the previous call.
     */
    public double getMaxAmplitude() {
        if (recorder != null) {
           return recorder.getMaxAmplitude();
        } else
            return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public void start() throws IOException {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException(
                    "SD Card is not mounted,It is  " + state + ".");
        }
        File directory = new File(filePath).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }
        // MediaRecorder needs the source, then the output format, then the encoder, in this order,
        // before prepare. Setting the encoder first throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 样本输出格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 样本编码格式
        recorder.setAudioSamplingRate(sampleRate);//样本音频采样率
        // The flag lets finally release the recorder only when setup failed, while the original
        // exception still reaches the caller.
        boolean started = false;
        try {
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            started = true;
        } finally {
            if (!started) {
                recorder.release();
            }
        }
    }
    public void stop() throws IOException {
        try {
            recorder.stop();
        } finally {
            // Release runs even if stop throws, for example when stop comes too soon after start,
            // so the native recorder is freed on both paths.
            recorder.release();
        }
    }
}
