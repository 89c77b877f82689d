package com.zennoza.tm.tminner.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes a frame body received from the wire back to the protobuf bytes: the inverse of
 * MessageCompressor.compress (zlib). An empty body stays empty.
 */
public class BodyCodec {

    public static byte[] decode(byte[] data) {
        if (data.length == 0) {
            return data;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IllegalArgumentException("truncated frame body");
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            throw new IllegalArgumentException("bad frame body", e);
        } finally {
            inflater.end();
        }
    }
}
