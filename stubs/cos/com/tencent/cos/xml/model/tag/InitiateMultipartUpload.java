/*
 * Stand-in for the Tencent COS XML SDK (not served by any registry): only the members this app
 * calls.
 */
package com.tencent.cos.xml.model.tag;

/**
 * The start of a multipart upload: the id that later parts and a resumed upload refer to.
 */
public class InitiateMultipartUpload {
    public String bucket;
    public String key;
    public String uploadId;
}
