/*
 * Bitmap utilities covering several tasks: conversion between Bitmap, PNG bytes and
 * BitmapDrawable, drawing a line of text into a bitmap, and naming and checking files in the app's
 * external picture folder. It also re-encodes a bitmap as JPEG under a 512000-byte limit and
 * downloads an image over HTTP. isOversizeFile and saveCompressedJpeg use that same threshold. The
 * two download methods are instance methods and block on the network.
 */
package com.britevik.suppliers.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import app.App;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@NBSInstrumented
public class PictureUtils {

    /**
     * 500 * 1024 = 512000 bytes, the threshold the static methods below write out as a literal.
     */
    public final int maxSize = 500 * 1024;

    /**
     * Bitmap转byte[]
     * @param bitmap 图片
     * @return 二进制字节数组
     * */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Bitmap转BitmapDrawable
     * @param bitmap 图片
     * @return BitmapDrawable
     * */
    public static BitmapDrawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(App.getApp().getResources(), bitmap);
    }

    /**
     * byte[]转Bitmap
     * @param bytes 二进制字节数组
     * @return 图片
     * */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        // An empty array returns null without decoding; a null array throws.
        if (bytes.length != 0) {
            return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /**
     * byte[]转BitmapDrawable
     * @param bytes 二进制字节数组
     * @return BitmapDrawable
     * */
    public static BitmapDrawable bytesToDrawable(byte[] bytes) {
        return bitmapToDrawable(bytesToBitmap(bytes));
    }

    /**
     * 内容转图片
     * @param text 文字
     * @param textSize 文字大小
     * @param width 宽度基准，图片宽度为其一半
     * @param height 未使用
     * @return 图片
     * */
    public static Bitmap createTextBitmap(String text, int textSize, int width, int height) {
        // The bitmap is width/2 wide and textSize + 4 tall, so width/4 is its horizontal center.
        // With width 400, textSize 20 and text measuring 60, the bitmap is 200x24, x = 100 - 30 =
        // 70, and the baseline is y = 18. Text wider than the bitmap is clipped.
        Bitmap bitmap = Bitmap.createBitmap(width / 2, textSize + 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//是否抗锯齿
        paint.setColor(0xFF404040);//画笔颜色（字体颜色）
        paint.setTextSize(textSize);//字体大小

        String drawtext = text;
        int quarterWidth = width / 4;
        float textWidth = paint.measureText(drawtext);//获取字体的长度（占用空间）
        float x = quarterWidth - textWidth / 2;//获取字符串的开始位置，使文字水平居中
        float y = textSize - 2;//文字基线的y坐标
        canvas.drawText(drawtext, x, y, paint);
        return bitmap;

    }

    public static String createPictureFilePath() {
        // getExternalFilesDir returns null when shared storage is unavailable, which throws here.
        // The folder is created on demand.
        String baseDir = App.getApp().getExternalFilesDir(null).getPath() + "/picture/";
        File file = new File(baseDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Names depend only on the current millisecond, so two calls in the same millisecond
        // return the same path.
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";

        return baseDir + fileName;
    }

    public static boolean isInPictureDir(String path) {
        // File's string form equals getPath(), so this matches the paths built by
        // createPictureFilePath.
        return path != null && path.contains(App.getApp().getExternalFilesDir(null)+"/picture/");
    }

    /**
     * 判断文件超出最大长度
     * @param path 文件路径
     * @return {@link Boolean} true为超出限制，false为未超出
     */
    public static boolean isOversizeFile(String path) {
        // Null or missing paths count as not oversize; only sizes strictly above 512000 bytes
        // return true.
        if(path == null){
            return false;
        }
        File file = new File(path);
        if(!file.exists()){
            return false;
        }
        long fileS = file.length();
        return fileS > 500 * 1024;
    }

    /**
     * 压缩图片
     * @param currBitmap 要压缩的Bitmap
     * @param outFilePath 压缩后的图片路径
     * @return {@link Boolean} true为成功，false为失败
     */
    public static boolean saveCompressedJpeg(Bitmap currBitmap, String outFilePath) {
        File outFile = new File(outFilePath);
        if (outFile.exists()) {
            outFile.delete();
        }
        FileOutputStream fos = null;
        try {
            int options = 80;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            currBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 压缩文件，质量不低于0
            while (baos.toByteArray().length > 500 * 1024 && options > 0) {
                baos.reset();// 重置baos即清空baos
                options -= 20;
                currBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            fos = new FileOutputStream(outFile);
            // The chosen quality is encoded again straight into the file; the buffer only measured
            // sizes.
            currBitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after a FileNotFoundException or IOException.
        return false;
    }

    /**
     * 下载图片
     * @param url 图片地址
     * @return 图片，失败返回null
     */
    public Bitmap downloadBitmap(String url) {
        // Opens the connection, sends a Referer header and decodes the response stream. A
        // malformed URL or an I/O error returns null. The network call blocks, and Android
        // requires it to run off the main thread.
        try {
            HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(url)).openConnection());
            //防盗链设置referer
            connection.setRequestProperty("Referer", " http://www.b2b-portal.example");
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            Bitmap result = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
            inputStream.close();
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载图片
     * @param url 图片地址
     * @return 图片，失败返回null
     */
    public Bitmap fetchBitmap(String url) {
        // Same steps and failure handling as downloadBitmap.
        try {
            HttpURLConnection connection = (HttpURLConnection)NBSInstrumentation.openConnection( (new URL(url)).openConnection());
            //防盗链设置referer
            connection.setRequestProperty("Referer", " http://www.b2b-portal.example");
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            Bitmap result = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
            inputStream.close();
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
