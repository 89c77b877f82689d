/*
 * Holds one extracted frame: the saved file path (null if none) and its time in milliseconds.
 */
package com.britevik.takevideo.trimvideo;

import java.io.Serializable;

/**
 * video edit info
 */
public class VideoEditInfo implements Serializable {
	public String path;
	public long time;

	@Override
	public String toString() {
		return "VideoEditInfo{" +
				"path='" + path + '\'' +
				", time='" + time + '\'' +
				'}';
	}
}
