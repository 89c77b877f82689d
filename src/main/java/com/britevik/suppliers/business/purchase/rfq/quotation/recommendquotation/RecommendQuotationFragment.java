/*
 * Hosts the recommended-quotation form screen. In onCreate it builds its presenter, starts it and
 * registers the presenter's photo listener with PhotoPicker. In onCreateView it inflates the
 * layout, looks up every widget, hands them to the presenter, and prefills the unit, packing and
 * min-order-type labels from the presenter's quotation. After that the presenter drives the screen
 * through the view-contract getters and display methods. Activity results go to the presenter
 * first and then to PhotoPicker.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirator.britevik.takephoto.picker.PhotoPicker;
import com.britevik.future.toast.ToastUtils;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;
import com.britevik.suppliers.widget_common.view.product.ResizeLinearLayout;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RecommendQuotationFragment extends BaseFragment implements RecommendQuotationContract.ViewContract {
    /**
     * Created in onCreate, which runs before onCreateView, so bindViews can rely on it being set.
     */
    private RecommendQuotationContract.PresenterContract presenter;

    private LinearLayout emptyViewLayout;
    private TextView unitLabel, minOrderLabel, packingLabel, leadTimeLabel;
    private LinearLayout headerLayout;
    private ImageView iconImage;
    private TextView titleText;
    private ResizeLinearLayout resizeLayout;

    private EditText priceInput;
    private EditText minOrderInput;
    private TextView priceUnitView;
    private TextView packingView;
    private EditText leadTimeInput;
    private TextView minOrderTypeView;
    private EditText descriptionInput;
    private TextView priceLabel;
    private LinearLayout priceLayout;
    private RelativeLayout packingLayout;
    private CheckBox agreeCheckBox;
    private LinearLayout additionalInfoLayout;
    private ScrollView scrollView;
    private EditText quantityInput;
    private ImageView photoView;
    private ImageView secondPhotoView;
    private EditText paymentTermInput;
    private EditText remarkInput;
    private EditText shipmentInput;
    private TextView remarkLabel;
    private LinearLayout contentLayout;

    /**
     * The argument keys "rfqid" and "data" are plain strings; any reader of these arguments has to
     * use the same literals.
     */
    public static RecommendQuotationFragment newInstance(String rfqId, RfqNeedInfo data) {
        RecommendQuotationFragment fragment = new RecommendQuotationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rfqid", rfqId);
        bundle.putParcelable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onCreateView, because bindViews calls attachViews and getQuotation on
        // this presenter.
        presenter = new RecommendQuotationPresenter(this);
        presenter.start();

        PhotoPicker.setPickCallback(presenter.getPriceInfo(), true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The NBS begin/end calls bracket inflation and binding so the instrumentation times the
        // whole view creation.
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View inflate = inflater.inflate(R.layout.S6, container, false);
        bindViews(inflate);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return inflate;
    }

    private void bindViews(View inflate) {

        // The shared header views get this screen's icon, background and title here rather than in
        // the layout.
        iconImage = inflate.findViewById(R.id.Ab);
        headerLayout = inflate.findViewById(R.id.wb);
        titleText = inflate.findViewById(R.id.Kb);
        resizeLayout = inflate.findViewById(R.id.lY);
        emptyViewLayout = inflate.findViewById(R.id.D00);
        unitLabel = inflate.findViewById(R.id.E00);
        minOrderLabel = inflate.findViewById(R.id.F00);
        contentLayout = inflate.findViewById(R.id.ld0);
        packingLabel = inflate.findViewById(R.id.md0);
        leadTimeLabel = inflate.findViewById(R.id.nd0);

        iconImage.setImageResource(R.drawable.yr);
        headerLayout.setBackgroundResource(R.drawable.T2);
        titleText.setText(R.string.Fy);

        scrollView = inflate.findViewById(R.id.zY);
        priceLabel = inflate.findViewById(R.id.fY);
        priceInput = inflate.findViewById(R.id.oY);
        minOrderInput = inflate.findViewById(R.id.MY);
        priceUnitView = inflate.findViewById(R.id.gY);
        packingView = inflate.findViewById(R.id.OY);
        leadTimeInput = inflate.findViewById(R.id.uY);
        minOrderTypeView = inflate.findViewById(R.id.vY);
        descriptionInput = inflate.findViewById(R.id.hY);
        priceLayout = inflate.findViewById(R.id.cY);
        packingLayout = inflate.findViewById(R.id.eY);
        agreeCheckBox = inflate.findViewById(R.id.bY);
        quantityInput = inflate.findViewById(R.id.wY);
        photoView = inflate.findViewById(R.id.jY);
        secondPhotoView = inflate.findViewById(R.id.kY);
        paymentTermInput = inflate.findViewById(R.id.qY);
        remarkInput = inflate.findViewById(R.id.AY);
        shipmentInput = inflate.findViewById(R.id.tY);
        remarkLabel = inflate.findViewById(R.id.CY);
        additionalInfoLayout = inflate.findViewById(R.id.BY);

        // Runs only after every findViewById above, since the presenter keeps these references.
        // leadTimeInput is passed in both the leadTimeText slot and the leadTimeInput slot.
        presenter.attachViews(
                resizeLayout,
                unitLabel, minOrderLabel, packingLabel, leadTimeLabel,
                headerLayout,
                priceLabel, priceLayout,
                quantityInput,
                photoView,
                secondPhotoView,
                priceUnitView, packingView, leadTimeInput, paymentTermInput, remarkInput,
                priceInput, minOrderInput, leadTimeInput,
                descriptionInput,
                shipmentInput
        );


        // The unit label is overwritten only when the quotation has a non-empty unit, so the
        // layout's default text stays otherwise.
        if (!TextUtils.isEmpty(presenter.getQuotation().prodPriceUnit_pro)) {
            priceUnitView.setText(presenter.getQuotation().prodPriceUnit_pro);
        }
        // The guard tests prodpricePacking_pro but displays the _zh fields; both the packing and
        // min-order-type labels change only when that packing value is non-empty.
        if (!TextUtils.isEmpty(presenter.getQuotation().prodpricePacking_pro)) {
            packingView.setText(presenter.getQuotation().prodpricePacking_pro_zh);
            minOrderTypeView.setText(presenter.getQuotation().prodMinnumOrderType_pro_zh);
        }
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public EditText getPriceInput() {
        return priceInput;
    }

    @Override
    public EditText getMinOrderInput() {
        return minOrderInput;
    }

    @Override
    public EditText getLeadTimeInput() {
        return leadTimeInput;
    }

    @Override
    public EditText getDescriptionInput() {
        return descriptionInput;
    }

    @Override
    public RelativeLayout getPackingLayout() {
        return packingLayout;
    }

    @Override
    public TextView getPriceUnitView() {
        return priceUnitView;
    }

    @Override
    public void showMessage(int stringResource) {

        // Resolves the resource to text and shows it as a short toast centered on screen.
        ToastUtils.showCentered(getContext(), getString(stringResource), Toast.LENGTH_SHORT);
    }

    @Override
    public CheckBox getAgreeCheckBox() {
        return agreeCheckBox;
    }

    @Override
    public TextView getMinOrderTypeView() {
        return minOrderTypeView;
    }

    @Override
    public void showEmptyView() {
        // The empty and content layouts are kept mutually exclusive; the guard skips the work when
        // the empty view already shows.
        if (emptyViewLayout.getVisibility() != View.VISIBLE) {
            emptyViewLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContentView() {
        // Mirror of showEmptyView: the swap happens only if the content layout is not yet visible.
        if (contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public TextView getPackingView() {
        return packingView;
    }

    @Override
    public EditText getQuantityInput() {
        return quantityInput;
    }

    @Override
    public EditText getRemarkInput() {
        return remarkInput;
    }

    @Override
    public EditText getPaymentTermInput() {
        return paymentTermInput;
    }

    @Override
    public Activity getHostActivity() {
        // Fragment.getActivity returns null while the fragment is detached, so callers get null in
        // that state.
        return getActivity();
    }

    @Override
    public RecommendQuotationFragment getFragment() {
        return this;
    }

    @Override
    public void hideAdditionalInfo() {
        // The view contract has no matching method to show this section again.
        additionalInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public ImageView getPhotoView() {
        return photoView;
    }

    @Override
    public ImageView getSecondPhotoView() {
        return secondPhotoView;
    }

    @Override
    public EditText getShipmentInput() {
        return shipmentInput;

    }

    /**
     * Before the first layout pass the child's getBottom is 0, so calling this too early leaves
     * the scroll position unchanged.
     */
    @Override
    public void scrollToBottom() {
        // The y offset is the bottom of the scroll view's content. ScrollView clamps scrollTo to
        // its content range.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getBottom());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        presenter.handleActivityResult(requestCode, resultCode, data);
        PhotoPicker.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // NBS resume and start hooks wrap the super calls so the instrumentation measures the
        // lifecycle step itself.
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

}
