/*
 * Loads inquiry records from the fragment's arguments, binds them to the list, and opens a mail
 * detail screen when a row is tapped. loadData must run before bindListView, because binding only
 * checks the records already read. The adapter receives the same list object the click listener
 * indexes, so a row position maps to the same record in both.
 */
package com.britevik.suppliers.business.tm.contactmanager.contactinfo.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.suppliers.business.mail.detail.MailDetailActivity;
import com.britevik.suppliers.module.customer.detail.BehaviorRecordInquiryBetweenUs;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class InquiryPresenterImpl implements InquiryContract.InquiryPresenter {

    private InquiryContract.InquiryView view;

    private ArrayList<BehaviorRecordInquiryBetweenUs> records;
    private boolean loaded = false;


    InquiryPresenterImpl(InquiryContract.InquiryView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        // With no arguments, records stays null, which bindListView treats like an empty list.
        Bundle arg = view.getFragment().getArguments();
        if (arg != null) {
            records = arg.getParcelableArrayList("data");
        }
    }

    @Override
    public void bindListView(ListView listView) {
        // A null or empty list hides the ListView entirely instead of showing an empty list.
        if (records == null || records.size() == 0) {
            listView.setVisibility(View.GONE);
            loaded = true;
        } else {
            listView.setAdapter(new InquiryListAdapter(view.getHostActivity(), records));
            listView.setOnItemClickListener(itemClickListener);
            loaded = true;
        }
    }

    /**
     * Created together with the presenter, but attached only when there are records to show.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position);
            // 用户访问即刻打点
            if (records.get(position).getInbox()) {
                AnalyticsHelper.logPageEvent("13020", "T0001", records.get(position).getMailId());
            } else {
                AnalyticsHelper.logPageEvent("14001", "T0001", records.get(position).getMailId());
            }

            // The action extra encodes direction: "0" for an inbox record, "1" for a sent one.
            String action = records.get(position).getInbox() ? "0" : "1";
            // The outer this is spelled out because the callback's view parameter hides the
            // presenter's view field.
            Intent intent = new Intent(InquiryPresenterImpl.this.view.getHostActivity(), MailDetailActivity.class);
            intent.putExtra(MessageConstantDefine.action.toString(), action);
            intent.putExtra(MessageConstantDefine.mailId.toString(), records.get(position).getMailId());
            intent.putExtra(MessageConstantDefine.isNeedToShieldFunction.toString(), true);
            InquiryPresenterImpl.this.view.getFragment().startActivity(intent);
            NBSActionInstrumentation.onItemClickExit();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };
}
