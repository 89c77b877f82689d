package com.britevik.takevideo.trimvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 获取视频帧
 */
public class VideoFrameRetriever {

	/**
	 * Set once in the constructor, so every other method assumes a data source is already
	 * attached.
	 */
	private MediaMetadataRetriever retriever;
	private long durationMs = 0;

	/**
	 * Throws RuntimeException on an empty path or a missing file, so an instance always has its
	 * data source set.
	 */
	public VideoFrameRetriever(String path) {
		if (TextUtils.isEmpty(path)) {
			throw new RuntimeException("path must be not null !");
		}
		File file = new File(path);
		if (!file.exists()) {
			throw new RuntimeException("path file   not exists !");
		}
		retriever = new MediaMetadataRetriever();
		retriever.setDataSource(file.getAbsolutePath());
		String durationStr = getDurationString();
		// Duration in milliseconds. Missing metadata leaves it at 0, and then getFrameAt returns
		// null for every index.
		durationMs = TextUtils.isEmpty(durationStr) ? 0 : Long.valueOf(durationStr);
	}

	public Bitmap getCurrentFrame() {
		return retriever.getFrameAtTime();
	}

	/**
	 * Returns the first available frame at or after the given time (ms), stepping one second at a time.
	 */
	public Bitmap getFrameAt(long index) {
		Bitmap bitmapNull = null;
		// index is in ms but getFrameAtTime takes microseconds. For example, index 2500 probes
		// 2,500,000 µs, then 3500 ms, and so on while below durationMs.
		while (index < durationMs) {
			Bitmap bitmap = retriever.getFrameAtTime(index * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			if (bitmap != null) {
				return bitmap;
			}
			index += 1000;
		}
		return bitmapNull;
	}

	/**
	 * get video rotation, eg:0, 90, 180 ...
	 * @return rotation degree
	 */
	public int getRotation() {
		String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		// Missing metadata gives 0. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		return TextUtils.isEmpty(rotation) ? 0 : Integer.valueOf(rotation);
	}

	/**
	 * get video height
	 *
	 * @return height if video height is success or -1 on failure
	 */
	public int getVideoHeight() {
		String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		return TextUtils.isEmpty(heightStr) ? -1 : Integer.valueOf(heightStr);
	}

	public String getDurationString() {
		return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
	}

	/**
	 * get video width
	 *
	 * @return width if video width is success or -1 on failure
	 */
	public int getVideoWidth() {
		String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		return TextUtils.isEmpty(widthStr) ? -1 : Integer.valueOf(widthStr);
	}

	/**
	 * Releases resources associated with this VideoFrameRetriever object.
	 */
	public void release() {
		if(retriever != null){
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
