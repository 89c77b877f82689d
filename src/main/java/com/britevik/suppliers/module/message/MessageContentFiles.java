/*
 * Describes one file attached to a message, with its remote and local location, size and upload
 * state, and is Serializable.
 */
package com.britevik.suppliers.module.message;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import java.nio.charset.StandardCharsets;

public class MessageContentFiles implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible class
     * changes.
     */
    private static final long serialVersionUID = 4070915942700962128L;
    public String fileId;
    public String fileName;
    public String fileUrl;
    public String fileType;
    public Long fileSize;
    public String fileLocalPath;

    public boolean isProductImg = false;
    public boolean isForAdd = false;
    /**
     * Starts at -1 before any upload state is set.
     */
    public int uploadStatus = -1;
    public int childPos;
    public String region = "";

    public String sha1 = "";


    public String getUrlEncodeName() {
        // Drops the text after the last dot and trims, so report.v2.pdf gives report.v2.
        String tempFileName = fileName.substring(0, fileName.lastIndexOf(".")).trim();
        try {
            String encodeFileName = URLEncoder.encode(tempFileName, StandardCharsets.UTF_8.name());
            // The encoded base name takes fileType as its extension, not the extension cut from
            // fileName.
            return encodeFileName + "." + fileType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 is reported unsupported, a random UUID replaces the base name.
            return UUID.randomUUID().toString() + "." + fileType;
        }
    }

}
