/*
 * Works out the on-screen pixel size of chat pictures from their source width and height, and adds
 * small bitmap helpers: decoding a resource, inverting an icon's colours, and checking the file
 * type by extension. Every size method here returns getDisplaySize's result unchanged, so a change
 * to that one rule changes them all.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;

import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;

/**
 * Sizes of pictures and video covers in the chat bubbles, and small bitmap helpers. A picture keeps
 * its aspect ratio: the longer side is at most MAX_DP, the shorter side at least MIN_DP; a picture
 * of unknown size gets a square of half the maximum.
 */
public class ImageSizeUtils2 {

    private static final float MAX_DP = 160f;
    private static final float MIN_DP = 60f;

    public static Point getDisplaySize(int width, int height) {
        // Both bounds are turned into pixels first, so the clamping below is in pixels and depends
        // on the screen density.
        int max = ImageUtils.dpToPx(MAX_DP);
        int min = ImageUtils.dpToPx(MIN_DP);
        // A zero or negative side is treated as an unknown size, and the fixed square is returned
        // before any scaling.
        if (width <= 0 || height <= 0) {
            return new Point(max / 2, max / 2);
        }
        // The scale is capped at 1, so this step only shrinks a picture. A small picture is raised
        // only by the min clamp below.
        float scale = Math.min(1f, (float) max / Math.max(width, height));
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        // Each side is clamped to [min, max] on its own. With max 480 px and min 180 px, a
        // 1200x300 picture scales by 0.4 to 480x120, and the short side is then raised to give
        // 480x180.
        return new Point(Math.min(max, Math.max(min, w)), Math.min(max, Math.max(min, h)));
    }

    /**
     * This and the eight methods after it all hand their arguments straight to getDisplaySize.
     */
    public static Point calcDisplaySize(int width, int height) {
        return getDisplaySize(width, height);
    }

    public static Point calcImageSize(int width, int height) {
        return getDisplaySize(width, height);
    }

    public static Point calculateSize(int width, int height) {
        return getDisplaySize(width, height);
    }

    public static Point fitSize(int width, int height) {
        return getDisplaySize(width, height);
    }

    public static Point getFitSize(int width, int height) {
        return getDisplaySize(width, height);
    }

    public static Point getImageSize(int width, int height) {
        return getDisplaySize(width, height);
    }

    public static Point getScaledSize(int width, int height) {
        return getDisplaySize(width, height);
    }

    public static Point machingImageSize(int width, int height) {
        return getDisplaySize(width, height);
    }

    public static Point scaleToDisplaySize(int width, int height) {
        return getDisplaySize(width, height);
    }

    /**
     * BitmapFactory decodes the resource at full size and returns null if it cannot be decoded.
     */
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The icon with its colours inverted, so a dark icon shows on the dark theme. */
    public static Bitmap convertBitmap(Bitmap source) {
        // The result is a new ARGB_8888 bitmap of the same size, and the source bitmap is only
        // read.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Each colour channel becomes 255 minus its value, so 200 becomes 55, and alpha passes
        // through unchanged.
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(invert));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static boolean isImageFile(String path) {
        // The extension is compared exactly as returned, against lowercase names only.
        String ext = FileTypeUtil.getFileExtension(path);
        return "jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext) || "gif".equals(ext)
                || "webp".equals(ext) || "bmp".equals(ext) || "heic".equals(ext);
    }

    public static boolean isVideoFile(String path) {
        return FileTypeUtil.isVideoExtension(FileTypeUtil.getFileExtension(path));
    }
}
