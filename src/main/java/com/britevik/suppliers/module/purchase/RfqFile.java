/*
 * A plain holder for one RFQ attachment; every field, size included, is a string.
 */
package com.britevik.suppliers.module.purchase;

/**
 * An attachment of an RFQ.
 */
public class RfqFile {
    public String attachmentId;
    public String attachmentName;
    public String attachmentType;
    public String attachmentUrl;
    public String previewUrl;
    public String size;
}
