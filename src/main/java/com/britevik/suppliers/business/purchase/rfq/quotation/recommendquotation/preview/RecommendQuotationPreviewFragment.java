/*
 * Shows a read-only summary of an EntrustQuotation before it is submitted. onCreate builds the
 * presenter and has it read the quotation from the arguments. onCreateView inflates the layout,
 * styles the title bar with a visible submit button, passes the submit and back views to the
 * presenter, and then fills the fields. The photo comes from a local file path first, otherwise
 * from a remote image, and is hidden otherwise. The additional-info block shows only when the
 * additional flag is "1" and at least one of remark, payment term, shipment type or shipment port
 * is set.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.preview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.purchase.EntrustQuotation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RecommendQuotationPreviewFragment extends BaseFragment implements RecommendQuotationPreviewContract.ViewContract {
    private RecommendQuotationPreviewContract.PresenterContract presenter;

    private ImageView productImageView;
    private TextView productNameView;
    private TextView extraLabel;
    private ImageView productPhotoView;
    private TextView priceView;
    private TextView minOrderView;
    private TextView paymentTermView;
    private TextView leadTimeView;
    private TextView shipmentView;
    private String placeholderText;
    private LinearLayout remarkLayout;
    private LinearLayout paymentTermLayout;
    private LinearLayout shipmentLayout;
    private LinearLayout additionalInfoLayout;
    private RelativeLayout titleBar;
    private TextView submitButton;
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView remarkView;
    private ScrollView scrollView;

    /**
     * The key "value" must match the one the presenter reads in loadQuotation.
     */
    public static RecommendQuotationPreviewFragment newInstance(EntrustQuotation quotation) {
        RecommendQuotationPreviewFragment fragment = new RecommendQuotationPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", quotation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here, before onCreateView, lets populateViews find the quotation already set.
        presenter = new RecommendQuotationPreviewPresenter(this);
        presenter.loadQuotation();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View inflate = inflater.inflate(R.layout.T6, container, false);
        bindViews(inflate);
        populateViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return inflate;
    }

    private void bindViews(View inflate) {
        productImageView = inflate.findViewById(R.id.Ab);
        backLayout = inflate.findViewById(R.id.wb);
        // The presenter's click listener routes by id, so this view must keep R.id.Qb for submit
        // and the back layout must keep R.id.wb.
        submitButton = inflate.findViewById(R.id.Qb);
        titleText = inflate.findViewById(R.id.Kb);
        titleBar = inflate.findViewById(R.id.O30);
        titleText.setText(R.string.K10);
        titleText.setTextColor(getResources().getColor(R.color.F0));

        submitButton.setText(R.string.Cd0);

        submitButton.setTextColor(getResources().getColorStateList(R.color.J));

        submitButton.setVisibility(View.VISIBLE);

        submitButton.setBackgroundResource(R.drawable.U2);
        productImageView.setImageResource(R.drawable.zr);

        backLayout.setBackgroundResource(R.drawable.U2);

        titleBar.setBackgroundColor(getResources().getColor(R.color.E5));

        productNameView = inflate.findViewById(R.id.pY);
        extraLabel = inflate.findViewById(R.id.yY);
        productPhotoView = inflate.findViewById(R.id.jY);

        priceView = inflate.findViewById(R.id.NY);
        minOrderView = inflate.findViewById(R.id.vY);
        paymentTermView = inflate.findViewById(R.id.sY);
        leadTimeView = inflate.findViewById(R.id.iY);
        shipmentView = inflate.findViewById(R.id.nY);
        remarkLayout = inflate.findViewById(R.id.xY);
        paymentTermLayout = inflate.findViewById(R.id.rY);
        shipmentLayout = inflate.findViewById(R.id.mY);
        additionalInfoLayout = inflate.findViewById(R.id.dY);

        // Called after the submit and back lookups so the presenter receives real views.
        presenter.bindClickListeners(submitButton, backLayout);


    }


    private void populateViews() {

        // With no quotation every field keeps the layout's defaults, including the visibility of
        // the additional section.
        if (presenter.getQuotation() == null) {
            return;
        }

        productNameView.setText(presenter.getQuotation().prodName);
        // Same precedence as the presenter's upload step: a local file path wins over prodImg.
        // decodeFile reads the file synchronously on the UI thread.
        if (!TextUtils.isEmpty(presenter.getQuotation().mFilePath)) {
            productPhotoView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(presenter.getQuotation().mFilePath));
        } else if (!TextUtils.isEmpty(presenter.getQuotation().prodImg)) {
            ImageLoader2.loadImage(getContext(), presenter.getQuotation().prodImg, productPhotoView);

        } else {
            productPhotoView.setVisibility(View.GONE);

        }
        // Builds "price unit/packing"; for example price "12.5", unit "USD" and packing "Box" give
        // "12.5 USD/Box". Java string concatenation renders a null field as "null".
        priceView.setText(presenter.getQuotation().prodPrice + " " + presenter.getQuotation().prodPriceUnit_pro + "/" + presenter.getQuotation().prodpricePacking_pro_zh);
        minOrderView.setText(presenter.getQuotation().prodMinnumOrder + " " + presenter.getQuotation().prodMinnumOrderType_pro_zh);
        // The lead-time number is followed by a unit taken from a string resource.
        leadTimeView.setText(presenter.getQuotation().leadTime + " " + getString(R.string.Eu0));
        // The constant sits on the left, so a null flag simply takes the hidden branch.
        if ("1".equals(presenter.getQuotation().mAddtional)) {
            // Only when all four optional values are empty is the whole section hidden; otherwise
            // each row decides its own visibility below.
            if (TextUtils.isEmpty(presenter.getQuotation().remark) && TextUtils.isEmpty(presenter.getQuotation().paymentTerm_pro_zh)
                    && TextUtils.isEmpty(presenter.getQuotation().shipmentType) && TextUtils.isEmpty(presenter.getQuotation().shipmentPort)) {
                additionalInfoLayout.setVisibility(View.GONE);
            } else {
                additionalInfoLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(presenter.getQuotation().remark)) {
                    remarkLayout.setVisibility(View.GONE);
                } else {
                    remarkLayout.setVisibility(View.VISIBLE);

                    extraLabel.setText(presenter.getQuotation().remark);
                }
                if (TextUtils.isEmpty(presenter.getQuotation().paymentTerm_pro_zh)) {
                    paymentTermLayout.setVisibility(View.GONE);
                } else {
                    paymentTermLayout.setVisibility(View.VISIBLE);

                    paymentTermView.setText(presenter.getQuotation().paymentTerm_pro_zh);
                }
                // Shipment row cases: neither value set hides it; port only shows the port; type
                // only shows shipmentType_zh; both show "type/port", for example "FOB/Shanghai".
                // The test uses shipmentType, but the text uses shipmentType_zh.
                if (TextUtils.isEmpty(presenter.getQuotation().shipmentType)) {
                    if (TextUtils.isEmpty(presenter.getQuotation().shipmentPort)) {
                        shipmentLayout.setVisibility(View.GONE);
                    } else {
                        shipmentLayout.setVisibility(View.VISIBLE);

                        shipmentView.setText(presenter.getQuotation().shipmentPort);
                    }
                } else {
                    shipmentLayout.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(presenter.getQuotation().shipmentPort)) {
                        shipmentView.setText(presenter.getQuotation().shipmentType_zh);
                    } else {
                        shipmentView.setText(presenter.getQuotation().shipmentType_zh + "/" + presenter.getQuotation().shipmentPort);

                    }
                }
            }
        } else {
            // When the flag is not "1" the section is hidden even if remark or shipment fields are
            // filled.
            additionalInfoLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public RecommendQuotationPreviewFragment getFragment() {
        return this;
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
}
