package com.zennoza.library_room.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Shrinks a large picture before it is sent.
 */
public class ImageCompressUtil {

    /**
     * Decodes the picture at 1/sampleSize of its width and height and writes it as a JPEG into
     * outDir; returns the new path, or the original one when that fails.
     */
    public static String compress(String path, int sampleSize, String outDir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        String out = FileUtil.saveJpeg(bitmap, outDir, new File(path).getName());
        return out != null ? out : path;
    }
}
