/*
 * Stand-in for the Tencent COS XML SDK (not served by any registry): only the members this app
 * calls.
 */
package com.tencent.cos.xml.model;

/**
 * The answer to a request: HTTP status, the object's address and its ETag.
 */
public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
    public String eTag;
}
