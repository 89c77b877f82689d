/*
 * Converts between bitmaps, PNG bytes and drawables, draws a line of text into a bitmap, and
 * downloads images over HTTP. The static converters chain together: bytesToDrawable decodes with
 * bytesToBitmap, then wraps the result with bitmapToDrawable using the application's resources.
 * The download methods are instance methods. Two of them open a URL connection with a fixed
 * Referer header and decode the response stream. The third builds an OkHttp client that sends the
 * stored cookies. Each download returns null when an I/O error is caught.
 */
package com.britevik.suppliers.widget_common.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.prirator.frame.httpclient.FMFHttpClientConfigHelper;
import com.prirator.frame.httpclient.cookie.FMFCookieManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import app.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class BitmapUtil {

    /**
     * Applied with TimeUnit.MILLISECONDS in downloadBitmapWithOkHttp, so each timeout there is 10000
     * milliseconds.
     */
    private static final long TIMEOUT = 10000;


    public static byte[] bitmapToBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the bytes encode the bitmap
        // exactly.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static BitmapDrawable bitmapToDrawable(Bitmap bmp) {
        return new BitmapDrawable(App.getApp().getResources(), bmp);
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // An empty array yields null without decoding; bytes itself must be non-null.
        return ((bytes.length != 0) ? NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length) : null);
    }

    public static BitmapDrawable bytesToDrawable(byte[] bytes) {
        Bitmap bitmap = bytesToBitmap(bytes);
        return bitmapToDrawable(bitmap);
    }

    public static Bitmap createTextBitmap(String text, int fontSize, int screenWidth, int margin) {
        // The bitmap is half the screen wide and fontSize + 4 pixels tall; for example,
        // screenWidth 1080 and fontSize 30 give 540 x 34.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth / 2, fontSize + 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF404040);
        paint.setTextSize(fontSize);
        // x = screenWidth/4, the bitmap's centre, minus half the measured text width: 270 - 100/2
        // = 220 for text 100 px wide. The baseline sits at fontSize - 2, for example 28, leaving
        // room for descenders within the extra 4 pixels.
        canvas.drawText(text, screenWidth / 4 - paint.measureText(text) / 2, fontSize - 2, paint);
        return bitmap;
    }


    /**
     * This is a blocking network call, so it must run off the main thread. The result is null when
     * the stream does not decode as an image.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL urlCon = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)
                    NBSInstrumentation.openConnection(urlCon.openConnection());
            conn.setRequestProperty("Referer", " http://www.trade-portal.example");
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
            is.close();
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Performs the same request and decode as downloadBitmap.
     */
    public Bitmap downloadBitmapFallback(String url) {
        try {
            URL urlCon = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)
                    NBSInstrumentation.openConnection(urlCon.openConnection());
            conn.setRequestProperty("Referer", " http://www.trade-portal.example");
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap b = NBSBitmapFactoryInstrumentation.decodeStream(is);
            is.close();
            return b;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap downloadBitmapWithOkHttp(String imageUrl) {
        try {
            // The builder is created with arguments 30, and its three timeouts are then overridden
            // with TIMEOUT in milliseconds.
            OkHttpClient.Builder builder = new FMFHttpClientConfigHelper.ClientBuilder().createOkHttpClientBuilder(true, 30L, 30L, 30L);
            builder
                    .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .cookieJar(new CookieJar() {
                        // Cookies set by the response are not kept by this jar.
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            // Each request sends whatever cookies the shared cookie manager holds
                            // when the request is made.
                            return FMFCookieManager.getCookies();
                        }
                    });
            Request request = new Request.Builder().get().url(imageUrl).build();
            // execute() runs synchronously on the calling thread, so this method blocks until the
            // response arrives or times out.
            Response response = NBSOkHttp3Instrumentation.builderInit(builder).newCall(request).execute();
            ResponseBody body = response.body();
            // Any response with a body is decoded regardless of status; a body that is not an
            // image decodes to null. With no body, the method falls through to return null.
            if (body != null) {
                Bitmap b = NBSBitmapFactoryInstrumentation.decodeStream(body.byteStream());
                response.close();
                return b;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }




}
