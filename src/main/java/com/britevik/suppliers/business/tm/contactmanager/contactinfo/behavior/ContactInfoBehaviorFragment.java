/*
 * Shows a buyer's behaviour summary and acts as the view for ContactInfoBehaviorPresenter.
 * newInstance packs the behaviour, the selectable dates and the request map into the arguments.
 * onCreate builds the presenter, which reads them back, and onViewCreated looks up the views and
 * fills them. refreshInfo lets the presenter fill the count rows, the RFQ and keyword lists and
 * the date label, then sets the connect and order rows itself. The presenter calls the view
 * setters back when the user expands a list or picks another date.
 */
package com.britevik.suppliers.business.tm.contactmanager.contactinfo.behavior;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.tm.contactmanager.contactinfo.ContactInfoFragment;
import com.britevik.suppliers.module.message.MessageBehaviorRecordBuyerHistoryBehaviour;
import com.britevik.suppliers.module.message.MessageBehaviorRecordSessionDateContent;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lifecycle overrides below wrap the superclass calls in the performance agent's begin and end
 * session calls.
 */
@NBSInstrumented
public class ContactInfoBehaviorFragment extends ContactInfoFragment implements ContactInfoBehaviorContract.ContactInfoBehaviorView {

    /**
     * Created in onCreate, so it exists before onViewCreated asks it for the date listener.
     */
    ContactInfoBehaviorContract.ContactInfoBehaviorPresenterContract presenter;

    protected TextView inquiryCountText;
    protected TextView productCountText;
    protected TextView catalogCountText;
    protected FlowLayout keywordLayout;
    protected FlowLayout rfqLayout;
    protected RelativeLayout dateLayout;
    protected TextView rfqMoreText;
    protected TextView keywordMoreText;
    protected TextView dateText;
    private LinearLayout connectLayout;
    private TextView connectCountText;
    private TextView ordersText;

    /**
     * The keys "data", "dateContents" and "reqMap" must match the ones the presenter reads in
     * bindArguments.
     */
    public static ContactInfoBehaviorFragment newInstance(MessageBehaviorRecordBuyerHistoryBehaviour behaviour, ArrayList<MessageBehaviorRecordSessionDateContent> dateContents, HashMap<String, String> reqMap) {
        ContactInfoBehaviorFragment fragment = new ContactInfoBehaviorFragment();

        Bundle args = new Bundle();
        args.putParcelable("data", behaviour);
        args.putParcelableArrayList("dateContents", dateContents);
        args.putSerializable("reqMap", reqMap);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ContactInfoBehaviorPresenter(this);
        // Arguments are bound here, before any view exists, so the first refreshInfo already has
        // data.
        presenter.bindArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Not attached to the container, because the fragment manager adds the returned view.
        View v = inflater.inflate(R.layout.D5, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return v;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields must be bound before refreshInfo, which passes them to the presenter.
        bindViews(view);
        refreshInfo();
    }

    private void bindViews(View view) {

        inquiryCountText = view.findViewById(R.id.fI);
        productCountText = view.findViewById(R.id.hI);
        catalogCountText = view.findViewById(R.id.gI);

        keywordLayout = view.findViewById(R.id.Q70);
        rfqLayout = view.findViewById(R.id.l20);

        dateLayout = view.findViewById(R.id.Ef0);
        dateText = view.findViewById(R.id.Ff0);

        dateLayout.setOnClickListener(presenter.getDateClickListener());

        rfqMoreText = view.findViewById(R.id.m30);
        keywordMoreText = view.findViewById(R.id.R70);

        ordersText = view.findViewById(R.id.Ss0);

        connectLayout = view.findViewById(R.id.pB);
        connectCountText = view.findViewById(R.id.Tm0);
    }

    @Override
    public void refreshInfo() {
        // The presenter fills first; on later calls it only updates the date unless its data was
        // replaced.
        presenter.fillViews(keywordLayout, rfqLayout, productCountText, inquiryCountText, catalogCountText, rfqMoreText, keywordMoreText);
        MessageBehaviorRecordBuyerHistoryBehaviour behaviour = presenter.getBehaviour();
        if (behaviour != null) {
            // A null result or a count of zero or less hides the connect row, and a count of 3
            // shows as "3家".
            Integer count = WidgetUtils.toIntegerOrNull(behaviour.tmConnectCount);
            if (count != null && count > 0) {
                connectCountText.setText(count + "家");
                connectLayout.setVisibility(View.VISIBLE);
            } else {
                connectLayout.setVisibility(View.GONE);
            }
            // The order count's parent row is toggled so its label disappears together with the
            // count.
            if(behaviour.ordersCnt>0){
                ((ViewGroup) ordersText.getParent()).setVisibility(View.VISIBLE);
                ordersText.setText(getString(R.string.s6tradea_behavior_orders_count, behaviour.ordersCnt));
            }else{
                ((ViewGroup) ordersText.getParent()).setVisibility(View.GONE);
            }
        } else {
            // Without behaviour only the connect row is hidden; the order row keeps its current
            // visibility.
            connectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRfqMoreText(String text, int drawableId) {
        rfqMoreText.setText(text);
        presenter.setDrawableRight(rfqMoreText, drawableId);
    }


    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public ContactInfoBehaviorFragment getFragment() {
        return this;
    }

    @Override
    public FlowLayout getKeywordLayout() {
        return keywordLayout;
    }

    @Override
    public void setKeywordMoreText(String text, int drawableId) {
        keywordMoreText.setText(text);
        presenter.setDrawableRight(keywordMoreText, drawableId);
    }

    @Override
    public void setDateText(String text, int colorId) {
        dateText.setText(text);
        dateText.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public FlowLayout getRfqLayout() {
        return rfqLayout;
    }

    @Override
    public int getTitleRes() {
        return R.string.U20;
    }
}
