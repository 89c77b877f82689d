package com.zennoza.library_room.util;

import android.graphics.BitmapFactory;

import com.zennoza.library_room.bean.ImageInfoBean;

import java.io.File;

/**
 * The preview entry for a picture message.
 */
public class ImageInfoUtil {

    /** Null for an empty path. Width and height are read from a local file's bounds. */
    public static ImageInfoBean parseImageInfo(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return null;
        }
        ImageInfoBean bean = new ImageInfoBean();
        bean.setShowPath(imagePath);
        bean.setDownloadPath(imagePath);
        bean.setFileName(new File(imagePath).getName());
        bean.setMediaType(0);
        File file = new File(imagePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            bean.setWidth(options.outWidth);
            bean.setHeight(options.outHeight);
            bean.setSize((int) file.length());
        }
        return bean;
    }
}
