/*
 * Shows a list of inquiry records passed in as fragment arguments, and hands loading and list
 * setup to a presenter. newInstance stores the list under the "data" key, the presenter reads it
 * back in onCreate, and onViewCreated binds it to the ListView once the view exists, so the
 * presenter holds the records before any binding happens. The fragment acts as the presenter's
 * view, giving it itself and its host activity. Lifecycle callbacks are wrapped in begin and end
 * calls of an instrumentation session.
 */
package com.britevik.suppliers.business.tm.contactmanager.contactinfo.inquiry;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.tm.contactmanager.contactinfo.ContactInfoFragment;
import com.britevik.suppliers.module.customer.detail.BehaviorRecordInquiryBetweenUs;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class ContactInfoInqueryFragment extends ContactInfoFragment implements InquiryContract.InquiryView {

    protected ListView listView;
    private InquiryContract.InquiryPresenter presenter;

    /**
     * Build through this factory so the presenter finds the list; a fragment made with the plain
     * constructor has no arguments, and its list is hidden.
     */
    public static ContactInfoInqueryFragment newInstance(ArrayList<BehaviorRecordInquiryBetweenUs> data) {
        ContactInfoInqueryFragment fragment = new ContactInfoInqueryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Activity getHostActivity() {
        return this.getActivity();
    }

    @Override
    public ContactInfoInqueryFragment getFragment() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reads the arguments here, before any view exists; bindListView in
        // onViewCreated relies on that.
        presenter = new InquiryPresenterImpl(this);
        presenter.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.E5, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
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
        listView = view.findViewById(R.id.kI);
        presenter.bindListView(listView);
    }

    @Override
    public int getTitleRes() {
        return R.string.Ly;
    }
}
