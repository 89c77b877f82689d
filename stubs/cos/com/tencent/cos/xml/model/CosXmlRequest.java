/*
 * Stand-in for the Tencent COS XML SDK (not served by any registry): only the members this app
 * calls.
 */
package com.tencent.cos.xml.model;

/**
 * One request to a bucket: the bucket and the object key.
 */
public class CosXmlRequest {
    private final String bucket;
    private final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }
}
