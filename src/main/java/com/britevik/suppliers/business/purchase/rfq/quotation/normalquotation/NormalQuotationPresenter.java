/*
 * Runs a supplier's normal quotation form: it reads the fragment arguments, fills defaults from
 * the RFQ and, in return mode, from a previous quotation, and writes every choice and field into
 * one shared NormalQuotation object. Choice dialogs, the date picker and the started screens all
 * report back through onActivityResult, which switches on request codes and updates that object
 * and the view. Validation reads the live inputs from the view, and a successful preview either
 * hands the quotation back to the caller or opens the next form screen. onSaveState must run
 * before onCreate, because onCreate depends on needSetResult and previousQuotation, which
 * readArguments sets; activity is assigned only at the end of onCreate, and the click handlers use
 * it.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.constants.AppConstants;

import app.tracking2.EventReporter;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.manager.PurchaseUnitsCache;
import com.britevik.suppliers.module.purchase.LadderQuotes;
import com.britevik.suppliers.module.purchase.NormalQuotation;
import com.britevik.suppliers.module.purchase.NormalQuotationData;
import com.britevik.suppliers.module.purchase.NormalQuotationDataCheckResult;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget.dialog.DatePickerFragment;
import com.britevik.suppliers.widget.dialog.QuotationDialog;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Keeps all form state in its fields, so each handler below works on the same quotation, RFQ info
 * and request codes rather than passing values around.
 */
public class NormalQuotationPresenter implements NormalQuotationContract.QuotationPresenter {
    /**
     * 报价信息实体类
     */
    private NormalQuotation quotation = new NormalQuotation();

    /**
     * 老报价信息
     */
    private NormalQuotation previousQuotation;

    /**
     * Read from the "isNeedToSetResult" argument. When true, preview returns the quotation to the
     * caller and finishes, and copyPreviousQuotation is allowed to run.
     */
    protected boolean needSetResult = false;

    /**
     * quotationid
     */
    private String quotationId;

    /**
     * 数据来源
     */
    private String quoteSource;

    /**
     * Stays null when the fragment has no arguments, so the guards below treat null as "nothing
     * fixed by the RFQ".
     */
    private RfqNeedInfo rfqNeedInfo;

    private NormalQuotationContract.QuotationView view;

    /**
     * Null until onCreate ends, so code that hides the keyboard, sets results or starts screens
     * must run after it.
     */
    private Activity activity;

    private Fragment fragment;

    /**
     * Defaults to true when the argument is absent and is only passed to the view's comparison
     * display.
     */
    protected boolean hasRemark = true;
    /**
     * 提示文本
     */
    private String rfqTips;

    /**
     * Request codes for dialogs and started screens. handleActivityResult switches on these same
     * values, so each must stay unique; the literal 4116 used by the product chooser is matched
     * there in the same way.
     */
    private final int requestShipmentType = 4097;
    private final int requestPriceUnit = 4098;
    private final int requestPacking = 4099;
    private final int requestPayment = 4100;
    private final int requestExpiryDate = 4101;
    private final int requestDelivery = 4102;
    private final int requestPackaging = 4103;
    private final int requestQualityInspection = 4104;
    private final int requestMinOrderType = 4114;
    private final int requestFinish = 4115;
    private final int requestNext = 4117;
    private final int requestPort = 4118;
    private final int requestTradeType = 4119;

    /**
     * The activity is not taken here, because the fragment may not be attached yet; onCreate takes
     * it.
     */
    NormalQuotationPresenter(Fragment fragment, NormalQuotationContract.QuotationView quotationView) {
        this.view = quotationView;
        this.fragment = fragment;
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // readArguments must come first, because applyRfqDefaults reads the rfqNeedInfo it sets.
        readArguments();
        applyRfqDefaults();
    }

    /**
     * Defaults apply only when RFQ info exists. Example: shipmentTerms "" and priceType "" give
     * shipmentType "FOB" and prodPriceUnit_pro "USD"; a priceType of "EUR" is kept instead of USD.
     * The payment term is always set to "T/T" in this branch.
     */
    private void applyRfqDefaults() {
        if (rfqNeedInfo != null) {
            if (!TextUtils.isEmpty(rfqNeedInfo.shipmentTerms)) {
                quotation.shipmentType = rfqNeedInfo.shipmentTerms;
            } else {
                quotation.shipmentType = "FOB";
            }
            if (!TextUtils.isEmpty(rfqNeedInfo.priceType)) {
                quotation.prodPriceUnit_pro = rfqNeedInfo.priceType;
            }
            quotation.paymentTerm_pro = "T/T";
            // Covers the case where the RFQ gave no price type and nothing earlier filled the
            // unit.
            if(TextUtils.isEmpty(quotation.prodPriceUnit_pro)) {
                quotation.prodPriceUnit_pro = "USD";
            }
            // Packing and minimum-order units are set as a pair, in English and in Chinese, so the
            // two units start out matching.
            if(TextUtils.isEmpty(quotation.prodpricePacking_pro)) {
                quotation.prodpricePacking_pro = "Piece(s)";
                quotation.prodMinnumOrderType_pro = "Piece(s)";
                quotation.prodpricePacking_pro_zh = "个";
                quotation.prodMinnumOrderType_pro_zh = "个";
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles both the picker and dialog selections and the results of started screens.
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs every validation section with tips shown, and only then copies the view's data into
     * quotation. A non-empty sample period must parse to a positive int: "7" is stored, while "0"
     * or "abc" show a toast and return false. If the check fails, the other copied fields are
     * still left in quotation.
     */
    private boolean collectFormData() {
        if (validateSection("")) {
            NormalQuotationData data = view.getQuotationData();
            quotation.prodName = data.prodName;
            quotation.prodModel = data.prodModel;
            quotation.remark = data.remark;
            quotation.additionalInfo = data.additionalInfo;
            quotation.shipmentType = data.shipmentType;
            quotation.shipmentPort = data.shipmentPort;
            quotation.ladderQuotes = data.ladderQuotes;
            quotation.paymentTerm_pro = data.paymentTerm_pro;
            quotation.sampleProvide = data.sampleProvide;
            quotation.sampleFre = data.sampleFre;
            quotation.freightPayer = data.freightPayer;
            if (!TextUtils.isEmpty(data.samplePeriod)) {
                // Catching Exception also covers a number too large for int, such as
                // "99999999999", which takes the same toast path.
                try {
                    int days = Integer.parseInt(data.samplePeriod);
                    if (days <= 0) {
                        DialogHelper.showShortToastResource(R.string.Fh);
                        return false;
                    } else {
                        quotation.samplePeriod = data.samplePeriod;
                    }
                } catch (Exception e) {
                    DialogHelper.showShortToastResource(R.string.Fh);
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPreviewClick(View v) {
        // Nothing happens unless the form validates and the sample period is valid.
        if (collectFormData()) {
            EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(),
                    new StringBuilder().append("普通报价下一步: rfqId=").append(quotation.rfqId == null ? "" : quotation.rfqId).append(", isNeedToSetResult=").append(needSetResult).toString());
            // In return mode the caller gets the quotation directly. Otherwise the next form opens
            // under requestNext, and its result later finishes this screen through
            // handleActivityResult.
            if (needSetResult) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("value", quotation));
                activity.finish();
            } else {
                Intent intent = new Intent(activity, PurchaseActivity.class);
                intent.putExtra("fragment", "normalquotationforms");
                intent.putExtra("value", quotation);
                intent.putExtra("data", rfqNeedInfo);
                intent.putExtra("quoteSource", quoteSource);
                intent.putExtra("quotationid", quotationId);
                intent.putExtra("quotation_rfq_tips", rfqTips);
                fragment.startActivityForResult(intent, requestNext);
            }

            // The keyboard is hidden on both paths, but only after a successful validation.
            DensityUtil.hideSoftInput(activity);
        }
    }

    @Override
    public void onDateClick(View v) {
        // Passes the Chinese minimum-order unit label and the price unit currently held in
        // quotation.
        view.showAttachment(quotation.prodMinnumOrderType_pro_zh, quotation.prodPriceUnit_pro, v);
    }

    @Override
    public void onShipmentTypeClick(View v) {
        view.showPopup(v);
    }


    @Override
    public void onPortClick(View v) {
        // The port search starts from the trimmed port text shown on screen. Its result, under
        // requestPort, sets both the port name and the port id.
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "portNameSearch");
        intent.putExtra("port_name", view.getShipmentPortText().getText().toString().trim());
        fragment.startActivityForResult(intent, requestPort);
    }

    @Override
    public void onFreightClick(View v) {
        showMinOrderTypeDialog();
    }

    @Override
    public void onPaymentClick(View v) {
        // The selection comes back under the literal 4116. That case sets the product id, image
        // and model and resets the file list.
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "chooseproduct");
        intent.putExtra("chooseType", "purchase");
        fragment.startActivityForResult(intent, 4116);
    }

    @Override
    public void onUnitClick(View v) {
        showProductTypeDialog();
    }

    @Override
    public void onSampleClick(View v) {
        showPackagingDialog();
    }

    @Override
    public void onLeadTimeChanged(CharSequence s, int start, int before, int count) {
        // Rechecks only the "detail" section, which reads the text from getRemarkInput, and shows
        // tips.
        validateSection("detail");
    }

    @Override
    public void onRemarkChanged(CharSequence s, int start, int before, int count) {
        // Rechecks only the "prodType" section, which reads getLeadTimeInput.
        validateSection("prodType");
    }

    @Override
    public void onQuoteExpiryChanged(CharSequence s, int start, int before, int count) {
        // Rechecks only the "name" section, the price input check, and then the expiry-date check
        // that every call reaches.
        validateSection("name");
    }

    @Override
    public void onPriceChanged(CharSequence s, int start, int before, int count) {
        // Rechecks the "additionalInfo" section, which runs only after the expiry-date check
        // passes.
        validateSection("additionalInfo");
    }

    @Override
    public void onMinOrderChanged(CharSequence s, int start, int before, int count) {
        // Without tips the ladder check skips the price presence and zero checks, so only the
        // quantities are validated while typing.
        if (!view.isPhotoRequired()) {
            validateField("ladderQuote", false);
        }
    }

    @Override
    public void onSampleChanged(CharSequence s, int start, int before, int count) {
        // Unlike onMinOrderChanged, this runs the ladder check with tips, so missing or zero
        // prices also fail.
        if (!view.isSampleEnabled()) {
            validateSection("ladderQuote");
        }
    }

    @Override
    public int getSelectedIndex() {
        // rfqNeedInfo must be non-null here, because no check is made.
        return rfqNeedInfo.dailyQuotation;
    }

    @Override
    public int getCount() {
        return rfqNeedInfo.dailyQuotationLeft;
    }

    @Override
    public boolean isValid() {
        // True when the RFQ does not fix a price type, which is the same condition under which
        // onPhotoClick lets the price unit be chosen.
        return rfqNeedInfo == null || TextUtils.isEmpty(rfqNeedInfo.priceType);
    }

    @Override
    public void onCheckedChange(View v, boolean isChecked) {
        // The shipment type can only be changed when the RFQ does not fix shipmentTerms.
        if (rfqNeedInfo == null || TextUtils.isEmpty(rfqNeedInfo.shipmentTerms)) {
            showShipmentTypeDialog();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so the payment dialog opens both when the field gains focus and
        // when it loses it.
        showPaymentTermDialog();
    }

    @Override
    public void onAddPhotoClick(View v) {
        if (rfqNeedInfo == null || TextUtils.isEmpty(rfqNeedInfo.shipmentTerms)) {
            showShipmentTypeDialog();
        }
    }

    @Override
    public void onCancelClick(View v) {
        showDocumentsDialog();
    }

    @Override
    public void onDeleteClick(View v) {
        showQualityInspectionDialog();
    }

    @Override
    public void onEditClick(View v) {
        showDatePicker();
    }

    @Override
    public void onSaveClick(View v) {
        showPaymentTermDialog();
    }

    @Override
    public void onSampleToggle(View v, boolean isChecked) {
        showDatePicker();
    }

    @Override
    public void onPhotoClick(View v) {
        // The price unit dialog opens only when the RFQ leaves priceType unset.
        if (rfqNeedInfo == null || TextUtils.isEmpty(rfqNeedInfo.priceType)) {
            showPriceUnitDialog();
        }
    }

    @Override
    public void onMinOrderTypeClick(View v) {
        showPackingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The merge runs before fillQuoteUserInfo, so the view renders the merged quotation.
        // Neither of them uses activity, which is assigned last.
        copyPreviousQuotation();
        fillQuoteUserInfo();
        view.showComparison(needSetResult, previousQuotation, quotation, hasRemark);
        activity = fragment.getActivity();
    }

    @Override
    public int getPosition() {
        // Counts the attached files plus one for a chosen product image, which needs both an id
        // and an image. Example: two paths with a product gives 3; a null list and no product
        // gives 0.
        return (quotation.mFilePath == null ? 0 : quotation.mFilePath.size()) + (!TextUtils.isEmpty(quotation.prodId) && !TextUtils.isEmpty(quotation.prodImg) ? 1 : 0);
    }

    @Override
    public String getTitle() {
        return quotation.rfqId;
    }

    @Override
    public String getSubtitle() {
        return rfqTips;
    }

    /**
     * When removable is true, the product image is cleared. Otherwise the file at position is
     * removed; when a product id exists, the product image takes the first slot in the combined
     * list, so position is shifted down by one. Example: with a product, position 2 removes
     * mFilePath[1]. A position past the end is ignored.
     */
    @Override
    public void setSampleStatus(int position, boolean removable) {
        if (removable) {
            quotation.prodId = "";
            quotation.prodImg = "";
        } else {
            if (quotation.mFilePath == null) {
                quotation.mFilePath = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(quotation.prodId)) {
                position--;
            }
            if (position < quotation.mFilePath.size()) {
                quotation.mFilePath.remove(position);
            }
        }
    }

    /**
     * An empty URL returns at once without hiding the loading view. A local image clears the
     * product image. An index at or past the end appends; otherwise a remote URL replaces the
     * entry and a local one is inserted in front of it. Example: [a,b], index 1, "c" gives [a,c]
     * for remote and [a,c,b] for local.
     */
    @Override
    public void showDialog(int index, String thumbnailUrl, boolean isLocal) {
        if (TextUtils.isEmpty(thumbnailUrl)) {
            return;
        }
        if (quotation.mFilePath == null) {
            quotation.mFilePath = new ArrayList<>();
        }
        if (isLocal) {
            quotation.prodImg = "";
            quotation.prodId = "";
        }
        if (index >= quotation.mFilePath.size()) {
            quotation.mFilePath.add(thumbnailUrl);
        } else {
            if (!isLocal) {
                quotation.mFilePath.remove(index);
            }
            quotation.mFilePath.add(index, thumbnailUrl);
        }
        view.hideLoading();

    }

    @Override
    public void onRemoveClick(View v) {
        // Leaves with RESULT_CANCELED and no quotation.
        DensityUtil.hideSoftInput(activity);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * A null Intent is ignored, so a started screen that returns no data leaves this screen open.
     * Request codes without a case are also ignored.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case requestShipmentType:
                quotation.shipmentType = data.getStringExtra("name");
                view.showPriceError(quotation.shipmentType);
                break;
            case requestPriceUnit:
                quotation.prodPriceUnit_pro = data.getStringExtra("name");
                AnalyticsHelper.logPageEvent("15036", "T0000", quotation.prodPriceUnit_pro);
                view.showTip(quotation.prodMinnumOrderType_pro_zh, quotation.prodPriceUnit_pro);
                break;
            case requestExpiryDate://报价有效期
                quotation.quoteExpiredDate_zh = data.getStringExtra("name");
                quotation.quoteExpiredDate = data.getStringExtra("value");
                AnalyticsHelper.logPageEvent("15041", "T0000", quotation.quoteExpiredDate_zh);
                view.setExpiredDate(quotation.quoteExpiredDate_zh);
                break;
            case requestFinish:
                // Passes the result upward with result code 1 instead of RESULT_OK.
                activity.setResult(1, data);
                activity.finish();
                break;
            case requestNext:
                // The next form's data is forwarded as RESULT_OK, which closes this step too.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                break;
            case requestPayment:
                quotation.paymentTerm_pro = data.getStringExtra("name");
                AnalyticsHelper.logPageEvent("15040", "T0000", quotation.paymentTerm_pro);
                view.setUnit(quotation.paymentTerm_pro);
                break;
            case requestMinOrderType:
                // One selection sets both the minimum-order and packing units. The English packing
                // value comes from toEnglishValue on the Chinese name, and both Chinese labels get
                // the same "name".
                quotation.prodMinnumOrderType_pro = data.getStringExtra("value");
                quotation.prodMinnumOrderType_pro_zh = data.getStringExtra("name");
                quotation.prodpricePacking_pro = toEnglishValue(quotation.prodMinnumOrderType_pro_zh);
                quotation.prodpricePacking_pro_zh = data.getStringExtra("name");
                AnalyticsHelper.logPageEvent("15034", "T0000", quotation.prodMinnumOrderType_pro_zh);
                view.showTip(quotation.prodMinnumOrderType_pro_zh, quotation.prodPriceUnit_pro);
                break;
            case requestPort:
                quotation.shipmentPort = data.getStringExtra("name");
                quotation.shipmentPortId = data.getStringExtra("value");
                AnalyticsHelper.logPageEvent("15032", "T0000", quotation.shipmentPort);
                view.setFreight(data.getStringExtra("name"));
                break;
            case requestTradeType:
                // Only the view is updated here; quotation is not changed.
                view.setPort(data.getStringExtra("name"));
                break;
            case 4116:
                quotation.prodId = data.getStringExtra("id");
                quotation.prodImg = data.getStringExtra("img");
                quotation.prodModel = data.getStringExtra("mode");
                // Choosing a product starts a new, empty file list.
                quotation.mFilePath = new ArrayList<>();
                view.setProductInfo(data.getStringExtra("name"), quotation.prodModel, quotation.prodImg);
                break;
        }
    }

    /**
     * Finds the key among the Chinese unit keys and returns the entry at the same index of the
     * translated array; it uses the resource arrays when the cache is empty. Example: keys [a,b]
     * with translations [A,B] turn "b" into "B"; an unknown "z" comes back as "z"; an empty key
     * gives "". Both arrays must be index-aligned.
     */
    private String toEnglishValue(String key) {
        String result = "";
        if (!TextUtils.isEmpty(key)) {
            result = key;
        } else {
            return result;
        }
        String[] keys = PurchaseUnitsCache.getInstance().getPriceUnitCnKeys();
        String[] keysEn = PurchaseUnitsCache.getInstance().getPriceUnitSinKeys();
        String[] keysChange;
        if (keys.length == 0 || keysEn.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.w);
            keysChange = fragment.getResources().getStringArray(R.array.v);
        } else {
            String[] keyTitle = PurchaseUnitsCache.getInstance().getPriceUnitCnValues();
            String[] params = PurchaseUnitsCache.getInstance().getPriceUnitSinValues();
            keysChange = PurchaseUnitsCache.getInstance().translate(keyTitle, keysEn, params);
        }
        for (int index = 0; index < keys.length; index++) {
            if (key.equals(keys[index])) {
                result = keysChange[index];
                return result;
            }
        }
        return result;
    }

    /**
     * With no arguments every field keeps its initializer: needSetResult false, hasRemark true,
     * and rfqTips null. rfqId goes straight into quotation.
     */
    private void readArguments() {
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            quotation.rfqId = bundle.getString("rfqid");
            rfqNeedInfo = bundle.getParcelable("data");
            previousQuotation = bundle.getParcelable("value");
            quoteSource = bundle.getString("quoteSource");
            quotationId = bundle.getString("quotationid");
            needSetResult = bundle.getBoolean("isNeedToSetResult", false);
            hasRemark = bundle.getBoolean("hasRemark", true);
            rfqTips = bundle.getString("quotation_rfq_tips", "");
        }
    }

    /**
     * Runs only in return mode with a previous quotation. Each non-empty previous value overrides
     * the defaults from applyRfqDefaults, and empty values leave those defaults in place.
     */
    private void copyPreviousQuotation() {
        if (needSetResult && previousQuotation != null) {
            if (!TextUtils.isEmpty(previousQuotation.quoteExpiredDate)) {
                quotation.quoteExpiredDate = previousQuotation.quoteExpiredDate;
            }
            if (!TextUtils.isEmpty(previousQuotation.quoteExpiredDate_zh)) {
                quotation.quoteExpiredDate_zh = previousQuotation.quoteExpiredDate_zh;
            }
            // The product fields are cleared first, so an empty previous value leaves them blank
            // instead of holding anything earlier.
            quotation.prodId = "";
            quotation.prodImg = "";
            if (!TextUtils.isEmpty(previousQuotation.prodId)) {
                quotation.prodId = previousQuotation.prodId;
            }
            // A new list receives the previous entries, so later removals do not change
            // previousQuotation's list.
            quotation.mFilePath = new ArrayList<>();
            if (!TextUtils.isEmpty(previousQuotation.prodImg)) {
                quotation.prodImg = previousQuotation.prodImg;
            }
            if (previousQuotation.mFilePath != null && !previousQuotation.mFilePath.isEmpty()) {
                quotation.mFilePath.addAll(previousQuotation.mFilePath);
            }
            if (!TextUtils.isEmpty(previousQuotation.rfqId)) {
                quotation.rfqId = previousQuotation.rfqId;
            }
            if (!TextUtils.isEmpty(previousQuotation.sampleProvide)) {
                quotation.sampleProvide = previousQuotation.sampleProvide;
            }
            if (!TextUtils.isEmpty(previousQuotation.sampleFre)) {
                quotation.sampleFre = previousQuotation.sampleFre;
            }
            if (!TextUtils.isEmpty(previousQuotation.quotationid)) {
                // Sets the presenter's id and the quotation's id together, so the next screen and
                // the quotation agree.
                this.quotationId = quotation.quotationid = previousQuotation.quotationid;
            }
            if (!TextUtils.isEmpty(previousQuotation.shipmentType)) {
                quotation.shipmentType = previousQuotation.shipmentType;
            }
            if (!TextUtils.isEmpty(previousQuotation.shipmentPort)) {
                quotation.shipmentPort = previousQuotation.shipmentPort;
            }
            if (!TextUtils.isEmpty(previousQuotation.prodPriceUnit_pro)) {
                quotation.prodPriceUnit_pro = previousQuotation.prodPriceUnit_pro;
            }
            if (!TextUtils.isEmpty(previousQuotation.paymentTerm_pro)) {
                quotation.paymentTerm_pro = previousQuotation.paymentTerm_pro;
            }
            // The Chinese label decides the copy, and the English value is copied along with it
            // even if empty, which keeps each pair together.
            if (!TextUtils.isEmpty(previousQuotation.prodpricePacking_pro_zh)) {
                quotation.prodpricePacking_pro_zh = previousQuotation.prodpricePacking_pro_zh;
                quotation.prodpricePacking_pro = previousQuotation.prodpricePacking_pro;
            }
            if (!TextUtils.isEmpty(previousQuotation.prodMinnumOrderType_pro_zh)) {
                quotation.prodMinnumOrderType_pro_zh = previousQuotation.prodMinnumOrderType_pro_zh;
                quotation.prodMinnumOrderType_pro = previousQuotation.prodMinnumOrderType_pro;
            }
            // Copies the port again together with its id, so a reused port name never comes
            // without its id.
            if (!TextUtils.isEmpty(previousQuotation.shipmentPort)) {
                quotation.shipmentPort = previousQuotation.shipmentPort;
                quotation.shipmentPortId = previousQuotation.shipmentPortId;
            }

        }
    }

    private void fillQuoteUserInfo() {
        // Fills the quoter's email and name from the logged-in user, then renders the whole
        // quotation.
        quotation.quoteEmail = LoginUserInfoManager.getInstance().getEmail();
        quotation.quoteName = LoginUserInfoManager.getInstance().getFullName();
        view.showQuotation(quotation);
    }

    /**
     * A non-empty field runs only its own section; "" runs every section in order and stops at the
     * first failure. Each section reports its result and reason through setSampleVisible and then
     * passes its input to showPhotoPicker. Example: "portName" checks the port and then the expiry
     * date, skips additionalInfo, and returns true.
     */
    private boolean validateField(String field, boolean showTips) {
        boolean checkResult = true;
        if ("name".equals(field) || TextUtils.isEmpty(field)) {
            NormalQuotationDataCheckResult result = checkPriceField();
            checkResult = result.checkResult;
            view.setSampleVisible(checkResult, result.reasonResId);
            EditText currentView = view.getPriceInput();
            view.showPhotoPicker(currentView);
            if (!checkResult) {
                return false;
            }
        }
        if ("prodType".equals(field) || TextUtils.isEmpty(field)) {
            checkResult = checkProdTypeField();
            view.setSampleVisible(checkResult, R.string.yL);
            EditText currentView = view.getLeadTimeInput();
            view.showPhotoPicker(currentView);
            if (!checkResult) {
                return false;
            }
        }
        if ("detail".equals(field) || TextUtils.isEmpty(field)) {
            NormalQuotationDataCheckResult result = checkDetailField();
            checkResult = result.checkResult;
            view.setSampleVisible(checkResult, result.reasonResId);
            EditText currentView = view.getRemarkInput();
            view.showPhotoPicker(currentView);
            if (!checkResult) {
                return false;
            }
        }
        if ("tradeType".equals(field) || TextUtils.isEmpty(field)) {
            checkResult = checkTradeTypeField();
            view.setSampleVisible(checkResult, R.string.WL);
            EditText currentView = view.getSampleInput();
            view.showPhotoPicker(currentView);
            if (!checkResult) {
                return false;
            }
        }
        if ("portName".equals(field) || TextUtils.isEmpty(field)) {
            checkResult = checkPortNameField();
            view.setSampleVisible(checkResult, R.string.DW);
            TextView currentView = view.getShipmentPortText();
            view.showPhotoPicker(currentView);
            if (!checkResult) {
                return false;
            }
        }
        if ("ladderQuote".equals(field) || TextUtils.isEmpty(field)) {
            // The ladder section has no single input, so no view is passed to showPhotoPicker.
            NormalQuotationDataCheckResult result = checkLadderQuotes(showTips);
            checkResult = result.checkResult;
            view.setSampleVisible(checkResult, result.reasonResId);
            if (!checkResult) {
                return false;
            }
        }
        if ("payment".equals(field) || TextUtils.isEmpty(field)) {
            checkResult = checkPaymentField();
            view.setSampleVisible(checkResult, R.string.SL);
            EditText currentView = view.getQuoteDateInput();
            view.showPhotoPicker(currentView);
            if (!checkResult) {
                return false;
            }
        }

        // This check has no field condition, so any call that gets this far fails while no expiry
        // date is picked. Example: "name" with a valid price but no date returns false with LL.
        if (TextUtils.isEmpty(quotation.quoteExpiredDate_zh)) {
            checkResult = false;
            view.setSampleVisible(false, R.string.LL);
            return checkResult;
        }

        if ("additionalInfo".equals(field) || TextUtils.isEmpty(field)) {
            checkResult = checkAdditionalInfo();
            view.setSampleVisible(checkResult, R.string.uL);
            EditText currentView = view.getMinOrderInput();
            view.showPhotoPicker(currentView);
            // additionalInfo is the last section, so its result is returned directly.
            return checkResult;
        }

        return true;
    }

    /**
     * The text is trimmed and normalized, then must be non-empty, contain only characters
     * 0x00–0x7F, and be at least 100 characters long. Example: 80 ASCII characters fail with Jn,
     * and 120 pass.
     */
    private NormalQuotationDataCheckResult checkDetailField() {
        NormalQuotationDataCheckResult result = new NormalQuotationDataCheckResult();
        result.checkResult = true;
        String leadTime = view.getRemarkInput().getText().toString().trim();
        leadTime = DensityUtil.normalizeText(leadTime);
        if (TextUtils.isEmpty(leadTime)) {
            result.checkResult = false;
            result.reasonResId = R.string.YL;
        } else if (!Pattern.compile("[\\x00-\\x7f]+").matcher(leadTime).matches()) {//Unicode 码块表
            result.checkResult = false;
            result.reasonResId = R.string.xL;
        } else if (leadTime.length() < 100) {
            result.checkResult = false;
            result.reasonResId = R.string.Jn;
        }
        return result;
    }

    private boolean checkPaymentField() {
        String payment = view.getQuoteDateInput().getText().toString().trim();
        return !TextUtils.isEmpty(payment);
    }

    private boolean checkPortNameField() {
        String payment = view.getShipmentPortText().getText().toString().trim();
        return !TextUtils.isEmpty(payment);
    }

    /**
     * An empty price gives XL, and text that does not match singleByteCharsPattern gives vL.
     */
    private NormalQuotationDataCheckResult checkPriceField() {
        NormalQuotationDataCheckResult result = new NormalQuotationDataCheckResult();
        result.checkResult = true;
        String price = view.getPriceInput().getText().toString().trim();
        if (0 == price.trim().length()) {
            result.checkResult = false;
            result.reasonResId = R.string.XL;
        } else if (!Pattern.compile(AppConstants.singleByteCharsPattern).matcher(price).matches()) {
            result.checkResult = false;
            result.reasonResId = R.string.vL;
        }
        return result;
    }

    /**
     * An empty field passes; any text must match singleByteCharsPatternAlt.
     */
    private boolean checkProdTypeField() {
        String leadTime = view.getLeadTimeInput().getText().toString().trim();
        if (!TextUtils.isEmpty(leadTime)) {
            return Pattern.compile(AppConstants.singleByteCharsPatternAlt).matcher(leadTime).matches();
        } else {
            return true;
        }
    }

    /**
     * 贸易类型
     */
    private boolean checkTradeTypeField() {
        String leadTime = view.getSampleInput().getText().toString().trim();
        return !TextUtils.isEmpty(leadTime);
    }

    /**
     * 梯度报价验证
     */
    public NormalQuotationDataCheckResult checkLadderQuotes(boolean showTip) {
        NormalQuotationDataCheckResult result = new NormalQuotationDataCheckResult();
        result.checkResult = true;
        List<LadderQuotes> list = view.getLadderQuotes();
        double maxNum = -1;
        for (int i = 0; i < list.size(); i++) {
            LadderQuotes ladderQuotes = list.get(i);
            if (TextUtils.isEmpty(ladderQuotes.prodMinnumOrder)) {
                result.checkResult = false;
                result.reasonResId = R.string.AL;
                break;
            } else if (0D == Double.parseDouble(ladderQuotes.prodMinnumOrder)) {
                result.checkResult = false;
                result.reasonResId = R.string.BL;
                break;
            } else if (i == 0) {
                maxNum = Double.parseDouble(ladderQuotes.prodMinnumOrder);
            } else {
                if (!TextUtils.isEmpty(ladderQuotes.prodPrice)) {
                    if (Double.parseDouble(ladderQuotes.prodMinnumOrder) < maxNum) {
                        result.checkResult = false;
                        result.reasonResId = R.string.Eh;
                        return result;
                    } else if (Double.parseDouble(ladderQuotes.prodMinnumOrder) == maxNum) {
                        result.checkResult = false;
                        result.reasonResId = R.string.tL;
                        return result;
                    } else {
                        maxNum = Double.parseDouble(ladderQuotes.prodMinnumOrder);
                    }

                }
            }
            // With showTip set, every row, the first included, also needs a non-empty, non-zero
            // price.
            if (showTip) {
                if (TextUtils.isEmpty(ladderQuotes.prodPrice)) {
                    result.checkResult = false;
                    result.reasonResId = R.string.FL;
                    break;
                } else if (0D == Double.parseDouble(ladderQuotes.prodPrice)) {
                    result.checkResult = false;
                    result.reasonResId = R.string.CL;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 其他
     */
    private boolean checkAdditionalInfo() {
        String payment = view.getMinOrderInput().getText().toString().trim();
        // Passes when the text is empty or matches singleByteCharsPatternSecond.
        return !(!TextUtils.isEmpty(payment) && !Pattern.compile(AppConstants.singleByteCharsPatternSecond).matcher(payment).matches());
    }

    /**
     * 选择价格单位
     *
     */
    private void showPriceUnitDialog() {
        // Uses the cached currencies, or both resource arrays when either cached array is empty,
        // so keys and values always come from the same source. The choice returns under
        // requestPriceUnit.
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Tn, fragment.getString(R.string.tm));
        String[] keys = PurchaseUnitsCache.getInstance().getCurrencies();
        String[] params = PurchaseUnitsCache.getInstance().getCurrencyValuesAlt();
        if (keys.length == 0 || params.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.b);
            params = fragment.getResources().getStringArray(R.array.c);
        }
        String currentValue = quotation.prodPriceUnit_pro;
        showQuotationDialog(title, true, keys, params, currentValue, requestPriceUnit);

    }

    private void showDocumentsDialog() {
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Sn, fragment.getString(R.string.Ir),
                fragment.getString(R.string.MK));
        String[] keys = PurchaseUnitsCache.getInstance().getFileTypeKeys();
        String[] params = PurchaseUnitsCache.getInstance().getFileTypeValues();
        if (keys.length == 0 || params.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.g);
            params = fragment.getResources().getStringArray(R.array.f);
        }
        // The list is unsorted, the current documents value is preselected, and the result comes
        // back under 4112.
        showQuotationDialog(title, false, keys, params, quotation.documents, 4112);
    }

    private void showDatePicker() {
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.sO);
        DatePickerFragment newFragment = DatePickerFragment.newInstance(title);
        // The picked date comes back under requestExpiryDate as a "name" label and a "value".
        newFragment.setTargetFragment(fragment, requestExpiryDate);
        newFragment.show(fragment.getFragmentManager(), "datePicker");
    }

    private void showQuotationDialog(String title, boolean sort, String[] keys, String[] values, String currentValue, int requestCode) {
        // The target fragment receives the choice under requestCode, and onActivityResult here
        // switches on those same codes.
        QuotationDialog dialog = QuotationDialog.newInstance(title, sort, keys, values, currentValue);
        dialog.setTargetFragment(fragment, requestCode);
        dialog.show(fragment.getFragmentManager(), null);
    }

    private boolean validateSection(String field) {
        // Every caller of this wrapper shows tips in the ladder check.
        return validateField(field, true);
    }

    private void showPackingDialog() {
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Tn, fragment.getString(R.string.Mu0));
        // Builds the same key and translation arrays as toEnglishValue, so the displayed Chinese
        // keys line up by index with the translated values.
        String[] keys = PurchaseUnitsCache.getInstance().getPriceUnitCnKeys();
        String[] keysEn = PurchaseUnitsCache.getInstance().getPriceUnitSinKeys();
        String[] keysChange;
        if (keys.length == 0 || keysEn.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.w);
            keysChange = fragment.getResources().getStringArray(R.array.v);
        } else {
            String[] keyTitle = PurchaseUnitsCache.getInstance().getPriceUnitCnValues();
            String[] params = PurchaseUnitsCache.getInstance().getPriceUnitSinValues();
            keysChange = PurchaseUnitsCache.getInstance().translate(keyTitle, keysEn, params);
        }
        String currentValue = quotation.prodpricePacking_pro;
        showQuotationDialog(title, true, keys, keysChange, currentValue, requestPacking);
    }

    private void showPackagingDialog() {
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Sn, fragment.getString(R.string.TI),
                fragment.getString(R.string.MK));
        // Unsorted, like the documents dialog, with the current packaging value preselected.
        String[] keys = PurchaseUnitsCache.getInstance().getModesOfPackingKeys();
        String[] params = PurchaseUnitsCache.getInstance().getModesOfPackingValues();
        if (keys.length == 0 || params.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.n);
            params = fragment.getResources().getStringArray(R.array.m);
        }
        showQuotationDialog(title, false, keys, params, quotation.packaging, requestPackaging);
    }

    private void showProductTypeDialog() {
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Tn, fragment.getString(R.string.kt));
        // Always uses the resource arrays. The view's current text is mapped from a key to its
        // value to preselect an entry; no match selects "". The choice comes back under
        // requestTradeType, which only updates the view.
        String[] keys = fragment.getResources().getStringArray(R.array.h);
        String[] params = fragment.getResources().getStringArray(R.array.i);
        String currentValue = view.getPhotoUrl();
        String selectedValue = "";
        if (!TextUtils.isEmpty(currentValue)) {
            for (int index = 0; index < keys.length; index++) {
                if (currentValue.equals(keys[index])) {
                    selectedValue = params[index];
                    break;
                }
            }
        }
        showQuotationDialog(title, true, keys, params, selectedValue, requestTradeType);
    }


    private void showMinOrderTypeDialog() {
        String[] keys = PurchaseUnitsCache.getInstance().getPriceUnitCnKeys();
        // Uses the Plus unit keys and values, falling back to array j, where the packing dialog
        // uses the Sin variants and array v.
        String[] keysEn = PurchaseUnitsCache.getInstance().getPriceUnitPlusKeys();
        String[] keysChange;
        if (keys.length == 0 || keysEn.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.w);
            keysChange = fragment.getResources().getStringArray(R.array.j);
        } else {
            String[] keyTitle = PurchaseUnitsCache.getInstance().getPriceUnitCnValues();
            String[] params = PurchaseUnitsCache.getInstance().getPriceUnitPlusValues();
            keysChange = PurchaseUnitsCache.getInstance().translate(keyTitle, keysEn, params);
        }
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Tn, fragment.getString(R.string.Mu0));
        String currentValue = quotation.prodMinnumOrderType_pro;
        showQuotationDialog(title, true, keys, keysChange, currentValue, requestMinOrderType);
    }

    private void showShipmentTypeDialog() {
        DensityUtil.hideSoftInput(activity);
        // Reads the label through activity, so this dialog needs onCreate to have run.
        String title = fragment.getString(R.string.Tn, activity.getString(R.string.Xt0));
        String[] keys = PurchaseUnitsCache.getInstance().getTradeTypes();
        String[] params = PurchaseUnitsCache.getInstance().getTradeTypeValuesAlt();
        if (keys.length == 0 || params.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.Q);
            params = fragment.getResources().getStringArray(R.array.T);
        }
        showQuotationDialog(title, true, keys, params, quotation.shipmentType, requestShipmentType);
    }

    private void showDeliveryMethodDialog() {
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Tn, fragment.getString(R.string.SI));
        // Uses the cached transport modes, or both resource arrays when either cached array is
        // empty, and preselects deliveryMethod_pro.
        String[] keys = PurchaseUnitsCache.getInstance().getModeOfTransportKeys();
        String[] params = PurchaseUnitsCache.getInstance().getModeOfTransportValues();
        if (keys.length == 0 || params.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.l);
            params = fragment.getResources().getStringArray(R.array.k);
        }
        showQuotationDialog(title, true, keys, params, quotation.deliveryMethod_pro, requestDelivery);
    }

    private void showPaymentTermDialog() {
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Tn, fragment.getString(R.string.ZU));
        // Uses the cached payment values, or both resource arrays when either cached array is
        // empty. The choice comes back under requestPayment, which sets paymentTerm_pro.
        String[] keys = PurchaseUnitsCache.getInstance().getPaymentValues();
        String[] params = PurchaseUnitsCache.getInstance().getPaymentValuesAlt();
        if (keys.length == 0 || params.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.o);
            params = fragment.getResources().getStringArray(R.array.r);
        }
        showQuotationDialog(title, true, keys, params, quotation.paymentTerm_pro, requestPayment);
    }

    private void showQualityInspectionDialog() {
        DensityUtil.hideSoftInput(activity);
        String title = fragment.getString(R.string.Tn, fragment.getString(R.string.M00));
        // Uses the cached inspection lists, or both resource arrays when either cached array is
        // empty, with the current qualityInspection value preselected.
        String[] keys = PurchaseUnitsCache.getInstance().getQualityInspectionKeys();
        String[] params = PurchaseUnitsCache.getInstance().getQualityInspectionValues();
        if (keys.length == 0 || params.length == 0) {
            keys = fragment.getResources().getStringArray(R.array.y);
            params = fragment.getResources().getStringArray(R.array.x);
        }
        showQuotationDialog(title, true, keys, params, quotation.qualityInspection, requestQualityInspection);
    }
}
