/*
 * Shows the detail page of one request for quotation as the passive view of a presenter, which is
 * built with this fragment and fills every text, image and visibility through the view-interface
 * methods. Arguments packed by newInstance go to the presenter in onCreate, widgets are looked up
 * in onCreateView, and the presenter is then given the host activity and asked to load in
 * onActivityCreated. showRfqDetailContent renders the buyer block, chosen by membership flags,
 * plus preferred keywords, catalogs and related requests. Three tabs jump to the info, buyer and
 * related sections, and a scroll listener keeps the highlighted tab in step with the scroll
 * position.
 */
package com.britevik.suppliers.business.purchase.rfq.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.ViewClickTracker;

import com.britevik.future.country.view.FutureNationalFlagView;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.discovery.SpaceItemDecoration;
import com.britevik.suppliers.business.mail.detail.AttachmentAdapter;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.business.service.advance.form.JoinAdvanceSupplierFormActivity;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.purchase.BuyerInfo;
import com.britevik.suppliers.module.purchase.RfqDetailContent;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.circulatebanner.BannerAdapter2;
import com.britevik.widget.circulatebanner.CirculateBanner;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Every widget field is assigned only in bindViews, which runs from onCreateView, so any
 * view-interface method that touches a widget must come after the view is created or it
 * dereferences null.
 */
@NBSInstrumented
public class RFQInfoFragment extends BaseFragment implements RfqInfoView {
    public static final int REQUEST_CODE = 100;
    private ImageView backButton;
    private NestedScrollView scrollView;
    private FutureNationalFlagView flagView;
    private Button submitButton;
    private Button contactButton;
    private CirculateBanner banner;
    private ImageView statusIcon;
    private LinearLayout headerRow;
    private LinearLayout keywordsSection;
    private LinearLayout buyerSection;
    private LinearLayout attachmentsContainer;
    private LinearLayout packagingRow;
    private LinearLayout catalogsRow;
    private RelativeLayout offerBar;
    private LinearLayout quantityRow;
    private LinearLayout paymentTermsRow;
    private LinearLayout attachmentRow;
    private LinearLayout deliveryTermsRow;
    private LinearLayout keywordsRow;
    private LinearLayout contactRow;
    private LinearLayout description;
    private LinearLayout shippingRow;
    private LinearLayout infoRow;
    private LinearLayout budgetRow;
    private LinearLayout tradeRow;
    private LinearLayout favoriteContainer;
    private LinearLayout remarkRow;
    private LinearLayout relatedSection;
    private LinearLayout deadlineRow;
    private TextView tabInfo;
    private TextView tabBuyer;
    private TextView tabRelated;
    private LinearLayout infoSection;
    private TextView headerTitle;
    private TextView statusText;
    private TextView subtitleText;
    private TextView expiryText;

    private TextView priceText;
    private TextView tradeTermText;
    private TextView deadlineText;
    private TextView locationText;
    private TextView supplierText;
    private TextView remarkText;

    private TextView categoryText;
    private TextView deliveryText;
    private TextView packagingText;

    private TextView shippingText;
    private TextView tradeText;
    private TextView dateText;
    private View dividerView;
    private TextView deliveryTextValue;
    private LinearLayout footerRow;
    private LinearLayout buyerContent;
    private TextView minorPayment;
    private LinearLayout joinPromptBlock;
    private TextView joinPromptText;
    private TextView joinPromptAction;
    private TextView vehicleCategory;

    private View tabInfoIndicator;
    private View tabBuyerIndicator;
    private View tabRelatedIndicator;

    private RelativeLayout relatedHeader;

    /**
     * Built during construction with this fragment as its view, so it already exists when onCreate
     * forwards the arguments; the click listeners reach it through presenterOf.
     */
    private RfqInfoPresenter presenter = new RFQInfoFragmentPresenterImpl(this);
    private RecyclerView attachmentList;
    private SupplierPageEmptyView emptyView;
    private SupplierProgressBar progressBar;
    private RecyclerView relatedList;
    private FlowLayout keywordsFlow;
    private FlowLayout catalogsFlow;
    @Override
    public void showQuantity(String quantity) {
        headerTitle.setText(quantity);

    }

    /**
     * Like most setters here, the int goes straight to setVisibility, so callers must pass
     * View.VISIBLE, View.INVISIBLE or View.GONE; this one controls the deadline row.
     */
    @Override
    public void setButtonBackground(int visibility) {
        deadlineRow.setVisibility(visibility);
    }

    /**
     * Toggles the status icon next to the header, not a text colour.
     */
    @Override
    public void setPriceTextColor(int visibility) {
        statusIcon.setVisibility(visibility);
    }

    @Override
    public void setBackgroundRes(int resId) {

    }

    @Override
    public void setHeaderVisibility(int visibility) {
        this.contactButton.setVisibility(visibility);
    }

    @Override
    public void setListVisibility(int visibility) {
        description.setVisibility(visibility);
    }

    @Override
    public void setMinorTextVisibility(int visibility) {

    }

    @Override
    public void setContentVisibility(int visibility) {
        this.expiryText.setVisibility(visibility);
    }

    /**
     * footerRow is also driven by setSwitchState, so whichever of the two the presenter calls last
     * decides its visibility.
     */
    @Override
    public void setSecondaryTextRes(int visibility) {
        footerRow.setVisibility(visibility);
    }

    @Override
    public void setProgressVisibility(int visibility) {
        shippingRow.setVisibility(visibility);
    }

    @Override
    public void setRowVisibility(int visibility) {
        paymentTermsRow.setVisibility(visibility);
    }

    /**
     * The string is handed to ImageLoader2 as an image source and drawn into the flag view of the
     * header, not the buyer section's flag, which is a separate view.
     */
    @Override
    public void showUnit(String unit) {
        ImageLoader2.loadImage(getContext(), unit, flagView);
    }

    /**
     * Static accessor used by the anonymous click listener and the empty-view lambda to reach the
     * presenter.
     */
    static RfqInfoPresenter presenterOf(RFQInfoFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Looks up every widget in the inflated layout and wires the listeners, then sets up the tabs;
     * resetTabs, bindListeners and selectTab run last because they need the tab views and the
     * scroll view already assigned.
     */
    private void bindViews(View view){
        this.backButton =  view.findViewById(R.id.R3);
        // clickListener is a field initializer, so it is already non-null here even though it is
        // declared further down; all field initializers run when the fragment is constructed.
        this.backButton.setOnClickListener(clickListener);
        this.headerRow =  view.findViewById(R.id.HE);
        this.headerTitle =  view.findViewById(R.id.zv0);
        this.statusIcon =  view.findViewById(R.id.Uu);
        this.statusText =  view.findViewById(R.id.Fv0);
        this.subtitleText =  view.findViewById(R.id.I20);
        this.expiryText =  view.findViewById(R.id.p20);
        this.priceText =  view.findViewById(R.id.w20);
        this.tradeTermText =  view.findViewById(R.id.C20);
        this.deadlineText =  view.findViewById(R.id.W20);
        this.locationText =  view.findViewById(R.id.S20);
        this.supplierText =  view.findViewById(R.id.v20);
        this.remarkText = view.findViewById(R.id.O20);
        this.categoryText =  view.findViewById(R.id.H20);
        this.deliveryText =  view.findViewById(R.id.U20);
        this.packagingText =  view.findViewById(R.id.y20);
        this.shippingText =  view.findViewById(R.id.M20);
        this.tradeText =  view.findViewById(R.id.r20);
        this.dateText =  view.findViewById(R.id.t20);
        this.deliveryTextValue =  view.findViewById(R.id.A20);
        this.minorPayment =  view.findViewById(R.id.Q20);
        this.vehicleCategory =  view.findViewById(R.id.E20);

        this.infoRow =  view.findViewById(R.id.B20);
        this.deliveryTermsRow =  view.findViewById(R.id.V20);
        this.paymentTermsRow = view.findViewById(R.id.R20);
        this.remarkRow =  view.findViewById(R.id.u20);
        this.quantityRow =  view.findViewById(R.id.N20);
        this.budgetRow =  view.findViewById(R.id.G20);
        this.attachmentRow =  view.findViewById(R.id.T20);
        this.deadlineRow = view.findViewById(R.id.J20);
        this.shippingRow =  view.findViewById(R.id.x20);
        this.packagingRow =  view.findViewById(R.id.L20);
        this.contactRow =  view.findViewById(R.id.q20);
        this.tradeRow =  view.findViewById(R.id.s20);
        this.dividerView = view.findViewById(R.id.K20);
        this.description = view.findViewById(R.id.z20);
        this.footerRow =  view.findViewById(R.id.P20);
        this.flagView =  view.findViewById(R.id.o20);
        this.submitButton =  view.findViewById(R.id.n20);
        this.contactButton =  view.findViewById(R.id.F20);
        this.banner = view.findViewById(R.id.SO);
        this.offerBar = view.findViewById(R.id.D20);
        this.favoriteContainer = view.findViewById(R.id.m20);
        this.attachmentsContainer =  view.findViewById(R.id.GO);
        this.attachmentList =view.findViewById(R.id.v3);
        // The same listener serves the back button and the four views below it, and its onClick
        // tells them apart by view id.
        this.submitButton.setOnClickListener(clickListener);
        this.contactButton.setOnClickListener(clickListener);
        this.offerBar.setOnClickListener(clickListener);
        this.favoriteContainer.setOnClickListener(clickListener);
        this.emptyView = view.findViewById(R.id.I4);
        this.progressBar = view.findViewById(R.id.vQ);
        // Any link or refresh tap on the empty page reloads the detail through the presenter.
        this.emptyView.setLinkOrRefreshOnClickListener(emptyView2LinkOrRefreshClickListener);
        this.tabInfo = view.findViewById(R.id.lS);
        this.tabInfoIndicator = view.findViewById(R.id.kS);
        this.tabBuyer = view.findViewById(R.id.p6);
        this.tabBuyerIndicator = view.findViewById(R.id.o6);
        this.relatedHeader = view.findViewById(R.id.o30);
        this.tabRelated = view.findViewById(R.id.p30);
        this.tabRelatedIndicator = view.findViewById(R.id.n30);
        this.scrollView = view.findViewById(R.id.fd0);
        this.infoSection = view.findViewById(R.id.bS);
        this.buyerSection = view.findViewById(R.id.m6);
        this.relatedSection = view.findViewById(R.id.Y20);

        this.buyerContent = view.findViewById(R.id.n6);
        this.joinPromptBlock = view.findViewById(R.id.w1);
        this.joinPromptText = view.findViewById(R.id.NL);
        this.joinPromptAction = view.findViewById(R.id.x1);

        this.keywordsSection = view.findViewById(R.id.q6);
        this.keywordsRow = view.findViewById(R.id.pQ);
        this.catalogsRow = view.findViewById(R.id.nf);
        this.keywordsFlow = view.findViewById(R.id.ob0);
        this.catalogsFlow = view.findViewById(R.id.nb0);
        this.relatedList = view.findViewById(R.id.q30);
        // selectTab resets the tabs again itself, and selecting tab 1 gives the info tab the
        // initial highlight before any scrolling happens.
        resetTabs();
        bindListeners();
        selectTab(1);
    }
    /**
     * Shows the row and sets the text only for a non-empty value; for null or "" the whole row is
     * set GONE and the text view keeps whatever it held before.
     */
    private void setOptionalText(TextView textView, View rowView, String value) {
        if(value ==null || TextUtils.isEmpty(value)){
            rowView.setVisibility(View.GONE);
        }else{
            rowView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    /**
     * Puts all three tabs back to the unselected colour and hides their indicators; getContext()
     * must be non-null, so this only works while the fragment is attached.
     */
    private void resetTabs(){
        tabInfo.setTextColor(getContext().getResources().getColor(R.color.N1));
        tabInfoIndicator.setVisibility(View.GONE);
        tabBuyer.setTextColor(getContext().getResources().getColor(R.color.N1));
        tabBuyerIndicator.setVisibility(View.GONE);
        tabRelated.setTextColor(getContext().getResources().getColor(R.color.N1));
        tabRelatedIndicator.setVisibility(View.GONE);
    }
    /**
     * 1 is the info tab, 2 the buyer tab and 3 the related tab; any other value leaves every tab
     * unhighlighted after a reset.
     */
    private  int currentTab = 1;
    /**
     * Highlights only the tab that matches currentTab, relying on resetTabs having cleared the
     * other two first.
     */
    private  void updateTabSelection(){
        if (currentTab == 1) {
            tabInfo.setTextColor(getContext().getResources().getColor(R.color.H0));
            tabInfoIndicator.setVisibility(View.VISIBLE);
        } else if (currentTab == 2) {
            tabBuyer.setTextColor(getContext().getResources().getColor(R.color.H0));
            tabBuyerIndicator.setVisibility(View.VISIBLE);
        } else if (currentTab == 3) {
            tabRelated.setTextColor(getContext().getResources().getColor(R.color.H0));
            tabRelatedIndicator.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The reset and re-highlight run even when the tab is unchanged, so each scroll event that
     * calls this repaints all three tabs.
     */
    private  void selectTab(int tabNumber) {
        if (currentTab != tabNumber) {
            currentTab = tabNumber;
        }
        resetTabs();
        updateTabSelection();
    }
    private void bindListeners() {
        tabInfo.setOnClickListener(v -> onInfoTabClick(v));
        tabBuyer.setOnClickListener(v -> onBuyerTabClick(v));
        tabRelated.setOnClickListener(v -> onRelatedTabClick(v));
        // The cast selects NestedScrollView's own listener type, since the lambda would otherwise
        // be ambiguous with the platform View.setOnScrollChangeListener overload.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));

    }


    /**
     * The flags are checked in a fixed priority: join-advance first, then pre-member, then hidden
     * buyer, and only when none holds are the buyer details shown. For example, if showPreMember
     * and buyerHide are both true, the pre-member message is displayed. Only the join-advance case
     * shows the action that opens the join form.
     */
    private void renderJoinState(RfqDetailContent content){
        if (content.showJoinAdvance()) {
            buyerContent.setVisibility(View.GONE);
            joinPromptBlock.setVisibility(View.VISIBLE);
            joinPromptText.setText(getString(R.string.Oe0));
            joinPromptAction.setVisibility(View.VISIBLE);
            joinPromptAction.setOnClickListener(v -> onJoinClick(v));
        } else if (content.showPreMember()) {
            buyerContent.setVisibility(View.GONE);
            joinPromptBlock.setVisibility(View.VISIBLE);
            joinPromptText.setText(getString(R.string.KW));
            joinPromptAction.setVisibility(View.GONE);

        } else if (content.buyerHide()) {
            buyerContent.setVisibility(View.GONE);
            joinPromptBlock.setVisibility(View.VISIBLE);
            joinPromptText.setText(getString(R.string.M7));
            joinPromptAction.setVisibility(View.GONE);

        } else {
            buyerContent.setVisibility(View.VISIBLE);
            // Buyer fields are filled only in this branch, so the hidden cases never touch the
            // buyer detail views.
            renderBuyerInfo(content);
            joinPromptBlock.setVisibility(View.GONE);
        }
    }
    /**
     * Looks its views up from getView() on each call and quits when the view does not exist. A
     * null BuyerInfo hides the whole buyer section. Each optional field sets its text and then
     * hides its direct parent row when the value is empty, so that layout nesting must be kept.
     */
    private void renderBuyerInfo(RfqDetailContent content){
        if (getView() == null)return;
        TextView buyerCompanyText = getView().findViewById(R.id.ec);
        TextView contactNameText = getView().findViewById(R.id.Cc);
        TextView verifyIcon = getView().findViewById(R.id.vH);
        // This local flag view shadows the field of the same name, so the header flag loaded by
        // showUnit is not touched here.
        FutureNationalFlagView flagView = getView().findViewById(R.id.Ts);
        TextView countryText = getView().findViewById(R.id.hd);
        TextView timeZoneText = getView().findViewById(R.id.Hf0);
        TextView businessTypesText = getView().findViewById(R.id.fc);
        TextView employeeRangeText = getView().findViewById(R.id.WD0);
        TextView favoriteNumberText = getView().findViewById(R.id.FP);
        TextView buyingReqFindingText = getView().findViewById(R.id.Zb);



        BuyerInfo buyerInfo = content.getBuyerInfo();
        if (buyerInfo != null){
            buyerSection.setVisibility(View.VISIBLE);
            buyerCompanyText.setText(buyerInfo.getComName());
            contactNameText.setText(buyerInfo.getContactUserName());
            // The verification badge is shown only when the buyer's email is flagged as verified.
            if (buyerInfo.getUserEmailVerifiedFlag()) {
                verifyIcon.setVisibility(View.VISIBLE);
            } else {
                verifyIcon.setVisibility(View.GONE);
            }
            ImageLoader2.loadImageFromFragment(this, buyerInfo.getCountryImageUrl(), flagView);
            countryText.setText(buyerInfo.getCountryOrRegion());
            timeZoneText.setText(buyerInfo.getTimeZone());

            businessTypesText.setText(buyerInfo.getComTypes());
            if(TextUtils.isEmpty(buyerInfo.getComTypes())){
                ((View)businessTypesText.getParent()).setVisibility(View.GONE);
            }
            employeeRangeText.setText(buyerInfo.getComRanges());
            if (TextUtils.isEmpty(buyerInfo.getComRanges())){
                ((View)employeeRangeText.getParent()).setVisibility(View.GONE);
            }
            favoriteNumberText.setText(buyerInfo.getPreferSuppliers());
            if (TextUtils.isEmpty(buyerInfo.getPreferSuppliers())){
                ((View)favoriteNumberText.getParent()).setVisibility(View.GONE);
            }
            buyingReqFindingText.setText(buyerInfo.getCompanyProfile());
            if (TextUtils.isEmpty(buyerInfo.getCompanyProfile())){
                ((View)buyingReqFindingText.getParent()).setVisibility(View.GONE);
            }
        }else {
            buyerSection.setVisibility(View.GONE);
        }

    }

    /**
     * Packs the values into the argument bundle under fixed keys; onCreate hands this same bundle
     * to presenter.restoreState, so any key renamed here must also change on the reading side. The
     * quotation id is stored under "quotationid".
     */
    public static RFQInfoFragment newInstance(String rfqId, String quoteSource, String isrecommend, String reqFrom, String quotationId, boolean isFromBroadcast, String messageId) {
        Bundle fragment = new Bundle();
        fragment.putString("rfqid", rfqId);
        fragment.putString("quoteSource", quoteSource);
        fragment.putString("isrecommend", isrecommend);
        fragment.putString("quotationid", quotationId);
        fragment.putString("reqFrom", reqFrom);
        fragment.putBoolean("isFromBroadcast", isFromBroadcast);
        fragment.putString("messageId", messageId);
        RFQInfoFragment fragment1 = new RFQInfoFragment();
        fragment1.setArguments(fragment);
        return fragment1;
    }
    /**
     * Hides the keywords section, then shows it again only when buyer info exists.
     * getPreferredKeywords and getPreferredCatalogs must return non-null lists, because isEmpty is
     * called on them directly. Each keyword and each catalog becomes one inflated chip added to
     * its flow layout, so three keywords produce three chips.
     */
    private void renderRecommendations(RfqDetailContent content){
        this.keywordsSection.setVisibility(View.GONE);
        BuyerInfo buyerInfo = content.getBuyerInfo();
        if (buyerInfo != null){

            keywordsSection.setVisibility(View.VISIBLE);
            if (!buyerInfo.getPreferredKeywords().isEmpty()){
                keywordsRow.setVisibility(View.VISIBLE);
                for (String keyword : buyerInfo.getPreferredKeywords()){
                    // Inflating with a null parent means the chip root's own layout_ attributes
                    // are not applied, and the flow layout assigns its default layout params.
                    FrameLayout keywordView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.l9, null);
                    TextView keywordText = keywordView.findViewById(R.id.Nj0);
                    keywordText.setText(keyword);
                    keywordsFlow.addView(keywordView);
                }
            }else {
                keywordsRow.setVisibility(View.GONE);
            }if (!buyerInfo.getPreferredCatalogs().isEmpty()){
                catalogsRow.setVisibility(View.VISIBLE);
                for (String catalog : buyerInfo.getPreferredCatalogs()){
                    FrameLayout keywordView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.l9, null);
                    TextView keywordText = keywordView.findViewById(R.id.Nj0);
                    keywordText.setText(catalog);
                    catalogsFlow.addView(keywordView);
                }
            }else {
                catalogsRow.setVisibility(View.GONE);
            }
        }
        // A non-empty related list gets a vertical linear layout, a divider drawn from a drawable
        // resource, and an adapter built from the list. Otherwise both the section and its header
        // are hidden, and the header is changed only in this branch.
        if(content.getRelatedRFQs()!= null && !content.getRelatedRFQs().isEmpty()){
            relatedSection.setVisibility(View.VISIBLE);
            RecommendRfqAdapter adapter = new RecommendRfqAdapter(getActivity(),content.getRelatedRFQs());
            relatedList.setLayoutManager(new LinearLayoutManager(getContext()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.getViewContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = this.getViewContext().getResources().getDrawable(R.drawable.G3);
            dividerItemDecoration.setDrawable(drawable);
            this.relatedList.addItemDecoration(dividerItemDecoration);
            relatedList.setAdapter(adapter);
        }else {
            relatedSection.setVisibility(View.GONE);
            relatedHeader.setVisibility(View.GONE);
        }

    }
    /**
     * The instrumentation enter and exit calls bracket the handler's work so the tracking sees the
     * whole click.
     */
    @SensorsDataInstrumented
    private void onInfoTabClick(View view){
        ViewClickTracker.onViewClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // Scrolling alone may not fire a scroll change, for example when the view is already at
        // the top, so selectTab below sets the highlight explicitly.
        scrollView.scrollTo(0, infoSection.getTop());
        selectTab(1);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @SensorsDataInstrumented
    private void onBuyerTabClick(View view){
        ViewClickTracker.onViewClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        scrollView.scrollTo(0, buyerSection.getTop());
        selectTab(2);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @SensorsDataInstrumented
    private void onRelatedTabClick(View view){
        ViewClickTracker.onViewClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // The same 15 dp offset is used as the threshold in onScrolled. With density 2 and a
        // section top of 1200 px, the view scrolls to 1230, which meets onScrolled's >= test and
        // keeps tab 3 selected.
        int offset = DensityUtil.dp2px(view.getContext() , 15);
        scrollView.scrollTo(0, relatedSection.getTop() + offset);
        selectTab(3);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * Picks the deepest section the scroll has reached. Related wins only while visible and once
     * scrollY is at least its top plus 15 dp, then buyer once scrollY reaches its top, otherwise
     * info. With density 3, buyer top 800 and related top 1500: 900 gives tab 2, 1544 gives tab 2
     * and 1545 gives tab 3. getTop is relative to each section's parent, so the sections must sit
     * directly in the scroll content for this to match scrollY.
     */
    private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY){
        if (relatedSection.getVisibility() == View.VISIBLE &&
                scrollY >= relatedSection.getTop() + DensityUtil.dp2px(v.getContext() , 15)) {
            selectTab(3);
        } else if (scrollY >= buyerSection.getTop()) {
            selectTab(2);
        } else {
            selectTab(1);
        }
    }
    @SensorsDataInstrumented
    private void onJoinClick(View view){
        ViewClickTracker.onViewClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        Intent intent = new Intent(getActivity(), JoinAdvanceSupplierFormActivity.class);
        requireActivity().startActivity(intent);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * Routes taps by view id. The offer bar, contact button, favourite container and submit button
     * each trigger a presenter call, and the back button logs an analytics event and finishes the
     * host activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            int id = view.getId();
            if (id == R.id.D20) {
                presenterOf(RFQInfoFragment.this).viewRelatedQuotations();
            } else if (id == R.id.F20) {
                presenterOf(RFQInfoFragment.this).releaseResources();
            } else if (id == R.id.R3) {
                AnalyticsHelper.logEvent("15024");
                RFQInfoFragment.this.getActivity().finish();
            } else if (id == R.id.m20) {
                presenterOf(RFQInfoFragment.this).refreshData();
            } else if (id == R.id.n20) {
                presenterOf(RFQInfoFragment.this).showEmptyView();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * The page mode argument is ignored, so any link or refresh tap triggers the same detail
     * reload.
     */
    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyView2LinkOrRefreshClickListener = pageMode -> presenterOf(this).loadRfqDetail();




    @Override
    public void showCompanyName(String sellerName) {
        minorPayment.setText(sellerName);
    }

    /**
     * An empty number reaches setOptionalText as-is so the row is hidden. Otherwise the number is
     * formatted into a string resource, for example getString(R.string.eA, "123"), and the row is
     * shown.
     */
    @Override
    public void showRfqNo(String rfqNo) {
    if( TextUtils.isEmpty(rfqNo)){
        setOptionalText(dateText, tradeRow, rfqNo);
    }else {
        setOptionalText(dateText, tradeRow, getString(R.string.eA, rfqNo));
    }
    }

    @Override
    public void showAttachmentNames(List<String> attachmentNames) {
        // Every holder is created with the full list of names, and the banner pages are built from
        // that same list.
        BannerAdapter2<?> adapter = new BannerAdapter2<ImageBannerHolder>() {
            @Override
            public ImageBannerHolder createHolder() {
                return new ImageBannerHolder(attachmentNames);
            }
        };
        // Looping is enabled only for more than one entry, so a single name shows one static page.
        this.banner.setPages(adapter, attachmentNames)
                .setPageIndicator(new int[]{R.drawable.Bg, R.drawable.Cg})
                .setPageIndicatorAlign(CirculateBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(CirculateBanner.Transformer.DefaultTransformer)
                .setCanLoop(attachmentNames != null && attachmentNames.size() > 1);
        // Auto-play follows the same rule as looping: with three names the banner turns every 3000
        // ms, and with zero or one it does not turn.
        if (attachmentNames != null && attachmentNames.size() > 1) {
            startBannerAutoPlay();
        }
    }

    @Override
    public void showTerms(String title) {
        locationText.setText(title);
    }

    /**
     * The null check covers calls made before onCreateView has assigned the banner.
     */
    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startTurning(3000L);
        }
    }

    /**
     * Called from onDestroy so the banner stops turning once the fragment goes away.
     */
    public void stopBannerAutoPlay() {
        if (banner != null) {
            banner.stopTurning();
        }
    }

    /**
     * Runs after onCreateView, so the widgets exist by the time the presenter sets up the toolbar,
     * takes the host activity and this fragment, and starts loading, in that order.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.setupToolbar();
        presenter.attachActivity(getActivity());
        presenter.addFragment(this);
        presenter.showLoading();
    }

    /**
     * Results are forwarded unchanged, and the presenter decides what each request code means.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs before onCreateView, so restoreState and initView are called while no widget field is
     * assigned yet.
     */
    @Override
    public void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        presenter.restoreState(getArguments());
        presenter.initView();
    }

    /**
     * The layout is inflated without attaching it to the container, as a fragment view must be,
     * and bindViews finishes before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.g7, container, false);
        bindViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }


    /**
     * Returns null when the fragment is detached; renderRecommendations uses it for the divider
     * drawable.
     */
    @Override
    public Context getViewContext() {
        return getContext();
    }


    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // The page analytics event is logged on every resume, including returns from other
        // screens.
        AnalyticsHelper.logEvent("P0041");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBannerAutoPlay();
    }

    /**
     * Controls the submit button's visibility.
     */
    @Override
    public void setLoadingVisibility(int visibility) {
        submitButton.setVisibility(visibility);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void setEmptyViewVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }

    @Override
    public void setBannerVisibility(int visibility) {
        this.banner.setVisibility(visibility);
    }

    @Override
    public void setBannerTag(String tag) {
        banner.setTag(tag);
    }

    /**
     * Buyer block first, since renderJoinState decides whether buyer details are drawn, then the
     * keyword, catalog and related sections, which renderRecommendations shows or hides
     * independently.
     */
    @Override
    public void showRfqDetailContent(RfqDetailContent content) {
        renderJoinState(content);
        renderRecommendations(content);
    }

    @Override
    public void setDeadlineTextColor(int titleTrade) {
        this.subtitleText.setVisibility(titleTrade);
    }



    @Override
    public void showContactName(String contactName) {
        tradeTermText.setText(contactName);
    }

    @Override
    public void showSupplier(String supplierName) {
        remarkText.setText(supplierName);

    }

    /**
     * Each optional field pairs one text view with one row, and these pairs come from the code and
     * not from the names; here the payment string goes into supplierText inside remarkRow.
     */
    @Override
    public void showPayment(String paymentStr) {
        setOptionalText(supplierText, remarkRow, paymentStr);

    }

    @Override
    public void showDeadline(String deadline) {
        setOptionalText(deliveryText, attachmentRow, deadline);
    }

    @Override
    public void showCurrency(String currencyName) {
        // packagingText is also written by showRemark, which leaves row visibility alone, so the
        // later of the two calls decides the shown text.
        setOptionalText(packagingText, shippingRow, currencyName);
    }

    @Override
    public void showDescription(CharSequence description) {
        priceText.setText(description);

    }

    @Override
    public void setSpinnerVisibility(int visibility) {

    }

    /**
     * The argument goes to setTextColor, so it is read as an ARGB colour int for the header title
     * and not as a visibility constant.
     */
    @Override
    public void setIconVisibility(int visibility) {
        headerTitle.setTextColor(visibility);
    }

    @Override
    public void setCheckedState(int visibility) {
        this.headerRow.setVisibility(visibility);
    }

    @Override
    public void showTitle(String title) {
        tradeText.setText(title);
    }

    @Override
    public void showCategory(String category) {
        // categoryText is also written by showEmail, so whichever of the two runs last wins.
        categoryText.setText(category);
    }

    @Override
    public void addFooterView(View view) {

    }

    @Override
    public void setEmptyViewListener(SupplierPageEmptyView.PageMode nodata) {
        emptyView.setMode(nodata);
    }

    @Override
    public void setLabelVisibility(int visibility) {
        this.dividerView.setVisibility(visibility);
    }

    @Override
    public void setTabTextColor(int visibility) {
        contactRow.setVisibility(visibility);
    }

    @Override
    public void showStatus(String status) {
        // Unlike setOptionalText, this hides only the text view itself, because the status has no
        // separate row.
        if(TextUtils.isEmpty(status)){
            statusText.setVisibility(View.GONE);
        }
        else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(status);
        }
    }

    @Override
    public void showRemark(String medium) {
       packagingText.setText(medium);
    }

    @Override
    public void setCountTextColor(int text) {
        budgetRow.setVisibility(text);
    }

    @Override
    public void setImageRes(int imageRes) {
        // The int is passed to setText, so it must be a string resource id.
        contactButton.setText(imageRes);
    }

    @Override
    public void showEmail(String email) {
        categoryText.setText(email);
    }

    @Override
    public void showRegion(String countryName) {
        // The country name is joined directly with a suffix string resource, with no separator
        // added in code.
        vehicleCategory.setText(countryName + getString(R.string.y0));
    }

    @Override
    public void showAddress(String address) {
        deliveryTextValue.setText(address);
    }

    @Override
    public void setDividerColor(int color) {
        favoriteContainer.setVisibility(color);
    }

    @Override
    public void showBudget(String budget) {
        setOptionalText(shippingText, packagingRow, budget);

    }

    @Override
    public void showDelivery(String delivery) {
        setOptionalText(deadlineText, deliveryTermsRow, delivery);
    }

    @Override
    public void setSwitchState(int visibility) {
        footerRow.setVisibility(visibility);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * The Boolean argument is not read, and the container is always hidden while the list is
     * shown. A three-column grid with 10 dp spacing is used, and nested scrolling is switched off
     * so the outer NestedScrollView handles all scrolling. The touch listener comes from the
     * presenter.
     */
    @Override
    public void setAttachmentAdapter(Boolean visibility, AttachmentAdapter attachmentAdapter) {
        attachmentsContainer.setVisibility(View.GONE);
        attachmentList.setVisibility(View.VISIBLE);
        attachmentList.setNestedScrollingEnabled(false);
        attachmentList.setLayoutManager(new GridLayoutManager(attachmentList.getContext(),3));
        attachmentList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(attachmentList.getContext(), 10),3));
        attachmentList.setAdapter(attachmentAdapter);
        attachmentList.addOnItemTouchListener(presenter.createScrollListener(attachmentList));

    }
}
