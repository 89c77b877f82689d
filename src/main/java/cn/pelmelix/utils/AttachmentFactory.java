package cn.pelmelix.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/** Records one voice clip (AMR, from the microphone) into the app's cache folder under the given name. */
public class AttachmentFactory {

    private final String filePath;
    private MediaRecorder mediaRecorder;

    public AttachmentFactory(String fileName, Context context) {
        filePath = new File(context.getCacheDir(), fileName + ".amr").getAbsolutePath();
    }

    public void startRecord() throws IOException {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(filePath);
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    public void stopRecord() throws IOException {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop right after start (no audio yet) throws; the clip is then empty.
                new File(filePath).delete();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /** Highest amplitude since the last call, 0 when not recording. */
    public double getAmplitude() {
        return mediaRecorder == null ? 0 : mediaRecorder.getMaxAmplitude();
    }

    public String getFilePath() {
        return filePath;
    }
}
