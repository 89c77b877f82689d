/*
 * Runs the screen for re-editing a normal quotation. It fills the form from the presenter's
 * NormalQuotationDetail and gives the presenter the widgets it reads and updates. onCreate builds
 * the presenter and registers its photo listener. onCreateView inflates the layout, binds the
 * views (reading the presenter's detail), fills the form, then asks the presenter to load data.
 * The toggle methods flip a checkbox together with the section it controls, and tell the presenter
 * only when a section opens. On a successful save the host activity gets a result and finishes.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.reedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.prirator.britevik.takephoto.picker.PhotoPicker;
import com.britevik.future.toast.ToastUtils;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.module.purchase.NormalQuotationDetail;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.view.product.ResizeLinearLayout;
import com.britevik.widget.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NormalQuotationReeditFragment extends BaseFragment implements QuotationReeditContract.ReeditView {

    /**
     * Created in onCreate; bindViews and fillData call it without a null check, so it must exist
     * before onCreateView runs.
     */
    private QuotationReeditContract.ReeditPresenter presenter;
    private ImageView headerIcon;
    private LinearLayout headerLayout;
    private TextView titleView;
    private TextView minOrderTypeView;
    private LinearLayout basicPanel;
    private LinearLayout advancedPanel;
    private ResizeLinearLayout resizeLayout;

    private TextView labelView;
    private NestedScrollView scrollView;
    private LinearLayout priceLayout;
    private LinearLayout termsLayout;
    private LinearLayout sampleLayout;
    private LinearLayout sampleDetailLayout;
    private LinearLayout infoLayout;
    private RelativeLayout extraDetailsLayout;
    private EditText productNameEdit;
    private EditText productModelEdit;
    private EditText remarkEdit;
    /**
     * Both photo views go to the presenter through bindViews and their getters; this class never
     * sets their images itself.
     */
    private ImageView firstPhotoView, secondPhotoView;
    private EditText shipmentTypeEdit;
    private EditText shipmentPortEdit;

    private TextView priceUnitView;
    private EditText priceEdit;
    private TextView packingView;
    private EditText minOrderEdit;
    private EditText paymentTermEdit;
    /**
     * Its checked state tracks whether extraDetailsLayout is shown; fillData and
     * toggleExtraDetails always set the two together.
     */
    private CheckBox extraDetailsCheck;
    private EditText expiryDateEdit;
    private EditText leadTimeEdit;
    private EditText deliveryMethodEdit;
    private EditText packagingEdit;
    private EditText inspectionEdit;
    private EditText documentsEdit;
    /**
     * sampleCheck controls sampleLayout, sampleDetailCheck controls sampleDetailLayout, and
     * sampleFreqCheck is cleared whenever the detail section closes.
     */
    private CheckBox sampleCheck;
    private CheckBox sampleDetailCheck;
    private CheckBox sampleFreqCheck;
    /**
     * hideErrorIfMatches compares this view's current text to decide whether to hide errorLayout.
     */
    private TextView errorView;
    private LinearLayout errorLayout;

    /**
     * Looks up every widget, sets the header icon, background and title, and pre-fills shipment
     * type, port, price unit, payment term and the two unit labels from the presenter's detail. It
     * then passes 26 widgets to the presenter by position. These pre-fills still apply when
     * fillData returns early: for a detail with an empty prodName but shipmentType "Sea", only
     * this method writes "Sea".
     */
    private void bindViews(View view) {
        headerIcon = (ImageView) view.findViewById(R.id.Ab);
        headerLayout = (LinearLayout) view.findViewById(R.id.wb);
        titleView = (TextView) view.findViewById(R.id.Kb);
        resizeLayout = (ResizeLinearLayout) view.findViewById(R.id.PY);
        advancedPanel = (LinearLayout) view.findViewById(R.id.kd0);
        basicPanel = (LinearLayout) view.findViewById(R.id.KS);
        headerIcon.setImageResource(R.drawable.yr);
        headerLayout.setBackgroundResource(R.drawable.T2);
        titleView.setText(R.string.Hy);
        labelView = (TextView) view.findViewById(R.id.CV);
        scrollView = (NestedScrollView) view.findViewById(R.id.FW);
        priceLayout = (LinearLayout) view.findViewById(R.id.CW);
        termsLayout = (LinearLayout) view.findViewById(R.id.AW);
        sampleLayout = (LinearLayout) view.findViewById(R.id.DW);
        sampleDetailLayout = (LinearLayout) view.findViewById(R.id.EW);
        infoLayout = (LinearLayout) view.findViewById(R.id.zV);
        extraDetailsLayout = (RelativeLayout) view.findViewById(R.id.AV);
        productNameEdit = (EditText) view.findViewById(R.id.dW);
        productModelEdit = (EditText) view.findViewById(R.id.lX);
        remarkEdit = (EditText) view.findViewById(R.id.HV);
        // Let the remark field scroll by itself while touched instead of the outer scroll view
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.HV) {
                    // Stops the parent from intercepting the drag while the finger is down; it is
                    // released on ACTION_UP so the outer view can scroll again afterwards.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking strips the pointer-index bits, so the action is compared by type
                    // alone.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // for cursor placement and its own scrolling.
                return false;
            }
        });
        firstPhotoView = (ImageView) view.findViewById(R.id.NV);
        secondPhotoView = (ImageView) view.findViewById(R.id.RV);
        shipmentTypeEdit = (EditText) view.findViewById(R.id.XW);
        shipmentPortEdit = (EditText) view.findViewById(R.id.hW);
        priceEdit = (EditText) view.findViewById(R.id.nX);
        minOrderEdit = (EditText) view.findViewById(R.id.uW);
        paymentTermEdit = (EditText) view.findViewById(R.id.fW);
        priceUnitView = (TextView) view.findViewById(R.id.FV);
        packingView = (TextView) view.findViewById(R.id.oX);
        minOrderTypeView = (TextView) view.findViewById(R.id.vW);
        extraDetailsCheck = (CheckBox) view.findViewById(R.id.yV);
        expiryDateEdit = (EditText) view.findViewById(R.id.pX);
        leadTimeEdit = (EditText) view.findViewById(R.id.GV);
        deliveryMethodEdit = (EditText) view.findViewById(R.id.cW);
        packagingEdit = (EditText) view.findViewById(R.id.bW);
        inspectionEdit = (EditText) view.findViewById(R.id.tW);
        documentsEdit = (EditText) view.findViewById(R.id.LV);
        sampleCheck = (CheckBox) view.findViewById(R.id.BW);
        sampleDetailCheck = (CheckBox) view.findViewById(R.id.zW);
        sampleFreqCheck = (CheckBox) view.findViewById(R.id.MV);
        errorView = (TextView) view.findViewById(R.id.IW);
        errorLayout = (LinearLayout) view.findViewById(R.id.HW);
        if (!TextUtils.isEmpty(presenter.getQuotationDetail().shipmentType)) {
            shipmentTypeEdit.setText(presenter.getQuotationDetail().shipmentType);
        }
        if (!TextUtils.isEmpty(presenter.getQuotationDetail().shipmentPort)) {
            shipmentPortEdit.setText(presenter.getQuotationDetail().shipmentPort);
        }
        if (!TextUtils.isEmpty(presenter.getQuotationDetail().prodPriceUnit_pro)) {
            priceUnitView.setText(presenter.getQuotationDetail().prodPriceUnit_pro);
        }
        if (!TextUtils.isEmpty(presenter.getQuotationDetail().paymentTerm_pro)) {
            paymentTermEdit.setText(presenter.getQuotationDetail().paymentTerm_pro);
        }
        // Each label is gated on its own code but shows the _zh display value, as in fillData.
        if (!TextUtils.isEmpty(presenter.getQuotationDetail().prodPricePacking_pro)) {
            packingView.setText(presenter.getQuotationDetail().prodpricePacking_pro_zh);
        }
        if (!TextUtils.isEmpty(presenter.getQuotationDetail().prodMinnumOrderType_pro)) {
            minOrderTypeView.setText(presenter.getQuotationDetail().prodMinnumOrderType_pro_zh);
        }
        // The argument order must match the interface's parameter order. advancedPanel fills the
        // divideSection slot and basicPanel fills entrySection, and neighbouring parameters share
        // types, so a swap would still compile.
        presenter.bindViews(resizeLayout, advancedPanel, basicPanel, headerLayout, labelView, priceLayout, termsLayout, sampleDetailLayout, infoLayout, firstPhotoView, secondPhotoView, shipmentTypeEdit, priceUnitView, packingView, minOrderTypeView, paymentTermEdit, expiryDateEdit, deliveryMethodEdit, packagingEdit, inspectionEdit, documentsEdit, productNameEdit, remarkEdit, shipmentPortEdit, priceEdit,
                minOrderEdit);
    }


    /**
     * Puts the detail into the arguments as a Parcelable under "value" and the time flag under
     * "isAdd". Nothing in this class reads them back, so any reader must use these exact keys.
     */
    public static NormalQuotationReeditFragment newInstance(NormalQuotationDetail value, boolean time) {
        NormalQuotationReeditFragment fragment = new NormalQuotationReeditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", value);
        bundle.putBoolean("isAdd", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing when the detail is null or has no product name. Otherwise it writes the basic
     * fields, opens the extra-details and sample sections according to the data, and ends by
     * focusing the product name.
     */
    private void fillData(NormalQuotationDetail detail) {
        if (detail == null || TextUtils.isEmpty(detail.prodName)) {
            return;
        }
        productNameEdit.setText(detail.prodName);
        productModelEdit.setText(detail.prodModel);
        remarkEdit.setText(detail.remark);
        shipmentTypeEdit.setText(detail.shipmentType);
        shipmentPortEdit.setText(detail.shipmentPort);
        priceEdit.setText(detail.prodPrice);
        priceUnitView.setText(detail.prodPriceUnit_pro);
        if (!TextUtils.isEmpty(detail.prodPricePacking_pro)) {
            packingView.setText(detail.prodpricePacking_pro_zh);
        }
        if (!TextUtils.isEmpty(detail.prodMinnumOrderType_pro)) {
            minOrderTypeView.setText(detail.prodMinnumOrderType_pro_zh);
        }
        minOrderEdit.setText(detail.prodMinnumOrder);
        paymentTermEdit.setText(detail.paymentTerm_pro);
        // The extra-details section is hidden and unchecked only when all six fields are empty. If
        // only leadTime is "15", the section opens and leadTimeEdit shows "15".
        if (TextUtils.isEmpty(detail.quoteExpiredDate) && TextUtils.isEmpty(detail.leadTime) && TextUtils.isEmpty(detail.deliveryMethod_pro) && TextUtils.isEmpty(detail.packaging) && TextUtils.isEmpty(detail.qualityInspection) && TextUtils.isEmpty(detail.documents)) {
            extraDetailsLayout.setVisibility(View.GONE);
            extraDetailsCheck.setChecked(false);
        } else {
            extraDetailsCheck.setChecked(true);
            extraDetailsLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(detail.quoteExpiredDate)) {
                // Stores the reformatted date back into the detail's quoteExpiredDate_zh, so the
                // presenter's shared object changes as a side effect.
                detail.quoteExpiredDate_zh = DensityUtil.formatDate(detail.quoteExpiredDate, "yyyy-MM-dd");
                expiryDateEdit.setText(detail.quoteExpiredDate_zh);
            }
            // Unlike its neighbours, leadTime is written raw and without an emptiness check.
            leadTimeEdit.setText(detail.leadTime);
            if (!TextUtils.isEmpty(detail.deliveryMethod_pro)) {
                deliveryMethodEdit.setText(detail.deliveryMethod_pro_zh);
            }
            if (!TextUtils.isEmpty(detail.packaging)) {
                packagingEdit.setText(detail.packaging_zh);
            }
            if (!TextUtils.isEmpty(detail.qualityInspection)) {
                inspectionEdit.setText(detail.qualityInspection_zh);
            }
            if (!TextUtils.isEmpty(detail.documents)) {
                documentsEdit.setText(detail.documents_zh);
            }
        }
        // Calling equals on the literal "1" avoids a null dereference. Any other value, null
        // included, counts as no sample.
        if ("1".equals(detail.sampleProvide)) {
            sampleCheck.setChecked(true);
            sampleLayout.setVisibility(View.VISIBLE);
            sampleDetailLayout.setVisibility(View.VISIBLE);
            sampleDetailCheck.setChecked(true);
            // Frequency is checked only when sampleFre is "1" too; otherwise the box keeps its
            // state from inflation.
            if ("1".equals(detail.sampleFre)) {
                sampleFreqCheck.setChecked(true);
            }
        } else {
            // Only the section is hidden; sampleCheck keeps whatever state it had.
            sampleLayout.setVisibility(View.GONE);
        }
        productNameEdit.requestFocus();
    }

    @Override
    public void showErrorResource(int resource_id) {
        // Dismisses the shared loading dialog before the toast so the error isn't hidden behind
        // it; showErrorMessage does the same.
        LoadingDialog.getInstance().dismiss();
        DialogHelper.showShortToastResource(resource_id);
    }

    @Override
    public EditText getInspectionEdit() {
        return inspectionEdit;
    }

    @Override
    public TextView getPriceUnitView() {
        return priceUnitView;
    }

    @Override
    public void scrollToBottom() {
        // Scrolls down by the scroll view's own visible height.
        scrollView.scrollBy(0, scrollView.getHeight());
    }

    @Override
    public EditText getMinOrderEdit() {
        return minOrderEdit;
    }

    @Override
    public EditText getProductModelEdit() {
        return productModelEdit;
    }

    @Override
    public void showBasicPanel() {
        // The two panels are exclusive. This acts only when the basic panel is not already
        // visible, so a repeat call leaves things as they are.
        if (basicPanel.getVisibility() != View.VISIBLE) {
            basicPanel.setVisibility(View.VISIBLE);
            advancedPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAdvancedPanel() {
        if (advancedPanel.getVisibility() != View.VISIBLE) {
            advancedPanel.setVisibility(View.VISIBLE);
            basicPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public EditText getShipmentPortEdit() {
        return shipmentPortEdit;
    }

    @Override
    public EditText getPackagingEdit() {
        return packagingEdit;
    }

    @Override
    public EditText getLeadTimeEdit() {
        return leadTimeEdit;
    }

    @Override
    public TextView getPackingView() {
        return packingView;
    }

    @Override
    public EditText getPaymentTermEdit() {
        return paymentTermEdit;
    }

    @Override
    public void toggleSampleFreq() {
        // Inverts the current state with no other effect and does not notify the presenter.
        sampleFreqCheck.setChecked(!sampleFreqCheck.isChecked());
    }

    @Override
    public CheckBox getSampleDetailCheck() {
        return sampleDetailCheck;
    }

    @Override
    public CheckBox getSampleFreqCheck() {
        return sampleFreqCheck;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public NormalQuotationReeditFragment getFragment() {
        return this;
    }

    @Override
    public TextView getMinOrderTypeView() {
        return minOrderTypeView;
    }

    @Override
    public void onSaveSuccess() {
        LoadingDialog.getInstance().dismiss();
        DialogHelper.showToastResource(R.string.q60);
        Intent intent = new Intent();
        intent.putExtra("success", true);
        // Sets result code 1 with the "success" extra true, then closes the host activity, so the
        // caller sees this result in its onActivityResult.
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    public void toggleSampleDetail() {
        // Closing also unchecks frequency, so no hidden choice stays set. Only opening notifies
        // the presenter through onFieldChanged.
        if (sampleDetailCheck.isChecked()) {
            sampleDetailCheck.setChecked(false);
            sampleFreqCheck.setChecked(false);
            sampleDetailLayout.setVisibility(View.GONE);
        } else {
            sampleDetailLayout.setVisibility(View.VISIBLE);
            sampleDetailCheck.setChecked(true);
            presenter.onFieldChanged();
        }
    }

    @Override
    public EditText getRemarkEdit() {
        return remarkEdit;
    }

    @Override
    public EditText getProductNameEdit() {
        return productNameEdit;
    }

    @Override
    public CheckBox getExtraDetailsCheck() {
        return extraDetailsCheck;
    }

    @Override
    public void showErrorMessage(String msg) {
        LoadingDialog.getInstance().dismiss();
        DialogHelper.showShortToast(msg);
    }

    @Override
    public EditText getPriceEdit() {
        return priceEdit;
    }

    public ImageView getHeaderIcon() {
        return headerIcon;
    }

    @Override
    public EditText getShipmentTypeEdit() {
        return shipmentTypeEdit;
    }

    @Override
    public void toggleExtraDetails() {
        // Hiding the section keeps the text in its fields. As with the other toggles, the
        // presenter is told only when the section opens.
        if (extraDetailsCheck.isChecked()) {
            extraDetailsCheck.setChecked(false);
            extraDetailsLayout.setVisibility(View.GONE);
        } else {
            extraDetailsCheck.setChecked(true);
            extraDetailsLayout.setVisibility(View.VISIBLE);
            presenter.onFieldChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees the result first, then PhotoPicker gets the same arguments to handle
        // its own requests.
        presenter.handleActivityResult(requestCode, resultCode, data);
        PhotoPicker.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before any view exists, so init and the photo callback
        // can't rely on bound widgets.
        presenter = new ReeditQuotationPresenter(this);
        presenter.init();
        PhotoPicker.setPickCallback(presenter.getPhotoHelper(), true);
    }

    /**
     * bindViews must run before fillData because fillData writes to the fields it finds.
     * presenter.loadData runs last, after the form holds the saved detail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These instrumentation calls bracket view creation; the same begin/end pattern wraps
        // super in onResume and onStart.
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View root = inflater.inflate(R.layout.P6, container, false);
        bindViews(root);
        fillData(presenter.getQuotationDetail());
        presenter.loadData();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return root;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public EditText getDeliveryMethodEdit() {
        return deliveryMethodEdit;
    }

    @Override
    public void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public EditText getExpiryDateEdit() {
        return expiryDateEdit;
    }

    @Override
    public ImageView getFirstPhotoView() {
        return firstPhotoView;
    }

    /**
     * Hides the error row only when its text equals this resource's string. If another error is
     * showing, the row stays visible.
     */
    @Override
    public void hideErrorIfMatches(int resource_id) {
        if (errorView.getText().toString().equals(getString(resource_id))) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(int str) {
        ToastUtils.showCentered(getContext(), getString(str),0);
    }

    @Override
    public void toggleSample() {
        // Closing hides sampleLayout but leaves sampleDetailCheck and sampleFreqCheck unchanged;
        // opening notifies the presenter.
        if (sampleCheck.isChecked()) {
            sampleCheck.setChecked(false);
            sampleLayout.setVisibility(View.GONE);
        } else {
            sampleCheck.setChecked(true);
            sampleLayout.setVisibility(View.VISIBLE);
            presenter.onFieldChanged();
        }
    }

    @Override
    public ImageView getSecondPhotoView() {
        return secondPhotoView;
    }

    @Override
    public EditText getDocumentsEdit() {
        return documentsEdit;
    }
}
