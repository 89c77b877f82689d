/*
 * Shows a QR code built with ZXing from the URL in the launching intent, with a logo painted over
 * its centre, and lets the user save that image to the device pictures. onCreate reads the URL and
 * wires the title bar, discovery link and image, and onResume regenerates the bitmap on every
 * resume. The more button or a long press on the image opens a bottom dialog whose save and cancel
 * items come back through onClick. They share the dialog field, which the dialog's dismiss
 * listener resets to null. Saving runs directly above Android 10 and behind a storage permission
 * request otherwise.
 */
package com.britevik.suppliers.business.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.ToastUtils;
import app.tracking.ViewClickTracker;
import callback.ResultCallback;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.britevik.suppliers.util.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.manager.permission.PermissionHelper;
import com.britevik.suppliers.module.WebViewType;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NBSInstrumented  
public class MyQRCodeActivity extends BaseCompatActivity implements View.OnLongClickListener {
    public TextView titleText, discoveryText;
    public ImageView iconImage, moreButton;
    public LinearLayout backLayout;
    /**
     * Holds the generated QR bitmap. saveQrCodeImage reads the bitmap back from this view's
     * drawable, so what gets saved is whatever onResume last set here.
     */
    ImageView qrImage;
    /**
     * Set by showMoreDialog and reset to null by its dismiss listener, so each null-and-showing
     * check only dismisses a dialog that is still open.
     */
    private Dialog dialog;
    /**
     * Both the text encoded into the QR code and the page opened by the discovery link. It stays
     * null when the intent carries no such extra.
     */
    private String qrCodeUrl;
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Saves the bitmap currently shown in qrImage through ImageUtils and reports the outcome with
     * a success or failure toast.
     */
    private void saveQrCodeImage() {
        String status = Environment.getExternalStorageState();
        // Saving needs mounted external storage. In any other state a toast is shown and nothing
        // is written.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // save to mobile
            Drawable drawable = qrImage.getDrawable();
            // Only a BitmapDrawable yields a bitmap to save. For any other drawable, or none, the
            // method ends with no message.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bp = bd.getBitmap();
                if (bp == null) {
                    showSaveFailure();
                } else {
                    // Any exception thrown while writing becomes the failure toast instead of
                    // propagating to the click handler.
                    try {
                        ImageUtils.INSTANCE.saveBitmapToPictures(this, bp);
                        showSaveSuccess();
                    } catch (Exception e) {
                        showSaveFailure();
                    }
                }
            }
        } else {
            ToastUtils.showVerticalRes(this, R.string.m50);
            return;
        }
    }

    private void showSaveSuccess() {
        DialogHelper.showToastResource(R.string.hy);
    }

    private void showSaveFailure() {
        DialogHelper.showToastResource(R.string.gy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @NotNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setStatusBarColor(ContextCompat.getColor(this, R.color.p0))//Status Bar color
                .setLightStatusBar(true)
                .setNavigationBarColor(ContextCompat.getColor(this, R.color.w4))
                .setLightNavigationBar(false)
                .build();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is logged after super returns, and it fires both for the system back action
        // and for the back layout click, which calls this method.
        AnalyticsHelper.logPageEvent("11003");
    }

    /**
     * One handler serves the title bar views and the dialog's save and cancel items, so the
     * clicked view is told apart by its id.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.wb) {
            onBackPressed();
        } else if (id == R.id.v60) {
            // The dialog is closed before saving starts. Its dismiss listener then sets the field
            // back to null.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Q is API 29, so from API 30 onward the save runs at once. On 29 and below, read and
            // write storage permissions are requested first, and the save runs only from the
            // granted callback.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                saveQrCodeImage();
            } else {
                PermissionHelper.requestPermissions(
                        this,
                        this::onStoragePermissionGranted,
                        this::onStoragePermissionDenied,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                );
            }
            AnalyticsHelper.logPageEvent("11001");
        } else if (id == R.id.B6) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            AnalyticsHelper.logPageEvent("11002");
        } else if (id == R.id.Gb) {
            showMoreDialog();
            AnalyticsHelper.logPageEvent("11004");
        } else if(id == R.id.Ea0){
            // Opens the in-app web view on the same URL that was encoded into the QR code, typed
            // as the Discovery page.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("targetUri", qrCodeUrl);
            intent.putExtra("targetType", WebViewType.getValue(WebViewType.Discovery));
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p1);

        // qrCodeUrl is read only when an intent is present. If the extra is missing, the field
        // stays null.
        if (null != getIntent()) {
            qrCodeUrl = getIntent().getStringExtra("qrCodeUrlForShowRoom");
        }

        backLayout = findViewById(R.id.wb);
        iconImage = findViewById(R.id.Ab);
        moreButton = findViewById(R.id.Gb);
        titleText = findViewById(R.id.Kb);
        discoveryText = findViewById(R.id.Ea0);

        titleText.setText(R.string.bL);
        iconImage.setImageResource(R.drawable.yr);

        // The back layout, discovery text and more button all route to onClick. The QR image
        // instead gets a long-press listener that opens the same dialog as the more button.
        backLayout.setOnClickListener(this);
        discoveryText.setOnClickListener(this);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.im);
        moreButton.setOnClickListener(this);

        qrImage = findViewById(R.id.qU);
        qrImage.setOnLongClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the activity is destroyed, so its
        // window is not left attached to a finished activity.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v);
        if(v== qrImage){
            showMoreDialog();
        }
        NBSActionInstrumentation.onLongClickEventExit();
        // Returning false reports the long press as not consumed, even when the dialog has been
        // shown.
        return false;
    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // The bitmap is rebuilt on every resume, sized from the gi dimension in pixels.
        int qrImageSize = getResources().getDimensionPixelSize(R.dimen.gi);

        Bitmap bitmap = createQrCodeBitmap(qrCodeUrl, qrImageSize);
        // A null bitmap from a failed encode leaves the image view as it was.
        if (null != bitmap) {
            qrImage.setImageBitmap(bitmap);
        }
        // The ml logo is drawn into the bitmap object the view already holds, so the logo appears
        // without a second setImageBitmap call.
        drawCenteredBitmap(bitmap, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ml));

        AnalyticsHelper.logEvent("P0023");
        NBSAppInstrumentation.activityResumeEndIns();
    }
    
    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    
    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();

    }

    /**
     * Builds a new dialog on each call, anchored to the bottom and stretched to the full screen
     * width. Its save and cancel items use this activity as their click listener.
     */
    private void showMoreDialog() {
        dialog = new Dialog(this, R.style.Rd);
        dialog.setContentView(R.layout.ff);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtil.getScreenWidth();
        dialog.getWindow().setAttributes(params);

        TextView saveToMobileText = (TextView) dialog.findViewById(R.id.v60);
        TextView cancelText = (TextView) dialog.findViewById(R.id.B6);
        saveToMobileText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Clearing the field on dismiss keeps the checks in onClick and onDestroy in step with
        // whether a dialog is actually open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener parameter shadows the field, so the outer instance is named
                // explicitly to reach the field.
                MyQRCodeActivity.this.dialog = null;
            }
        });
        dialog.show();
    }

    /**
     * replace qr centre logo
     */
    private void drawCenteredBitmap(Bitmap qrBitmap, Bitmap logoBitmap) {
        try {
            // A Canvas can only draw into a mutable bitmap. createQrCodeBitmap returns one made
            // with Bitmap.createBitmap and a config, which is mutable.
            Canvas canvas = new Canvas(qrBitmap);
            // The offsets centre the logo. For a 600 px QR code and a 120 px logo, the logo's
            // top-left corner lands at (240, 240). With an odd difference, integer division drops
            // the half pixel.
            canvas.drawBitmap(logoBitmap, (qrBitmap.getWidth() - logoBitmap.getWidth()) / 2, (qrBitmap.getHeight() - logoBitmap.getHeight()) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * generate qr bitmap
     */
    private Bitmap createQrCodeBitmap(String content, int desiredSize) {
        BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Level H is the highest QR error correction level, recovering roughly 30% of damaged
        // modules, which leaves room for the logo drawn over the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of 0 drops the quiet zone, so the modules fill the whole requested square.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix result;
        try {
            // The writer may return a matrix larger than desiredSize, so the loops below use the
            // matrix's own width and height.
            result = new MultiFormatWriter().encode(content, barcodeFormat, desiredSize, desiredSize, hints);
        } catch (IllegalArgumentException iae) {
            // An IllegalArgumentException from the writer yields null without logging, while a
            // WriterException prints its trace first and also yields null.
            return null;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are stored row by row: (x, y) goes to index y * width + x. For example, in a
        // 200-wide matrix, (5, 2) goes to index 405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and all others opaque white.
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    
    /**
     * Returns Unit to fit the PermissionHelper callback signature.
     */
    private Unit onStoragePermissionGranted(List<String> grantedPermissions) {
        // Runs the same save as the API 30-and-up path, once the requested storage permissions are
        // granted.
        saveQrCodeImage();
        return null;
    }
    
    /**
     * A denial is reported with the same toast as a failed save, and nothing is written.
     */
    private Unit onStoragePermissionDenied(List<String> deniedPermissions) {
        showSaveFailure();
        return null;
    }
    
    private void loadQrCode() {
        retryCount++;
        String myQRCode = LoginUserInfoManager.getInstance().getQrCodeUrl();
        if (!TextUtils.isEmpty(myQRCode)) {
            ImageLoader2.loadBitmap(
                    this,
                    qrImage,
                    myQRCode,
                    new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(@Nullable Bitmap bitmap) {
                            if (bitmap == null) {
                                if (retryCount < MAX_RETRY_COUNT) {
                                    loadQrCode();
                                }
                            } else {
                                Drawable drawable = qrImage.getDrawable();
                                if (drawable instanceof BitmapDrawable) {
                                    if (((BitmapDrawable) drawable).getBitmap() != null) {
                                        drawCenteredBitmap(bitmap, bitmap);
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }
}
