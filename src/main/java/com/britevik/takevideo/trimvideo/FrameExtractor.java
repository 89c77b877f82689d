/*
 * Samples `count` frames evenly between two times (in milliseconds) of a video file, shrinks each
 * to `targetWidth`, saves it as a JPEG in `fragmentDir` and posts a `VideoEditInfo` to the
 * handler. `extractFrames` runs on the caller's thread, one frame at a time: decode, scale, save,
 * send. `stop()` may be called from another thread; the volatile flag is checked before each
 * frame, so cancelling skips the remaining frames and releases the retriever.
 */
package com.britevik.takevideo.trimvideo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.prirator.frame.common.util.Logger2;

import java.io.IOException;

/**
 * 提取帧fragment
 */
public class FrameExtractor {

	private volatile boolean cancelled;
	private Handler handler;
	private int targetHeight;
	private int targetWidth;

	public FrameExtractor(int targetWidth, int targetHeight, Handler handler) {
		this.handler = handler;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	/**
	 * Decodes the key frame nearest `frameTime`; `getFrameAtTime` expects microseconds, so
	 * milliseconds are multiplied by 1000. Returns null when no frame is decoded, otherwise
	 * whatever `saveBitmap` returns. The file name joins the current millis and `frameTime`, so
	 * repeated runs do not overwrite each other.
	 */
	private String extractFrame(MediaMetadataRetriever mediaMetadataRetriever, long frameTime, String fragmentDir) {
		String frame = null;
		Bitmap bmFrame = mediaMetadataRetriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		if (bmFrame != null) {
			bmFrame = scaleBitmap(bmFrame);
			frame = BitmapFileUtil.saveBitmap(bmFrame, fragmentDir, System.currentTimeMillis() + "_" + frameTime + ".jpeg");
			// `scaleBitmap` already recycled the decoded bitmap unless it returned it; this
			// recycles the scaled copy once it has been written.
			if (bmFrame != null && !bmFrame.isRecycled()) {
				bmFrame.recycle();
			}
		}
		return frame;
	}

	/**
	 * Scales uniformly so the width becomes targetWidth and the aspect ratio is kept. For example,
	 * 1080x1920 with targetWidth 90 gives scale 0.0833 and 90x160. The input bitmap is recycled
	 * unless it is itself returned, so callers must use only the returned one.
	 */
	private Bitmap scaleBitmap(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		int w = bm.getWidth();
		// Multiplying by 1.0f forces float division; an int division would give 0 for any width
		// larger than `targetWidth`.
		float scale = targetWidth * 1.0f / w;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		if (bm != resizedBitmap && !bm.isRecycled()) {
			bm.recycle();
		}
		return resizedBitmap;
	}

	//发送消息
	private void sendFrame(String frame, long timeUs) {
		// The path may be null when no frame could be decoded; the message is still sent so the
		// receiver gets one message per sample point.
		VideoEditInfo fragment = new VideoEditInfo();
		fragment.path = frame;
		fragment.time = timeUs;
		Message message = handler.obtainMessage(0);
		message.obj = fragment;
		handler.sendMessage(message);
	}

	public void extractFrames(String srcFilename, String fragmentDir, long startTimeMs, long endTimeMs, int count) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(srcFilename);
		int lastIndex = count - 1;
		// Integer division truncates: start 0, end 10000, count 4 gives 3333, so the frames fall
		// at 0, 3333 and 6666, and the last one is handled below.
		long frameInterval = (endTimeMs - startTimeMs) / (lastIndex);
		for (int i = 0; i < count; i++) {
			if (!cancelled) {
				long frameTime = startTimeMs + i * frameInterval;
				if (i == lastIndex) {
					// With interval 3333 the last frame is taken at 10000 - 800 = 9200; with count
					// 11 the interval is exactly 1000, so the last frame is taken at 10000.
					if (frameInterval > 1000) { //间隔超过1s 最后一帧前移800ms
						frameTime = endTimeMs - 800;
						String frame = extractFrame(mediaMetadataRetriever, frameTime, fragmentDir);
						sendFrame(frame, frameTime);
					} else {
						String frame = extractFrame(mediaMetadataRetriever, endTimeMs, fragmentDir);
						sendFrame(frame, endTimeMs);
					}
				} else {
					String frame = extractFrame(mediaMetadataRetriever, frameTime, fragmentDir);
					sendFrame(frame, frameTime);
				}

			} else {
				Logger2.debug("ExtractFrame", "-------ok-stop-stop-->>>>>>>>>");
				try {
					mediaMetadataRetriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		try {
			mediaMetadataRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		this.cancelled = true;
	}

}
