/*
 * Stand-in for the Tencent COS XML SDK (not served by any registry): only the members this app
 * calls.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

/**
 * Starts uploads of local files to a bucket.
 */
public class TransferManager {
    private final CosXmlSimpleService service;
    private final TransferConfig config;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /**
     * Starts sending srcPath to cosPath in bucket on a background thread. uploadId is the id of an
     * earlier multipart upload to resume, or empty.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, config, bucket, cosPath, srcPath, uploadId);
        task.start();
        return task;
    }
}
