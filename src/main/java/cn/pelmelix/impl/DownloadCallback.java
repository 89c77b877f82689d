/*
 * Callback that reports a local file path together with its download rate.
 */
package cn.pelmelix.impl;

public interface DownloadCallback {
    void onProgress(String localPath, long downloadRate);
}
