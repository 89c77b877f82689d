/*
 * Drives a form that edits or adds one quotation entry, holding a NormalQuotationDetail that init
 * fills from the fragment arguments and that the save click sets as the host activity's result.
 * Read-only fields open QuotationDialog or DatePickerFragment pickers, each targeting the fragment
 * with its own request code, and handleActivityResult copies the picked name and value back into
 * the detail and the matching field. Typed fields are checked by text watchers that run the same
 * ordered chain of regex checks as isEditable, toasting the first failure. Photos come from a
 * camera-or-gallery dialog, permission requests and PhotoPicker, and end in photoCallback.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.reedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.TakePhotoFileResult;
import app.constants.AppConstants;
import app.tracking2.EventReporter;

import com.prirator.britevik.takephoto.TakePhotoFailReason;
import com.prirator.britevik.takephoto.picker.PhotoPicker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.manager.PurchaseUnitsCache;
import com.britevik.suppliers.module.purchase.NormalQuotationDetail;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget.dialog.ChooseCameraOrGalleryDialog;
import com.britevik.suppliers.widget.dialog.DatePickerFragment;
import com.britevik.suppliers.widget.dialog.QuotationDialog;
import com.britevik.suppliers.widget_common.view.product.ResizeLinearLayout;

import photo.callback.PhotoPickListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReeditQuotationPresenter implements QuotationReeditContract.ReeditPresenter {
    /**
     * Request codes start at 0x01000 (4096), so shipment is 4097 and product is 4096 + 20 = 4116;
     * each value is distinct, which lets handleActivityResult tell every picker's result apart by
     * code alone.
     */
    private final int shipmentRequestCode = 0x01000 + 1;

    private final int priceUnitRequestCode = 0x01000 + 2;

    private final int packingRequestCode = 0x01000 + 3;

    private final int paymentTermRequestCode = 0x01000 + 4;

    private final int expiryRequestCode = 0x01000 + 5;

    private final int deliveryRequestCode = 0x01000 + 6;

    private final int packagingRequestCode = 0x01000 + 7;

    private final int inspectionRequestCode = 0x01000 + 8;

    private final int documentsRequestCode = 0x01000 + 16;

    private final int photoRequestCode = 0x01000 + 17;

    private final int minOrderTypeRequestCode = 0x01000 + 18;

    private final int closeRequestCode = 0x01000 + 19;

    private final int productRequestCode = 0x01000 + 20;

    /**
     * Contract view through which every field read and every UI update goes; set once in the
     * constructor.
     */
    private QuotationReeditContract.ReeditView view;

    /**
     * Working copy of the quotation; it starts as an empty detail, is replaced by the "value"
     * parcelable in init when arguments exist, and is then changed by pickers, photo callbacks and
     * isDraftSaved before being sent back.
     */
    private NormalQuotationDetail quotationDetail = new NormalQuotationDetail();

    /**
     * True when the arguments flag "isAdd" is set; decides whether the saved detail is marked as
     * modified.
     */
    private boolean addMode = false;

    /**
     * Message code plus the two arg1 values that carry a keyboard state from resizeListener to
     * ResultHandler.
     */
    private static final int KEYBOARD_MESSAGE_WHAT = 1;

    private static final int KEYBOARD_HIDDEN_ARG = 1;

    private static final int KEYBOARD_SHOWN_ARG = 2;

    /**
     * Plain handler used only by onFieldChanged to defer scrolling; the no-argument constructor
     * binds it to the looper of the thread that builds the presenter.
     */
    private Handler handler = new Handler();

    /**
     * Package-private, so only code in this package can create it.
     */
    ReeditQuotationPresenter(QuotationReeditContract.ReeditView view) {
        this.view = view;
    }

    @Override
    public void init() {
        // Arguments are read from the fragment, so init must be called after the fragment has its
        // arguments; with no arguments the empty default detail and addMode false are kept.
        Bundle bundle = view.getFragment().getArguments();
        if (bundle != null) {
            // The product and attachment fields are blanked right after unpacking, so the form
            // starts with no product or photo chosen, whatever the passed detail held.
            quotationDetail = bundle.getParcelable("value");
            // 确保产品信息相关字段清空
            quotationDetail.attachmentPicUrl = "";
            quotationDetail.attachmentName = "";
            quotationDetail.attachmentType = "";
            quotationDetail.prodId = "";
            quotationDetail.prodImg = "";
            quotationDetail.prodModel = "";
            quotationDetail.mFilePath = "";
            // Defaults to false when the key is absent.
            addMode = bundle.getBoolean("isAdd", false);
            // 添加默认交易单位
            if (TextUtils.isEmpty(quotationDetail.prodPriceUnit_pro)) {
                quotationDetail.prodPriceUnit_pro = "USD";
            }
            // An empty packing unit also resets the minimum-order unit, so both units start as
            // "Piece(s)" with their localized labels; a passed minimum-order unit is overwritten
            // in this case only.
            if (TextUtils.isEmpty(quotationDetail.prodPricePacking_pro)) {
                quotationDetail.prodPricePacking_pro = "Piece(s)";
                quotationDetail.prodMinnumOrderType_pro = "Piece(s)";
                quotationDetail.prodpricePacking_pro_zh = "个";
                quotationDetail.prodMinnumOrderType_pro_zh = "个";
            }
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked and each case reads extras from data, so the pickers are
        // expected to deliver results with a filled intent; codes not listed fall to the empty
        // default.
        switch (requestCode) {
            // Clearing the error first removes the message that isEditable shows for an empty
            // shipment type, because a value is now present.
            case shipmentRequestCode -> {
                view.getFragment().hideErrorIfMatches(R.string.WL);
                // Shipment type, price unit and payment term take both their stored value and
                // their displayed text from the same "name" extra.
                quotationDetail.shipmentType = data.getStringExtra("name");
                view.getFragment().getShipmentTypeEdit().setText(quotationDetail.shipmentType);
            }
            case priceUnitRequestCode -> {
                quotationDetail.prodPriceUnit_pro = data.getStringExtra("name");
                view.getFragment().getPriceUnitView().setText(quotationDetail.prodPriceUnit_pro);
            }
            // Here and in the cases that follow, "value" is what the detail stores and "name" is
            // the label shown in the field; both are kept so the picker can preselect and the
            // field can show a readable label.
            case packingRequestCode -> {
                quotationDetail.prodPricePacking_pro = data.getStringExtra("value");
                quotationDetail.prodpricePacking_pro_zh = data.getStringExtra("name");
                view.getFragment().getPackingView().setText(quotationDetail.prodpricePacking_pro_zh);
            }
            case paymentTermRequestCode -> {
                // Same idea as the shipment case, using the message isEditable shows for an empty
                // payment term.
                view.getFragment().hideErrorIfMatches(R.string.SL);
                quotationDetail.paymentTerm_pro = data.getStringExtra("name");
                view.getFragment().getPaymentTermEdit().setText(quotationDetail.paymentTerm_pro);
            }
            // Date picker result: the displayed text goes to quoteExpiredDate_zh and the stored
            // form to quoteExpiredDate, matching loadData, which rebuilds the display text from
            // the stored date.
            case expiryRequestCode -> {
                quotationDetail.quoteExpiredDate_zh = data.getStringExtra("name");
                quotationDetail.quoteExpiredDate = data.getStringExtra("value");
                view.getFragment().getExpiryDateEdit().setText(quotationDetail.quoteExpiredDate_zh);
            }
            case deliveryRequestCode -> {
                quotationDetail.deliveryMethod_pro = data.getStringExtra("value");
                quotationDetail.deliveryMethod_pro_zh = data.getStringExtra("name");
                view.getFragment().getDeliveryMethodEdit().setText(quotationDetail.deliveryMethod_pro_zh);
            }
            case packagingRequestCode -> {
                quotationDetail.packaging = data.getStringExtra("value");
                quotationDetail.packaging_zh = data.getStringExtra("name");
                view.getFragment().getPackagingEdit().setText(quotationDetail.packaging_zh);
            }
            case inspectionRequestCode -> {
                quotationDetail.qualityInspection = data.getStringExtra("value");
                quotationDetail.qualityInspection_zh = data.getStringExtra("name");
                view.getFragment().getInspectionEdit().setText(quotationDetail.qualityInspection_zh);
            }
            case documentsRequestCode -> {
                quotationDetail.documents = data.getStringExtra("value");
                quotationDetail.documents_zh = data.getStringExtra("name");
                view.getFragment().getDocumentsEdit().setText(quotationDetail.documents_zh);
            }
            case minOrderTypeRequestCode -> {
                quotationDetail.prodMinnumOrderType_pro = data.getStringExtra("value");
                quotationDetail.prodMinnumOrderType_pro_zh = data.getStringExtra("name");
                view.getFragment().getMinOrderTypeView().setText(quotationDetail.prodMinnumOrderType_pro_zh);
            }
            // A result under this code closes the host activity.
            case closeRequestCode -> view.getHostActivity().finish();
            // Choosing a catalog product replaces any local photo or uploaded attachment, so those
            // fields are blanked while id, image and model come from the extras; the product name
            // goes only into its field and reaches the detail when isDraftSaved copies it.
            case productRequestCode -> {
                quotationDetail.prodId = data.getStringExtra("id");
                quotationDetail.prodImg = data.getStringExtra("img");
                quotationDetail.prodModel = data.getStringExtra("mode");
                quotationDetail.mFilePath = "";
                quotationDetail.attachmentPicUrl = "";
                quotationDetail.attachmentName = "";
                view.getFragment().getProductNameEdit().setText(data.getStringExtra("name"));
                view.getFragment().getProductModelEdit().setText(quotationDetail.prodModel);
                // Only a product with an image shows the second photo view and loads that image
                // into the first photo view.
                if (!TextUtils.isEmpty(quotationDetail.prodImg)) {
                    view.getFragment().getSecondPhotoView().setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(view.getHostActivity(), quotationDetail.prodImg,
                            view.getFragment().getFirstPhotoView());
                }
            }
            // Result from ChooseCameraOrGalleryDialog; "choose" defaults to 1, so a missing extra
            // is treated as the gallery.
            case photoRequestCode -> {
                int choose = data.getIntExtra("choose", 1);
                if (1 == choose) { // choose from gallery
                    // Above API 33 the system photo picker is used and no storage permission is
                    // asked for; on API 33 and below the storage permissions are requested first,
                    // and onStoragePermissionResult opens the media selector.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        PhotoPicker.requestPickImage(view.getFragment(), false);
                    } else {
                        PermissionRequester.requestPermissions(view.getFragment(), this::onStoragePermissionResult, null,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else { // take photo with camera
                    // Above API 29 only the camera permission is requested; on API 29 and below
                    // the storage permissions are added as well. Both callbacks start camera
                    // capture the same way.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        PermissionRequester.requestPermissions(view.getFragment(), this::onCameraPermissionResult, null,
                                Manifest.permission.CAMERA);
                    } else {
                        PermissionRequester.requestPermissions(view.getFragment(), this::onAllPermissionsResult, null,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA);
                    }

                }
            }
            default -> {
            }
        }
    }

    /**
     * Receives the photo outcomes from PhotoPicker for both camera and gallery; the two success
     * paths apply the same update, so a chosen photo is handled alike whichever route delivered
     * it.
     */
    protected PhotoPickListener photoCallback = new PhotoPickListener() {

        @Override
        public void onCancel(boolean isCameraCapture) {
        }

        @Override
        public void onError(@NotNull TakePhotoFailReason takePhotoFailReason, boolean isCameraCapture) {
            // Only a missing storage card gives feedback; every other failure reason leaves the
            // form unchanged.
            if (takePhotoFailReason == TakePhotoFailReason.SDCARD_NOT_FOUND) {
                DialogHelper.showShortToastResource(R.string.zN);
            }
        }

        @Override
        public void onPathPicked(@Nullable String mFilePath, long fileSize, boolean isCameraCapture) {
            // A null or empty path is ignored, keeping the current photo and detail fields.
            if (TextUtils.isEmpty(mFilePath)) {
                return;
            }
            view.getSecondPhotoView().setVisibility(View.VISIBLE);
            // The local path is turned into a file URI for the image loader, and the second photo
            // view is shown next to the preview.
            ImageLoader2.loadImageFromFragment(view.getFragment(), "file://" + mFilePath, view.getFirstPhotoView());
            // A local file replaces any product image or attachment: prodImg and the attachment
            // fields are blanked, leaving mFilePath as the only photo source.
            quotationDetail.prodImg = "";
            quotationDetail.mFilePath = mFilePath;
            quotationDetail.attachmentPicUrl = "";
            quotationDetail.attachmentName = "";
        }

        @Override
        public void onSuccess(@Nullable List<TakePhotoFileResult> resultList) {
            // Only the first result is used; a null or empty list leaves mFilePath null, and the
            // method returns without changing anything.
            String mFilePath = null;
            if (resultList != null && resultList.size() > 0) {
                mFilePath = resultList.get(0).getFilePath();
            }
            if (TextUtils.isEmpty(mFilePath)) {
                return;
            }
            view.getSecondPhotoView().setVisibility(View.VISIBLE);
            ImageLoader2.loadImageFromFragment(view.getFragment(), "file://" + mFilePath, view.getFirstPhotoView());
            quotationDetail.prodImg = "";
            quotationDetail.mFilePath = mFilePath;
            quotationDetail.attachmentPicUrl = "";
            quotationDetail.attachmentName = "";

        }

        // Uri results are not handled; only path-based results reach the form.
        @Override
        public void onUriPicked(@Nullable Uri uri, boolean isCameraCapture) {

        }

    };

    /**
     * Declared to return Unit so the method reference fits the callback type that
     * PermissionRequester takes; the permission list is not inspected before the media selector
     * opens.
     */
    private Unit onStoragePermissionResult(List<String> permissions) {
        PhotoPicker.requestMediaSelect(view.getFragment(), 1);
        return null;
    }

    /**
     * Camera capture for the newer path, where only the camera permission was requested.
     */
    private Unit onCameraPermissionResult(List<String> permissions) {
        PhotoPicker.requestCameraCapture(view.getFragment());
        return null;
    }

    /**
     * Camera capture for older versions, where storage permissions were requested together with
     * the camera; the launch itself is the same as in onCameraPermissionResult.
     */
    private Unit onAllPermissionsResult(List<String> permissions) {
        PhotoPicker.requestCameraCapture(view.getFragment());
        return null;
    }

    @Override
    public PhotoPickListener getPhotoHelper() {
        // Returns the single photoCallback instance, so results delivered to it update this
        // presenter's detail.
        return photoCallback;
    }

    @Override
    public NormalQuotationDetail getQuotationDetail() {
        // Returns the live detail, not a copy, so changes made by the caller show up here.
        return quotationDetail;
    }

    @Override
    public void loadData() {
        // Runs only for a detail that already has a product name; a new, empty detail is left
        // untouched.
        if (quotationDetail != null && !TextUtils.isEmpty(quotationDetail.prodName)) {
            // mAddtional becomes "0" only when all six extra fields are empty; for example, a
            // detail with leadTime "15" and every other extra empty gets "1".
            if (TextUtils.isEmpty(quotationDetail.quoteExpiredDate) &&
                    TextUtils.isEmpty(quotationDetail.leadTime) &&
                    TextUtils.isEmpty(quotationDetail.deliveryMethod_pro) &&
                    TextUtils.isEmpty(quotationDetail.packaging) &&
                    TextUtils.isEmpty(quotationDetail.qualityInspection) &&
                    TextUtils.isEmpty(quotationDetail.documents)) {
                // 附加信息没有数据
                quotationDetail.mAddtional = "0";
            } else {
                // 附加信息有数据 默认勾选
                quotationDetail.mAddtional = "1";
                // The stored expiry date is formatted with "yyyy-MM-dd" into the display field
                // that the date picker result also fills.
                if (!TextUtils.isEmpty(quotationDetail.quoteExpiredDate)) {
                    quotationDetail.quoteExpiredDate_zh = DensityUtil.formatDate(quotationDetail.quoteExpiredDate,
                            "yyyy-MM-dd");
                }
            }
        }
    }

    /**
     * Applies keyboard-state messages posted by resizeListener: hidden shows the basic panel and
     * shown the advanced one; other what or arg1 values fall through to the default handling.
     */
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == KEYBOARD_MESSAGE_WHAT) {
                if (msg.arg1 == KEYBOARD_HIDDEN_ARG) {
                    view.showBasicPanel();
                } else if (msg.arg1 == KEYBOARD_SHOWN_ARG) {
                    view.showAdvancedPanel();
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the presenter.
     */
    private ResultHandler resultHandler = new ResultHandler();

    /**
     * Infers the keyboard state from the layout's height change and hands it to resultHandler, so
     * the panel switch runs in a later message rather than inside the resize callback.
     */
    private ResizeLinearLayout.OnResizeListener resizeListener = (w, h, oldW, oldH) -> {
        int what = KEYBOARD_HIDDEN_ARG;
        // A shrinking height is taken as the keyboard opening: 1800 to 1100 gives
        // KEYBOARD_SHOWN_ARG, while growing back or an unchanged height gives KEYBOARD_HIDDEN_ARG.
        if (h < oldH) {
            what = KEYBOARD_SHOWN_ARG;
        }
        Message msg = new Message();
        msg.what = KEYBOARD_MESSAGE_WHAT;
        msg.arg1 = what;
        resultHandler.sendMessage(msg);
    };

    /**
     * Single click handler for every view bindViews registers; it dispatches on the view id, and
     * the picker ids call the same methods as in focusListener.
     */
    private View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.kd0 || id == R.id.KS) {
            // Save: validation and copying into the detail happen in isDraftSaved; on failure it
            // has already shown a toast, and the screen stays open.
            if (isDraftSaved()) {
                String isAdd = "false";
                if (addMode) {
                    isAdd = "true";
                }
                String belong = "";
                // A null quotationId is logged as an empty string.
                if (quotationDetail.quotationId != null) {
                    belong = quotationDetail.quotationId;
                }
                EventReporter.INSTANCE.logEvent(EventReporter.INSTANCE.getRfqEventBusiness(),
                        "修改报价保存: isAdd=" + isAdd + ", quotationId=" + belong);
                // An edited entry is flagged with isModify "true" while a new one gets an empty
                // flag, so the receiver can tell them apart.
                if (!addMode) {
                    quotationDetail.isModify = "true";
                } else {
                    quotationDetail.isModify = "";
                }
                // The whole detail goes back under "value", the same key init reads it from.
                view.getHostActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("value",
                        quotationDetail));
                view.getHostActivity().finish();
            }
        } else if (id == R.id.wb) {
            // Cancel returns RESULT_CANCELED with no data, leaving the caller's copy unchanged.
            view.getHostActivity().setResult(Activity.RESULT_CANCELED);
            view.getHostActivity().finish();
        } else if (id == R.id.CV) {
            // Opens the product chooser; the pick returns under productRequestCode with the id,
            // img, mode and name extras.
            Intent intent = new Intent(view.getHostActivity(), PurchaseActivity.class);
            intent.putExtra("fragment", "chooseproduct");
            intent.putExtra("chooseType", "purchase");
            view.getFragment().startActivityForResult(intent, productRequestCode);
        } else if (id == R.id.NV) {
            // Camera-or-gallery choice dialog; its result arrives under photoRequestCode.
            ChooseCameraOrGalleryDialog dialog = ChooseCameraOrGalleryDialog.newInstance();
            dialog.setTargetFragment(view.getFragment(), photoRequestCode);
            dialog.show(view.getFragment().getFragmentManager(), null);
        } else if (id == R.id.RV) {
            // Removes the photo: restores the placeholder, hides the second photo view and nulls
            // mFilePath and prodId; prodImg and the attachment fields are not touched here.
            view.getFirstPhotoView().setImageResource(R.drawable.Yn);
            view.getSecondPhotoView().setVisibility(View.GONE);
            quotationDetail.mFilePath = null;
            quotationDetail.prodId = null;
        } else if (id == R.id.zV) {
            // mAddtional is set to the opposite of the check's current state before the toggle;
            // isDraftSaved sets it again from the check on save.
            if (view.getExtraDetailsCheck().isChecked()) {
                quotationDetail.mAddtional = "0";
            } else {
                quotationDetail.mAddtional = "1";
            }
            view.toggleExtraDetails();
        } else if (id == R.id.CW) {
            view.toggleSample();
        } else if (id == R.id.AW) {
            view.toggleSampleDetail();
        } else if (id == R.id.EW) {
            view.toggleSampleFreq();
        } else if (id == R.id.XW) {
            // These ids open the pickers; focusListener maps the same ids, except the one for
            // clearErrors, to the same methods.
            refresh();
        } else if (id == R.id.FV) {
            cancel();
        } else if (id == R.id.oX) {
            submit();
        } else if (id == R.id.vW) {
            clearErrors();
        } else if (id == R.id.fW) {
            saveDraft();
        } else if (id == R.id.pX) {
            release();
        } else if (id == R.id.cW) {
            prepareSubmit();
        } else if (id == R.id.bW) {
            recalculate();
        } else if (id == R.id.tW) {
            reset();
        } else if (id == R.id.LV) {
            dispose();
        }
    };

    @Override
    public void bindViews(ResizeLinearLayout resizeLinearLayout,
                          LinearLayout shipmentTypeLayout, LinearLayout priceUnitLayout,
                          LinearLayout packingLayout, TextView saveDraftBtn,
                          LinearLayout cancelLayout, LinearLayout paymentTermLayout,
                          LinearLayout deliveryMethodLayout, LinearLayout packagingLayout,
                          ImageView firstPhotoView,
                          ImageView secondPhotoView, EditText shipmentTypeEdit,
                          TextView expiryDateEdit, TextView documentsView,
                          TextView minOrderTypeView, EditText priceUnitView,
                          EditText packingView, EditText paymentTermEdit,
                          EditText deliveryMethodEdit, EditText inspectionEdit,
                          EditText documentsEdit, EditText productNameEdit,
                          EditText productModelEdit, EditText shipmentPortEdit,
                          EditText priceEdit, EditText minOrderEdit) {
        // The resize listener is what switches between the basic and advanced panels through
        // resultHandler.
        resizeLinearLayout.setOnResizeListener(resizeListener);
        // Every picker field gets clickListener, and the read-only edits also get focusListener
        // below, so a picker opens whether a tap moves focus or registers as a click.
        shipmentTypeLayout.setOnClickListener(clickListener);
        priceUnitLayout.setOnClickListener(clickListener);
        packingLayout.setOnClickListener(clickListener);
        saveDraftBtn.setOnClickListener(clickListener);
        cancelLayout.setOnClickListener(clickListener);
        paymentTermLayout.setOnClickListener(clickListener);
        deliveryMethodLayout.setOnClickListener(clickListener);
        packagingLayout.setOnClickListener(clickListener);
        firstPhotoView.setOnClickListener(clickListener);
        secondPhotoView.setOnClickListener(clickListener);
        shipmentTypeEdit.setOnClickListener(clickListener);
        expiryDateEdit.setOnClickListener(clickListener);
        documentsView.setOnClickListener(clickListener);
        minOrderTypeView.setOnClickListener(clickListener);
        priceUnitView.setOnClickListener(clickListener);
        packingView.setOnClickListener(clickListener);
        paymentTermEdit.setOnClickListener(clickListener);
        deliveryMethodEdit.setOnClickListener(clickListener);
        inspectionEdit.setOnClickListener(clickListener);
        documentsEdit.setOnClickListener(clickListener);

        // A null key listener blocks typed input, so these fields change only through picker
        // results.
        shipmentTypeEdit.setKeyListener(null);
        priceUnitView.setKeyListener(null);
        packingView.setKeyListener(null);
        paymentTermEdit.setKeyListener(null);
        deliveryMethodEdit.setKeyListener(null);
        inspectionEdit.setKeyListener(null);
        documentsEdit.setKeyListener(null);

        // On a focusable field in touch mode the first tap gives focus rather than a click, so the
        // focus listener opens the same picker.
        shipmentTypeEdit.setOnFocusChangeListener(focusListener);
        priceUnitView.setOnFocusChangeListener(focusListener);
        packingView.setOnFocusChangeListener(focusListener);
        paymentTermEdit.setOnFocusChangeListener(focusListener);
        deliveryMethodEdit.setOnFocusChangeListener(focusListener);
        inspectionEdit.setOnFocusChangeListener(focusListener);
        documentsEdit.setOnFocusChangeListener(focusListener);

        // Each watcher re-runs the chain of checks up to its own field and shows the first
        // failure, so editing a later field still reports an earlier invalid one.
        productNameEdit.addTextChangedListener(productNameWatcher);
        productModelEdit.addTextChangedListener(remarkWatcher);
        shipmentPortEdit.addTextChangedListener(portWatcher);
        priceEdit.addTextChangedListener(priceWatcher);
        minOrderEdit.addTextChangedListener(minOrderWatcher);
    }

    /**
     * Acts only when a view gains focus; losing focus does nothing.
     */
    View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.XW) {
                refresh();
            } else if (id == R.id.FV) {
                cancel();
            } else if (id == R.id.oX) {
                submit();
            } else if (id == R.id.fW) {
                saveDraft();
            } else if (id == R.id.pX) {
                release();
            } else if (id == R.id.cW) {
                prepareSubmit();
            } else if (id == R.id.bW) {
                recalculate();
            } else if (id == R.id.tW) {
                reset();
            } else if (id == R.id.LV) {
                dispose();
            }
        }
    };

    @Override
    public boolean isValid() {
        // Product name check: the trimmed text must match AppConstants.SINGLE_BYTE_CHARS_PATTERN
        // in full, since matches anchors at both ends.
        String name = view.getProductNameEdit().getText().toString().trim();
        Pattern pattern = Pattern.compile(AppConstants.SINGLE_BYTE_CHARS_PATTERN);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    @Override
    public boolean isReady() {
        // The pattern accepts one or more ASCII characters, so an empty remark fails, as does
        // "abc" followed by any character above 0x7f.
        String remark = view.getRemarkEdit().getText().toString().trim();
        Pattern pattern = Pattern.compile("[\\x00-\\x7f]+");
        Matcher matcher = pattern.matcher(remark);
        return matcher.matches();
    }

    @Override
    public boolean isBusy() {
        // Passes when the shipment type field has any non-blank text; "  " fails after the trim.
        return !TextUtils.isEmpty(view.getShipmentTypeEdit().getText().toString().trim());
    }

    @Override
    public boolean hasPendingChanges() {
        // The minimum order text must match AppConstants.ALPHANUMERIC_PATTERN_ALT in full.
        String port = view.getMinOrderEdit().getText().toString().trim();
        Pattern pattern = Pattern.compile(AppConstants.ALPHANUMERIC_PATTERN_ALT);
        Matcher matcher = pattern.matcher(port);
        return matcher.matches();
    }

    @Override
    public boolean isLoaded() {
        // Shipment port: an empty value fails no matter what SINGLE_BYTE_OR_EMPTY_PATTERN allows,
        // because of the emptiness check in the return.
        String port = view.getShipmentPortEdit().getText().toString().trim();
        Pattern pattern = Pattern.compile(AppConstants.SINGLE_BYTE_OR_EMPTY_PATTERN);
        Matcher matcher = pattern.matcher(port);
        return !TextUtils.isEmpty(port) && matcher.matches();
    }

    @Override
    public boolean isFormValid() {
        // The price text must match AppConstants.ALPHANUMERIC_PATTERN in full.
        String orderQuantity = view.getPriceEdit().getText().toString().trim();
        Pattern pattern = Pattern.compile(AppConstants.ALPHANUMERIC_PATTERN);
        Matcher matcher = pattern.matcher(orderQuantity);
        return matcher.matches();
    }

    @Override
    public boolean isPhotoAttached() {
        // Passes when the payment term field holds non-blank text.
        return !TextUtils.isEmpty(view.getPaymentTermEdit().getText().toString().trim());
    }

    /**
     * The product name comes first in the chain: a valid name hides the error layout, and an
     * invalid one shows its toast on every change.
     */
    private TextWatcher productNameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isValid()) {
                view.hideErrorLayout();
            } else {
                view.showToast(R.string.XL);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private TextWatcher remarkWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Chain of two: the name is checked first, then the remark through isReady.
            if (!isValid()) {
                view.showToast(R.string.XL);
            } else if (isReady()) {
                view.hideErrorLayout();
            } else {
                view.showToast(R.string.YL);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    private TextWatcher portWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Chain of three, adding the shipment port through isLoaded.
            if (!isValid()) {
                view.showToast(R.string.XL);
            } else if (!isReady()) {
                view.showToast(R.string.YL);
            } else if (isLoaded()) {
                view.hideErrorLayout();
            } else {
                view.showToast(R.string.DW);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Chain of four, adding the price through isFormValid.
     */
    private TextWatcher priceWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isValid()) {
                view.showToast(R.string.XL);
            } else if (!isReady()) {
                view.showToast(R.string.YL);
            } else if (!isLoaded()) {
                view.showToast(R.string.DW);
            } else if (isFormValid()) {
                view.hideErrorLayout();
            } else {
                view.showToast(R.string.FL);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Full typed chain of five, ending with the minimum order through hasPendingChanges; the
     * shipment type and payment term checks are left out, since those fields are filled by
     * pickers.
     */
    private TextWatcher minOrderWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isValid()) {
                view.showToast(R.string.XL);
            } else if (!isReady()) {
                view.showToast(R.string.YL);
            } else if (!isLoaded()) {
                view.showToast(R.string.DW);
            } else if (!isFormValid()) {
                view.showToast(R.string.FL);
            } else if (hasPendingChanges()) {
                view.hideErrorLayout();
            } else {
                view.showToast(R.string.DL);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    public boolean isDraftSaved() {
        // Copies the form into the detail only after isEditable passes; on failure nothing in the
        // detail changes and false is returned.
        if (isEditable()) {
            // Raw text is copied here, without trimming, even though the checks used trimmed text.
            quotationDetail.prodName = view.getProductNameEdit().getText().toString();
            quotationDetail.prodModel = view.getProductModelEdit().getText().toString();
            quotationDetail.remark = view.getRemarkEdit().getText().toString();
            quotationDetail.shipmentType = view.getShipmentTypeEdit().getText().toString();
            quotationDetail.shipmentPort = view.getShipmentPortEdit().getText().toString();
            quotationDetail.prodPrice = view.getPriceEdit().getText().toString();
            quotationDetail.prodMinnumOrder = view.getMinOrderEdit().getText().toString();
            quotationDetail.paymentTerm_pro = view.getPaymentTermEdit().getText().toString();
            quotationDetail.prodPriceUnit_pro = view.getPriceUnitView().getText().toString();

            // With the extra details check off, mAddtional is "0" and leadTime is cleared; the
            // other extra fields keep their earlier picker values.
            if (view.getExtraDetailsCheck().isChecked()) {
                quotationDetail.mAddtional = "1";
                quotationDetail.leadTime = view.getLeadTimeEdit().getText().toString();
            } else {
                quotationDetail.mAddtional = "0";
                quotationDetail.leadTime = "";
            }
            // sampleProvide follows the sample detail check.
            if (!view.getSampleDetailCheck().isChecked()) {
                quotationDetail.sampleProvide = "0";
                quotationDetail.sampleFre = "0";
            } else {
                quotationDetail.sampleProvide = "1";
            }
            // sampleFre is "1" only when both the sample detail and the sample frequency checks
            // are on; detail on with frequency off gives "0", and detail off gives "0" whatever
            // the frequency check says.
            if (!view.getSampleDetailCheck().isChecked() || !view.getSampleFreqCheck().isChecked()) {
                quotationDetail.sampleFre = "0";
            } else {
                quotationDetail.sampleFre = "1";
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEditable() {
        // Checks run in a fixed order and stop at the first failure, showing its toast: name,
        // remark, shipment type, port, price, minimum order, then payment term.
        if (!isValid()) {
            view.showToast(R.string.XL);
            return false;
        } else if (!isReady()) {
            view.showToast(R.string.YL);
            return false;
        } else if (!isBusy()) {
            view.showToast(R.string.WL);
            return false;
        } else if (!isLoaded()) {
            view.showToast(R.string.DW);
            return false;
        } else if (!isFormValid()) {
            view.showToast(R.string.FL);
            return false;
        } else if (!hasPendingChanges()) {
            view.showToast(R.string.DL);
            return false;
        } else if (!isPhotoAttached()) {
            view.showToast(R.string.SL);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void refresh() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        // Shipment type picker: the title comes from a format string, the choices from
        // PurchaseUnitsCache with bundled arrays as fallback, and the current shipment type is
        // preselected.
        String title = view.getFragment().getString(R.string.Tn, view.getFragment().getString(R
                .string.Xt0));
        String[] keys = PurchaseUnitsCache.getInstance().getTradeTypes();
        String[] values = PurchaseUnitsCache.getInstance().getTradeTypeValuesAlt();
        // If either cached array is empty, both are replaced by the bundled arrays, so keys and
        // values always come from the same source.
        if (keys.length == 0 || values.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.Q);
            values = view.getFragment().getResources().getStringArray(R.array.T);
        }
        QuotationDialog dialog = QuotationDialog.newInstance(title, true, keys, values, quotationDetail.shipmentType);
        // The target fragment and request code make the picked result come back under
        // shipmentRequestCode.
        dialog.setTargetFragment(view.getFragment(), shipmentRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    @Override
    public void saveDraft() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        // Payment term picker, built the same way as the shipment type picker; it returns under
        // paymentTermRequestCode.
        String title = view.getFragment().getString(R.string.Tn, view.getFragment().getString(R
                .string.ZU));
        String keys[] = PurchaseUnitsCache.getInstance().getPaymentValues();
        String values[] = PurchaseUnitsCache.getInstance().getPaymentValuesAlt();
        if (keys.length == 0 || values.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.o);
            values = view.getFragment().getResources().getStringArray(R.array.r);
        }
        QuotationDialog dialog = QuotationDialog.newInstance(title, true, keys, values, quotationDetail.paymentTerm_pro);
        dialog.setTargetFragment(view.getFragment(), paymentTermRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    @Override
    public void cancel() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        // 获取常用交易单位
        String title = view.getFragment().getString(R.string.Tn, view.getFragment().getString(R
                .string.tm));
        // Currency picker for the price unit, preselecting prodPriceUnit_pro, which init defaults
        // to "USD".
        String[] keys = PurchaseUnitsCache.getInstance().getCurrencies();
        String[] values = PurchaseUnitsCache.getInstance().getCurrencyValuesAlt();
        if (keys.length == 0 || values.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.b);
            values = view.getFragment().getResources().getStringArray(R.array.c);
        }
        QuotationDialog dialog = QuotationDialog.newInstance(title, true, keys, values, quotationDetail.prodPriceUnit_pro);
        dialog.setTargetFragment(view.getFragment(), priceUnitRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    @Override
    public void submit() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        // 获取常用交易单位
        String title = view.getFragment().getString(R.string.Tn, view.getFragment().getString(R
                .string.Mu0));
        // Packing unit picker: the keys are the cached cnKeys, and the values are built by
        // translate from the other three arrays.
        String[] cnKeys = PurchaseUnitsCache.getInstance().getPriceUnitCnKeys();
        String[] cnValues = PurchaseUnitsCache.getInstance().getPriceUnitSinKeys();
        String[] enKeys = PurchaseUnitsCache.getInstance().getPriceUnitCnValues();
        String[] enValues = PurchaseUnitsCache.getInstance().getPriceUnitSinValues();
        String[] values;
        String[] keys;
        // Only cnKeys and cnValues are checked for emptiness before falling back to the bundled
        // arrays.
        if (cnKeys.length == 0 || cnValues.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.w);
            values = view.getFragment().getResources().getStringArray(R.array.v);
        } else {
            values = PurchaseUnitsCache.getInstance().translate(enKeys, cnValues, enValues);
            keys = cnKeys;
        }
        QuotationDialog dialog = QuotationDialog.newInstance(title, true, keys, values, quotationDetail.prodPricePacking_pro);
        dialog.setTargetFragment(view.getFragment(), packingRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    @Override
    public void clearErrors() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        // 获取常用交易单位
        String title = view.getFragment().getString(R.string.Tn, view.getFragment().getString(R
                .string.Mu0));
        // Minimum-order unit picker, the same as submit but with the "Plus" cache arrays and a
        // different fallback value array; the result returns under minOrderTypeRequestCode.
        String[] cnKeys = PurchaseUnitsCache.getInstance().getPriceUnitCnKeys();
        String[] cnValues = PurchaseUnitsCache.getInstance().getPriceUnitPlusKeys();
        String[] enKeys = PurchaseUnitsCache.getInstance().getPriceUnitCnValues();
        String[] enValues = PurchaseUnitsCache.getInstance().getPriceUnitPlusValues();
        String[] values;
        String[] keys;
        if (cnKeys.length == 0 || cnValues.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.w);
            values = view.getFragment().getResources().getStringArray(R.array.j);
        } else {
            values = PurchaseUnitsCache.getInstance().translate(enKeys, cnValues, enValues);
            keys = cnKeys;
        }
        QuotationDialog dialog = QuotationDialog.newInstance(title, true, keys, values, quotationDetail.prodMinnumOrderType_pro);
        dialog.setTargetFragment(view.getFragment(), minOrderTypeRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    @Override
    public void release() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        // Expiry date picker; its result fills both the stored and the display date fields under
        // expiryRequestCode.
        DatePickerFragment datePickerDialog = DatePickerFragment.newInstance(view.getFragment().getString(R.string.sO));
        datePickerDialog.setTargetFragment(view.getFragment(), expiryRequestCode);
        datePickerDialog.show(view.getFragment().getFragmentManager(), "datePicker");
    }

    @Override
    public void prepareSubmit() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        String title = view.getFragment().getString(R.string.Tn, view.getFragment().getString(R
                .string.SI));
        // Delivery method picker, preselecting the stored deliveryMethod_pro value.
        String keys[] = PurchaseUnitsCache.getInstance().getModeOfTransportKeys();
        String values[] = PurchaseUnitsCache.getInstance().getModeOfTransportValues();
        if (keys.length == 0 || values.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.l);
            values = view.getFragment().getResources().getStringArray(R.array.k);
        }
        QuotationDialog dialog = QuotationDialog.newInstance(title, true, keys, values, quotationDetail.deliveryMethod_pro);
        dialog.setTargetFragment(view.getFragment(), deliveryRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    @Override
    public void recalculate() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        // Packaging picker, using a two-argument title and false as the second newInstance
        // argument, unlike the single-label pickers.
        String title = view.getFragment().getString(R.string.Sn, view.getFragment().getString(R
                        .string.TI),
                view.getFragment().getString(R.string.MK));
        String keys[] = PurchaseUnitsCache.getInstance().getModesOfPackingKeys();
        String values[] = PurchaseUnitsCache.getInstance().getModesOfPackingValues();
        if (keys.length == 0 || values.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.n);
            values = view.getFragment().getResources().getStringArray(R.array.m);
        }
        // Preselection here uses the display field packaging_zh, not the stored packaging value.
        QuotationDialog dialog = QuotationDialog.newInstance(title, false, keys, values, quotationDetail.packaging_zh);
        dialog.setTargetFragment(view.getFragment(), packagingRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    @Override
    public void reset() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        String title = view.getFragment().getString(R.string.Tn, view.getFragment().getString(R
                .string.M00));
        // Quality inspection picker, preselecting the stored qualityInspection value.
        String keys[] = PurchaseUnitsCache.getInstance().getQualityInspectionKeys();
        String values[] = PurchaseUnitsCache.getInstance().getQualityInspectionValues();
        if (keys.length == 0 || values.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.y);
            values = view.getFragment().getResources().getStringArray(R.array.x);
        }
        QuotationDialog dialog = QuotationDialog.newInstance(title, true, keys, values, quotationDetail.qualityInspection);
        dialog.setTargetFragment(view.getFragment(), inspectionRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    @Override
    public void dispose() {
        // 隐藏键盘
        DensityUtil.hideKeyboard(view.getHostActivity());
        // Documents picker, built like the packaging picker, with documents_zh as the
        // preselection.
        String title = view.getFragment().getString(R.string.Sn, view.getFragment().getString(R
                        .string.Ir),
                view.getFragment().getString(R.string.MK));
        String keys[] = PurchaseUnitsCache.getInstance().getFileTypeKeys();
        String values[] = PurchaseUnitsCache.getInstance().getFileTypeValues();
        if (keys.length == 0 || values.length == 0) {
            keys = view.getFragment().getResources().getStringArray(R.array.g);
            values = view.getFragment().getResources().getStringArray(R.array.f);
        }
        QuotationDialog dialog = QuotationDialog.newInstance(title, false, keys, values, quotationDetail.documents_zh);
        dialog.setTargetFragment(view.getFragment(), documentsRequestCode);
        dialog.show(view.getFragment().getFragmentManager(), null);
    }

    /**
     * Scrolls to the bottom through a zero-delay post, so the scroll runs in a later turn of the
     * message loop, after the current callback returns.
     */
    @Override
    public void onFieldChanged() {
        // 延迟执行 滚动至最底端
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.scrollToBottom();
            }
        }, 0);
    }

}
