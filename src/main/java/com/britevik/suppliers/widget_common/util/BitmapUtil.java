/*
 * Converts between Bitmap, Drawable and byte arrays, draws text into bitmaps, blurs images with
 * RenderScript, and writes bitmaps to JPEG files for caching or upload. The static helpers keep no
 * state, and byte and resource decoding go through an instrumentation wrapper around
 * BitmapFactory. saveToCache relies on FileUtil.ensureDirectory to create its folder under the
 * app's files directory, and isLargeFile and saveCompressed share the same 512000-byte limit.
 * downloadBitmap and fetchBitmap are instance methods that fetch an image over HTTP and decode it
 * in memory without saving it.
 */
package com.britevik.suppliers.widget_common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.prirator.frame.common.util.Logger2;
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
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /**
     * Appended to the files directory path in saveToCache; getFilesDir() prints without a trailing
     * separator, so this value supplies the slashes around the folder name.
     */
    public static final String CACHE_IMAGE_DIR = "/cacheImages/";
    public static final String JPG_EXTENSION = ".jpg";

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public static BitmapDrawable toDrawable(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        // An empty array returns null without decoding; bytes the decoder cannot read also give
        // null, which bytesToDrawable then passes to toDrawable and turns into a null drawable.
        return (bytes.length == 0) ? null : NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }

    public static BitmapDrawable bytesToDrawable(Context context, byte[] bytes) {
        return toDrawable(context, decodeBytes(bytes));
    }

    public static Bitmap createTextBitmap(String text, int textSize, int width, int height) {
        // The bitmap is half the given width and textSize + 4 pixels tall; for example width 400
        // and textSize 20 give a 200 x 24 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width / 2, textSize + 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff404040);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        // x = width / 4 - textWidth / 2 centres the text in the half-width bitmap (centre 100 for
        // width 400), and the baseline at textSize - 2 leaves 6 pixels below it.
        canvas.drawText(text, width / 4 - textWidth / 2, textSize - 2, paint);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Only BitmapDrawable instances work here; any other non-null Drawable fails the cast with
        // ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static Bitmap decodeResource(Context context, int id) {
        if (context == null && id <= 0) {
            return null;
        }
        return NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), id);
    }

    public static Drawable getDrawableById(Context context, int id) {
        if (context == null && id <= 0) {
            return null;
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * 判断图片文件大小是否大于500KB
     *
     * @return 不大于指定值返回false，异常情况返回false
     */
    public static boolean isLargeFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }
        // 512000 bytes is 500 x 1024; a file of exactly that size counts as not large.
        return f.length() > 512000L;
    }


    /**
     * 虚化背景图片
     *
     * @param context  上下文
     * @param bmp      需要虚化的图片
     * @param radius   虚化强度
     * @param scaleNum 缩放的比例
     * @return 虚化后的缩放图片，参数为空时返回null
     */
    public static Bitmap blurBitmap(Context context, Bitmap bmp, int radius, float scaleNum) {
        if (context == null || bmp == null) {
            return null;
        }
        Logger2.info(TAG, "origin size:" + bmp.getWidth() + "*" + bmp.getHeight());
        // Both sides are scaled by scaleNum before blurring, so less work is done; for example
        // 1000 x 800 with 0.25 becomes 250 x 200, and that smaller bitmap is what gets returned.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scaleNum), Math.round(bmp.getHeight() * scaleNum), false);
        Logger2.info(TAG, "scale size:" + scaledBitmap.getWidth() + "*" + scaledBitmap.getHeight());
        //prepare basic object
        RenderScript rs = RenderScript.create(context);
        final Allocation input = Allocation.createFromBitmap(rs, scaledBitmap);
        // The output allocation reuses the input's type, so the blur writes pixels of the same
        // size and format as the scaled bitmap.
        final Allocation outPut = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //set blur times and replace origin bitmap
        scriptIntrinsicBlur.setInput(input);
        // ScriptIntrinsicBlur accepts only radii greater than 0 and up to 25.
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(outPut);
        // Copying the output back overwrites the scaled bitmap's pixels in place, and that bitmap
        // becomes the result.
        outPut.copyTo(scaledBitmap);
        // Destroying the RenderScript context releases its native resources; the allocations are
        // not touched after this point.
        rs.destroy();
        return scaledBitmap;
    }

    /**
     * 将bitmap保存在缓存文件之中
     *
     * @return 图片的在本地存放的路径
     */
    public static String saveToCache(Context context, String fileName, Bitmap bitmap) {
        String absPath = "";
        String dirPath = context.getFilesDir() + CACHE_IMAGE_DIR;
        boolean ensureDirectory = FileUtil.ensureDirectory(dirPath);
        // If the folder cannot be created, nothing is written and the empty string is returned.
        if (ensureDirectory) {
            File file = new File(dirPath, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // JPEG keeps no alpha channel, and opening the stream replaces any existing file
                // with the same name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The path is set once the folder exists, whether or not the write above threw an
            // IOException.
            absPath = file.getAbsolutePath();
        }
        return absPath;
    }

    //保存压缩后的图片文件，供上传用
    public static boolean saveCompressed(Bitmap bitmapOrg, String path) {
        File file = new File(path);
        //首先判断文件是否存在的
        if (file.exists()) {
            // Any old file at the path is removed first so the new compressed output replaces it.
            file.delete();
        }
        try {
            ByteArrayOutputStream baos = null;
            baos = new ByteArrayOutputStream();
            // Quality starts at 80 and drops by 20 while the encoded size exceeds 512000 bytes,
            // trying 80, 60, 40, 20 and finally 0; for example if 80 gives 700000 bytes and 60
            // gives 450000, 60 is used.
            int options = 80;//从80开始
            bitmapOrg.compress(Bitmap.CompressFormat.JPEG, options, baos);
            while (baos.toByteArray().length > 512000 && options > 0) {  //大于指定大小的重新压缩
                baos.reset();//重置baos即清空baos
                options -= 20;//每次都减少20
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
            FileOutputStream out = new FileOutputStream(file);
            // The bitmap is encoded again at the chosen quality straight into the file, rather
            // than writing the bytes held in baos.
            bitmapOrg.compress(Bitmap.CompressFormat.JPEG, options, out);
            out.flush();
            out.close();
            // Returns true once the file is written; false only when opening or writing the file
            // throws.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 用来下载给予URI的资源
     */
    public Bitmap downloadBitmap(String uri) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(uri);
            // The connection passes through the instrumentation wrapper, and a Referer header is
            // set before connecting.
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setRequestProperty("Referer", " http://www.trade-portal.example");
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // Null results come from a malformed URI, an I/O failure, or a response body that
            // decodeStream cannot read as an image.
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
            is.close();
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 用来加载给予URI的资源，不保存到本地
     */
    public Bitmap fetchBitmap(String uri) {
        // Only delegates, so each call downloads the image again and nothing is cached locally.
        return downloadBitmap(uri);
    }
}
