/*
 * Builds the header of a personal profile screen as a LinearLayout subclass that inflates its own
 * layout, fills it from the LoginUserInfoManager singleton and reacts to taps on its rows. The
 * constructor calls initViews, which finds views, wires clicks and loads the avatar and
 * picture-status badge once. It then calls refreshUserInfo, which can run again to redraw name,
 * department, position, company, level, authentication badge, mobile binding and credit stars.
 * Taps open other activities, log page events or start edit flows. The avatar row leads through a
 * bottom dialog, permission requests and PhotoPicker to uploadAvatar, while the name, department
 * and position rows open EditTextDialog, whose save callbacks send a RequestCenter request and on
 * success write the value back to LoginUserInfoManager and the matching TextView.
 */
package com.britevik.suppliers.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.britevik.suppliers.util.DensityUtil;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.prirator.britevik.takephoto.TakePhotoFailReason;
import com.prirator.britevik.takephoto.picker.PhotoPicker;
import com.britevik.future.dialog.base.FutureBaseDialog;
import com.britevik.future.dialog.view.FutureCommonDialog;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.detail.FileTypeUtil;
import com.britevik.suppliers.business.mobile.BindTipsActivity;
import com.britevik.suppliers.business.mobile.service.MobileServiceActivity;
import com.britevik.suppliers.business.setting.MyQRCodeActivity;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.manager.permission.PermissionHelper;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.SupplierAuthentication;
import com.britevik.suppliers.module.SupplierLevel;
import com.britevik.suppliers.module.account.UserLogoUploadRsp;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.FileUtils;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.ApplyIntentHandler;
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.ProfileUserInfoCache;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.user.User;
import com.britevik.suppliers.widget_common.module.user.UserContent;
import com.britevik.widget.dialog.BaseDialog;

import java.util.List;

import kotlin.Unit;

import app.camera.TakePhotoFileResult;
import app.common.ToastUtils;
import photo.callback.PhotoPickListener;
import com.britevik.widget.dialog.ProgressDialogManager;
import app.ui.util.ToastUtil;
import app.tracking2.PersonalEvents;

/**
 * Acts as the click listener for all of its rows, so onClick dispatches on view id. The hosting
 * Activity is kept for starting screens, reading strings, building dialogs and asking for
 * permissions.
 */
public class PersonalHeaderView extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private ImageView avatarView;
    private TextView picStatusText;
    private View authEntry;
    private View authTips;
    private TextView nameText;
    private TextView departmentText;
    private TextView positionText;
    private TextView summaryText;
    private TextView statusText;

    private ImageView levelIcon;
    private ImageView authIcon;
    private TextView levelText;

    private TextView upgradeText;
    private RelativeLayout qrCodeLayout;
    private TextView serviceText;
    private TextView bindTipText;
    private RelativeLayout certLayout;
    private LinearLayout nameLayout;

    private RelativeLayout departmentLayout;
    private RelativeLayout positionLayout;

    /**
     * Credit rows: creditStarsOne and creditStarsTwo are refilled with star images on each
     * refresh, and creditStarsTwoWrap is shown only when a second rating exists.
     */
    private View creditSection;
    private LinearLayout creditLayout;
    private ImageView creditHelpIcon;
    private LinearLayout creditStarsOne;
    private LinearLayout creditStarsTwoWrap;
    private LinearLayout creditStarsTwo;

    /**
     * Order matters: initViews must assign every view field before refreshUserInfo writes into
     * them, or the first setText would hit a null field.
     */
    public PersonalHeaderView(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        refreshUserInfo();
    }

    /**
     * Rereads the shared user data from LoginUserInfoManager and can be called again after it
     * changes. It does not touch the avatar or the picture-status badge, which only initViews and
     * uploadAvatar set.
     */
    public void refreshUserInfo() {
        nameText.setText(LoginUserInfoManager.getInstance().getFullName());
        departmentText.setText(LoginUserInfoManager.getInstance().getDepartment());
        positionText.setText(LoginUserInfoManager.getInstance().getPosition());
        summaryText.setText(LoginUserInfoManager.getInstance().getCompanyName());
        statusText.setText(getAuthLabel());

        // The level sets the level icon and label, and every level except Free also hides the
        // upgrade link. The two checks below may overwrite levelText, so the final label depends
        // on the order of these three steps.
        SupplierLevel supplierLevel = SupplierLevel.getValueByTag(LoginUserInfoManager.getInstance().getCsLevel());
        switch (supplierLevel) {
            case Free:
                levelText.setText(R.string.gt);
                levelIcon.setVisibility(GONE);
                break;
            case Cooperate:
                levelIcon.setBackgroundResource(R.drawable.br);
                upgradeText.setVisibility(GONE);
                levelText.setText(R.string.rl);
                break;
            case Higher:
                levelIcon.setBackgroundResource(R.drawable.br);
                upgradeText.setVisibility(GONE);
                levelText.setText(R.string.s60);
                break;
            case Diamond:
                levelIcon.setBackgroundResource(R.drawable.ar);
                upgradeText.setVisibility(GONE);
                levelText.setText(R.string.Un);
                break;
            default:
                break;
        }

        // An AuditSupplier authentication shows the audit icon and the same label string as
        // Higher; any other value hides the icon.
        SupplierAuthentication supplierAuthentication = SupplierAuthentication.getValueByTag(LoginUserInfoManager.getInstance().getAuditType());
        switch (supplierAuthentication){
            case AuditSupplier:
                authIcon.setImageResource(R.drawable.Zq);
                levelText.setText(R.string.s60);
                break;
            default:
                authIcon.setVisibility(GONE);
        }

        // A non-empty audit logo URL overrides the previous step. The icon is made visible again
        // and loaded from the URL, replacing the drawable set above, and the label is set as for
        // AuditSupplier.
        if (!TextUtils.isEmpty(LoginUserInfoManager.getInstance().getAuditLogoUrl())) {
            authIcon.setVisibility(VISIBLE);
            ImageLoader2.loadImageUrl(LoginUserInfoManager.getInstance().getAuditLogoUrl(), authIcon);
            levelText.setText(R.string.s60);
        }

        // With a safety mobile bound, the service row shows it together with its area code and the
        // bind prompt is hidden; otherwise only the prompt shows. Exactly one of the two is
        // visible after this block.
        if (LoginUserInfoManager.getInstance().hasSafetyMobile()) {
            serviceText.setText(activity.getString(
                    R.string.c5, LoginUserInfoManager.getInstance().getAreaCode(),
                    LoginUserInfoManager.getInstance().getSafetyMobile()));
            bindTipText.setVisibility(GONE);
            serviceText.setVisibility(VISIBLE);
        } else {
            serviceText.setVisibility(GONE);
            bindTipText.setVisibility(VISIBLE);
        }

        refreshCreditStars();
    }

    private void initViews() {
        // Inflates with this view as the root and attaches the result, so the layout's children
        // become children of this LinearLayout and the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.Bf, this);
        authEntry = findViewById(R.id.YF);
        authTips = findViewById(R.id.Dt);
        avatarView = findViewById(R.id.Ct);
        picStatusText = findViewById(R.id.Sp0);
        nameText = findViewById(R.id.ut0);
        departmentText = findViewById(R.id.ko0);
        positionText = findViewById(R.id.Ct0);
        summaryText = findViewById(R.id.st0);
        statusText = findViewById(R.id.xt0);

        levelIcon = findViewById(R.id.tu);
        authIcon = findViewById(R.id.su);
        levelText = findViewById(R.id.rt0);

        upgradeText = findViewById(R.id.qt0);

        qrCodeLayout = findViewById(R.id.Kj0);
        serviceText = findViewById(R.id.as0);
        bindTipText = findViewById(R.id.Yr0);
        certLayout = findViewById(R.id.c40);
        nameLayout = findViewById(R.id.aG);
        departmentLayout = findViewById(R.id.Lj0);
        positionLayout = findViewById(R.id.Mj0);

        creditSection = findViewById(R.id.nD0);
        creditLayout = findViewById(R.id.rE);
        creditHelpIcon = findViewById(R.id.qv);
        creditStarsOne = findViewById(R.id.qE);
        creditStarsTwoWrap = findViewById(R.id.wE);
        creditStarsTwo = findViewById(R.id.vE);

        ((View) bindTipText.getParent().getParent()).setOnClickListener(this);

        // These rows, together with the bind tip's grandparent registered just above, all route to
        // onClick. authEntry is added further down, and only for main accounts.
        upgradeText.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        certLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);

        // The placeholder while loading is always Fk, and the error image depends on gender. For
        // example, when isMrGender is true, Hk is shown if the company logo cannot be loaded.
        int fallbackRes = LoginUserInfoManager.getInstance().isMrGender()
                ? R.drawable.Hk
                : R.drawable.Gk;

        ImageLoader2.loadImageWithOptions(
                getContext(),
                LoginUserInfoManager.getInstance().getCompanyLogo(),
                avatarView,
                ImageLoader2.optionsWithPlaceholderAndError(
                        R.drawable.Fk,
                        fallbackRes
                ).circleCrop()
        );


        // The picture-status badge needs the whole user, content and companyInfo chain. A missing
        // link, or a status that is neither failed nor auditing, hides it.
        User user = LoginUserInfoManager.getInstance().getUser();
        if (user != null && user.content != null && user.content.companyInfo != null) {
            picStatusText.setVisibility(VISIBLE);
            if (user.content.companyInfo.isPicStatusAuditFail()) {
                picStatusText.setText(R.string.g6);
                picStatusText.setBackgroundResource(R.drawable.N4);
            } else if (user.content.companyInfo.isPicStatusAuditing()) {
                picStatusText.setText(R.string.Qp);
                picStatusText.setBackgroundResource(R.drawable.P4);
            } else {
                picStatusText.setVisibility(GONE);
            }
        } else {
            picStatusText.setVisibility(GONE);
        }

        // Only main accounts get the hint and a listener on authEntry. For other accounts
        // authEntry gets no listener here, and onClick checks isMainAccount again before acting.
        if (LoginUserInfoManager.getInstance().isMainAccount()) {
            authTips.setVisibility(VISIBLE);
            authEntry.setOnClickListener(this);
        } else {
            authTips.setVisibility(GONE);
        }
    }

    /**
     * Dispatches on the tapped view's id. The user is read fresh on each tap, so the checks use
     * the current state in LoginUserInfoManager.
     */
    @Override
    public void onClick(View view) {
        User user = LoginUserInfoManager.getInstance().getUser();
        int id = view.getId();
        if (id == R.id.YF) {
            // The avatar picker needs a main account and a complete user with companyInfo;
            // otherwise the tap does nothing.
            if (LoginUserInfoManager.getInstance().isMainAccount() && user != null && user.content != null && user.content.companyInfo != null) {
                showAvatarPicker();
            }

        } else if (id == R.id.c40) {
            // The certificate row only records an analytics event.
            AnalyticsHelper.logPageEvent("10002");

        } else if (id == R.id.aG) {
            editName();

        } else if (id == R.id.Lj0) {
            editDepartment();

        } else if (id == R.id.Mj0) {
            editPosition();

        } else if (id == R.id.qt0) {
            if (user != null && user.content != null) {
                // Opens the advanced supplier URL through ApplyIntentHandler only when the user
                // content holds a non-empty URL, and logs the event only in that case.
                if (!TextUtils.isEmpty(user.content.joinAdvancedSupplierUrl)){
                    WebViewActivity.launchHandler(new ApplyIntentHandler(getContext(), user.content.joinAdvancedSupplierUrl));
                    AnalyticsHelper.logPageEvent("22516");
                }
            }

        } else if (id == R.id.Kj0) {
            String qrUrl = LoginUserInfoManager.getInstance().getQrCodeUrl();
            // Without a QR code URL a toast is shown instead of opening MyQRCodeActivity. The
            // event after this if/else is logged in both cases.
            if (TextUtils.isEmpty(qrUrl)) {
                Toast.makeText(activity, R.string.Kg, Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent(activity, MyQRCodeActivity.class);
                intent.putExtra("qrCodeUrlForShowRoom", qrUrl);

                activity.startActivity(intent);
            }
            AnalyticsHelper.logPageEvent("11000");

        } else {
            // Apart from the ids matched above, the only view registered with this listener is the
            // grandparent of bindTipText. This branch opens the mobile service screen when a
            // safety mobile is bound and the binding tips screen otherwise, each with its own
            // event id.
            Intent intent;
            if (LoginUserInfoManager.getInstance().hasSafetyMobile()) {
                //已绑定
                intent = new Intent(activity, MobileServiceActivity.class);
                AnalyticsHelper.logPageEvent("26501");

            } else {
                //未绑定
                intent = new Intent(activity, BindTipsActivity.class);
                AnalyticsHelper.logPageEvent("26500");

            }

            activity.startActivity(intent);

        }
    }

    /**
     * Chooses between two strings by isMainAccount; the result is shown in statusText.
     */
    private String getAuthLabel() {
        return LoginUserInfoManager.getInstance().isMainAccount() ? activity.getString(R.string.eS) : activity.getString(R.string.dS);
    }

    /**
     * When ProfileUserInfoCache.isNotLoggedIn() returns true, the credit section is rebuilt.
     * Otherwise the section, the credit layout and the second-row wrapper are all hidden.
     */
    private void refreshCreditStars() {
        if (ProfileUserInfoCache.isNotLoggedIn()) {
            creditSection.setVisibility(VISIBLE);
            // 重新构造数据
            creditStarsOne.removeAllViews();
            creditStarsTwo.removeAllViews();

            Integer one = ProfileUserInfoCache.getRatedStar();
            // A null rating shows a 15sp placeholder text in place of stars.
            if (one == null) {
                TextView noData = new TextView(getContext());
                noData.setText(R.string.Si);
                noData.setTextSize(15);
                noData.setTextColor(ContextCompat.getColor(getContext(), R.color.m2));
                creditStarsOne.addView(noData);
            } else {
                // Draws a five-slot row, with every image 20dp square and a 4dp left margin
                // converted to pixels by DensityUtil. For example, a rating of 3 adds 3 filled Xm
                // images and then 2 empty Wm images. A rating of 0 gives five empty stars, and a
                // value above 5 gives that many filled stars and no empty ones, since the second
                // loop then does not run.
                for (int i = 0; i < one; i++) {
                    ImageView image = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 20), DensityUtil.dp2px(getContext(), 20));
                    params.leftMargin = DensityUtil.dp2px(getContext(), 4);
                    image.setLayoutParams(params);
                    image.setImageResource(R.drawable.Xm);
                    creditStarsOne.addView(image);
                }
                for (int i = 0; i < 5 - one; i++) {
                    ImageView image = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 20), DensityUtil.dp2px(getContext(), 20));
                    params.leftMargin = DensityUtil.dp2px(getContext(), 4);
                    image.setLayoutParams(params);
                    image.setImageResource(R.drawable.Wm);
                    creditStarsOne.addView(image);
                }
            }
            // The help icon opens the credit explanation dialog. The listener is set again on each
            // refresh and replaces the previous one.
            creditHelpIcon.setOnClickListener(this::showCreditDialog);

            // 判断是否有第二行信用
            creditLayout.setVisibility(VISIBLE);
            // The second row is drawn the same way from getReferStar. A null value hides its
            // wrapper, so no empty row shows, while creditLayout stays visible either way.
            Integer two = ProfileUserInfoCache.getReferStar();
            if (two != null) {
                for (int i = 0; i < two; i++) {
                    ImageView image = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 20), DensityUtil.dp2px(getContext(), 20));
                    params.leftMargin = DensityUtil.dp2px(getContext(), 4);
                    image.setLayoutParams(params);
                    image.setImageResource(R.drawable.Xm);
                    creditStarsTwo.addView(image);
                }
                for (int i = 0; i < 5 - two; i++) {
                    ImageView image = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 20), DensityUtil.dp2px(getContext(), 20));
                    params.leftMargin = DensityUtil.dp2px(getContext(), 4);
                    image.setLayoutParams(params);
                    image.setImageResource(R.drawable.Wm);
                    creditStarsTwo.addView(image);
                }
                creditStarsTwoWrap.setVisibility(VISIBLE);
            } else {
                creditStarsTwoWrap.setVisibility(GONE);
            }
        } else {
            creditLayout.setVisibility(GONE);
            creditStarsTwoWrap.setVisibility(GONE);
            creditSection.setVisibility(GONE);
        }
    }

    /**
     * Shows a one-button dialog with the credit explanation, and its confirm handler only
     * dismisses it.
     */
    private void showCreditDialog(View view) {
        new FutureCommonDialog.Builder(activity)
                .setContent(getContext().getString(R.string.oV))
                .setConfirmButton(getContext().getString(R.string.Mw), PersonalHeaderView::dismissDialog)
                .show();
    }

    /**
     * Static so that it can be passed as a method reference that matches the confirm callback's
     * parameters. The null check guards the dismiss call.
     */
    private static void dismissDialog(FutureBaseDialog dialog, View v, int id) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a choice dialog with camera, album and cancel rows, each of which dismisses it before
     * acting. It then registers the PhotoPicker callback that receives the result of the camera or
     * album request and sends it to uploadAvatar.
     */
    private void showAvatarPicker() {
        final Dialog dialog = new Dialog(getContext(), R.style.sn);
        dialog.setContentView(R.layout.o4);
        dialog.setCancelable(true);
        // The width is set to the full screen width through the window attributes and the gravity
        // to the bottom, so the dialog spans the screen at its foot.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        TextView takePhoto = dialog.findViewById(R.id.dy0);
        TextView selectAlbum = dialog.findViewById(R.id.Jm0);
        TextView cancel = dialog.findViewById(R.id.nm0);

        // 拍照
        takePhoto.setOnClickListener(v -> takePhotoWithPermission(dialog, v));
        // 从相册里面选择
        selectAlbum.setOnClickListener(v -> pickFromGallery(dialog, v));
        // 取消
        cancel.setOnClickListener(v -> closeDialog(dialog, v));

        // 设置拍照、选择照片的回调
        PhotoPicker.setPickCallback(new PhotoPickListener() {
            @Override
            public void onUriPicked(@Nullable Uri uri, boolean uncertainPath) {
            }

            @Override
            public void onError(@NonNull TakePhotoFailReason errorId, boolean refetch) {
                // Only a missing SD card gives the user feedback; other failure reasons are
                // ignored here.
                if (errorId == TakePhotoFailReason.SDCARD_NOT_FOUND) {
                    DialogHelper.showShortToastResource(R.string.zN);
                }
            }

            @Override
            public void onCancel(boolean refetch) {

            }

            @Override
            public void onPathPicked(@Nullable String path, long timeMillis, boolean refetch) {
                // A path delivered here is uploaded without the JPEG/PNG check that onSuccess
                // applies.
                uploadAvatar(path);
            }

            @Override
            public void onSuccess(@Nullable List<TakePhotoFileResult> takePhotoFileResultList) {
                // Only the first result is used. An empty list, a null entry or an empty path
                // is ignored silently.
                if (takePhotoFileResultList == null || takePhotoFileResultList.isEmpty() ||
                        takePhotoFileResultList.get(0) == null ||
                        TextUtils.isEmpty(takePhotoFileResultList.get(0).getFilePath())) {
                    return;
                }
                String path = takePhotoFileResultList.get(0).getFilePath();
                // Only files whose extension is JPEG or PNG are uploaded, judged from the file
                // name. Anything else shows a toast and nothing is sent.
                if (FileTypeUtil.isJpegOrPng(FileUtils.getFileExtension(path))) {
                    uploadAvatar(path);
                } else {
                    DialogHelper.showShortToastResource(R.string.yv);
                }
            }
        }, true);
    }

    /**
     * Dismisses the chooser first, then asks for permissions by API level. Above Android 10 (Q)
     * only CAMERA is requested; on Q and below, read and write storage are requested as well. The
     * method passed first opens the camera, and null is passed for the next argument.
     */
    private void takePhotoWithPermission(Dialog dialog, View view) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            //申请CAMERA权限
            PermissionHelper.request(activity, this::openCameraAboveQ,
                    null, Manifest.permission.CAMERA);
        } else {
            //申请READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE,CAMERA权限
            PermissionHelper.request(activity, this::openCameraLegacy,
                    null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    /**
     * Passed to PermissionHelper.request as its callback; the list it receives is not read.
     * Returning null satisfies the Unit return type of the Kotlin function type when written in
     * Java.
     */
    private Unit openCameraAboveQ(List<String> list) {
        PhotoPicker.requestCameraCapture(activity);
        return null;
    }

    /**
     * Makes the same camera request as openCameraAboveQ; it is used with the permission set for
     * older API levels.
     */
    private Unit openCameraLegacy(List<String> list) {
        PhotoPicker.requestCameraCapture(activity);
        return null;
    }

    /**
     * Above Android 13 (TIRAMISU) the image picker opens with no permission request. On 13 and
     * below the storage permissions are requested first, with openGalleryPicker as the callback.
     */
    private void pickFromGallery(Dialog dialog, View view) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            PhotoPicker.requestPickImage(activity);
        } else {
            // 申请READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE
            PermissionHelper.request(activity, this::openGalleryPicker,
                    null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Passes 1 as the second argument to requestMediaSelect; onSuccess reads only the first result
     * in any case.
     */
    private Unit openGalleryPicker(List<String> list) {
        PhotoPicker.requestMediaSelect(activity, 1);
        return null;
    }

    /**
     * Static helper for the cancel row; it only dismisses the chooser.
     */
    private static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Shows a loading dialog and uploads the file, and whichever callback fires dismisses the
     * loading dialog before doing anything else visible.
     */
    private void uploadAvatar(@Nullable String filePath) {
        Dialog loading = LoadingDialogHelper.INSTANCE.showLoadingDialog(getContext(), getContext().getString(R.string.zv));
        loading.show();
        RequestCenter.uploadUserLogo(filePath, new ResponseCallback<UserLogoUploadRsp>() {
            @Override
            public void onMicSuccess(UserLogoUploadRsp response) {
                loading.dismiss();
                // A reply counts as success only when content is present and its success flag
                // equals Boolean.TRUE. A null flag also fails, since Boolean.TRUE.equals(null) is
                // false, and shows the same failure toast.
                if (response.getContent() == null ||
                        !Boolean.TRUE.equals(response.getContent().getSuccess())) {
                    String message = getContext().getString(R.string.wv);
                    ToastUtil.showDrawableToastFull(getContext(), message,
                            ContextCompat.getDrawable(getContext(), R.drawable.rj));
                    return;
                }
                // On success the avatar is redrawn from the local file rather than from the
                // returned URL. The badge switches to the same text and background as the auditing
                // state in initViews, and the returned URL is stored as the company logo for later
                // reads.
                ImageLoader2.loadImageWithOptions(
                        getContext(),
                        filePath,
                        avatarView,
                        ImageLoader2.optionsWithPlaceholderAndError(
                                R.drawable.Fk,
                                R.drawable.Fk
                        ).circleCrop()
                );
                picStatusText.setVisibility(VISIBLE);
                picStatusText.setText(R.string.Qp);
                picStatusText.setBackgroundResource(R.drawable.P4);
                LoginUserInfoManager.getInstance().setCompanyLogo(response.getContent().getUrl());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Logs the error code and message with the file path appended, then tells the user
                // the upload failed.
                PersonalEvents.logError("personal_upload_avatar", errorCode, errorMessage + " | filePath=" + filePath);
                loading.dismiss();
                if (getContext() != null) {
                    String message = getContext().getString(R.string.wv);
                    ToastUtil.showDrawableToastFull(getContext(), message,
                            ContextCompat.getDrawable(getContext(), R.drawable.rj));
                }
            }
        });
    }

    /**
     * Each edit method opens EditTextDialog with a title, the current value from
     * LoginUserInfoManager, the number 50 and a save callback that receives the entered text and
     * the dialog.
     */
    private void editDepartment() {
        EditTextDialog.showEditDialog(getContext(), activity.getString(R.string.Dn),
                LoginUserInfoManager.getInstance().getDepartment(),
                50,
                this::saveDepartment);
    }

    private void editName() {
        EditTextDialog.showEditDialog(getContext(), activity.getString(R.string.Eo),
                LoginUserInfoManager.getInstance().getFullName(),
                50, this::saveName);
    }

    private void editPosition() {
        EditTextDialog.showEditDialog(getContext(), activity.getString(R.string.aL),
                LoginUserInfoManager.getInstance().getPosition(),
                50, this::savePosition);
    }

    /**
     * Runs when the dialog saves: it validates, shows a progress dialog and sends the update. On
     * success the edit dialog closes and the value goes to LoginUserInfoManager and the TextView.
     * On failure only the progress dialog closes, so the edit dialog stays open and the server
     * message is toasted.
     */
    private Unit saveDepartment(String department, BaseDialog dialog) {
        // The department is checked with validateName. An invalid value returns at once with no
        // request and without dismissing the dialog.
        if (!EditTextDialog.INSTANCE.validateName(getContext(), department)) {
            return null;
        }
        ProgressDialogManager.getInstance().showProgressDialog(getContext(), getContext().getString(R.string.aD));
        RequestCenter.updateDepartment(department, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                PersonalEvents.logError("personal_edit_department", errorCode, errorMessage);
                ProgressDialogManager.getInstance().dismissProgressDialog();
                if (getContext() != null) {
                    ToastUtils.showShort(activity, errorMessage);
                }
            }

            @Override
            public void onMicSuccess(BaseResponse response) {
                // The edit dialog is dismissed only here, after the server accepts the change.
                dialog.dismiss();
                ProgressDialogManager.getInstance().dismissProgressDialog();
                LoginUserInfoManager.getInstance().setDepartment(department);
                departmentText.setText(department);
            }
        });
        // Returns as soon as the request is sent; the outcome arrives later in the callbacks
        // above.
        return null;
    }

    /**
     * Follows the same flow as saveDepartment but is validated with validateRequiredField, and its
     * failure log includes the entered name.
     */
    private Unit saveName(String name, BaseDialog dialog) {
        if (!EditTextDialog.INSTANCE.validateRequiredField(getContext(), name)) {
            return null;
        }
        ProgressDialogManager.getInstance().showProgressDialog(getContext(), getContext().getString(R.string.aD));
        RequestCenter.updateName(name, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                PersonalEvents.logError("personal_edit_name", errorCode, errorMessage + " | name=" + name);
                ProgressDialogManager.getInstance().dismissProgressDialog();
                if (getContext() != null) {
                    ToastUtils.showShort(activity, errorMessage);
                }
            }

            @Override
            public void onMicSuccess(BaseResponse response) {
                dialog.dismiss();
                ProgressDialogManager.getInstance().dismissProgressDialog();
                LoginUserInfoManager.getInstance().setFullName(name);
                nameText.setText(name);
            }
        });
        return null;
    }

    /**
     * Follows the same flow again, validated with validateFormat. On success the position is
     * written to LoginUserInfoManager and positionText.
     */
    private Unit savePosition(String position, BaseDialog dialog) {
        if (!EditTextDialog.INSTANCE.validateFormat(getContext(), position)) {
            return null;
        }
        ProgressDialogManager.getInstance().showProgressDialog(getContext(), getContext().getString(R.string.aD));
        RequestCenter.updatePosition(position, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                PersonalEvents.logError("personal_edit_position", errorCode, errorMessage);
                ProgressDialogManager.getInstance().dismissProgressDialog();
                if (getContext() != null) {
                    ToastUtils.showShort(activity, errorMessage);
                }
            }

            @Override
            public void onMicSuccess(BaseResponse response) {
                dialog.dismiss();
                ProgressDialogManager.getInstance().dismissProgressDialog();
                LoginUserInfoManager.getInstance().setPosition(position);
                positionText.setText(position);
            }
        });
        return null;
    }
}
