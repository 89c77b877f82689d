/*
 * Records microphone audio into one file in the voice cache directory, named from the given string
 * plus ".mp3". startRecording creates the parent folder if needed, then configures and starts the
 * recorder. stopRecording stops and releases the recorder, so each instance records only once.
 */
package com.tm.support.mic.tmsupmicsdk.record;

import android.content.Context;
import android.media.MediaRecorder;

import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;

import java.io.File;
import java.io.IOException;

public class MediaFileRecorder {
	private static int SAMPLE_RATE = 8000;

	/**
	 * MediaRecorder reports the highest amplitude sampled since the previous call.
	 */
	public double getMaxAmplitude() {
		if(mediaRecorder != null) {
			return mediaRecorder.getMaxAmplitude();
		} else {
			return 0;
		}
		
	}

	Context context;
	final MediaRecorder mediaRecorder = new MediaRecorder();
	final String filePath;

	public MediaFileRecorder(String recordingPath,Context context) {
		this.context = context;
		filePath = buildFilePath(recordingPath);
	}

	private String buildFilePath(String recordingPath) {
		// For "abc", the result is the voice directory followed by "abc.mp3".
		return CacheDirs.getVoiceDir() + recordingPath + ".mp3";
	}

	public String getFilePath() {
		return filePath;
	}

	public void startRecording() throws IOException {

		File file = new File(filePath);
		File floderFile = file.getParentFile();
		if (!floderFile.exists()) {
			boolean mkdirs = floderFile.mkdirs();
			if (!mkdirs) {
				throw new IOException("Path to file could not be created");
			}
		}
		// MediaRecorder needs the source, format, encoder and output file set in this order before
		// prepare and start.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(filePath);
		mediaRecorder.prepare();
		mediaRecorder.start();



	}

	public void stopRecording() throws IOException {
			// stop throws a RuntimeException when no audio was captured; release still
			// runs.
			try {
				mediaRecorder.stop();
			} finally {
				mediaRecorder.release();
			}
	}
}
