package com.zennoza.tm.tminner.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Encodes a frame body for the wire: the protobuf bytes, zlib-deflated. BodyCodec.decode is the
 * inverse.
 */
public class MessageCompressor {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                out.write(buf, 0, deflater.deflate(buf));
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }
}
