/*
 * Shows a message detail as a dialog anchored to the bottom of the screen, sized to 80% of the
 * screen height. newInstance packs the detail, its remarks and an inbox flag into the arguments;
 * onCreateView reads them back and builds the dialog's views. A header holder is bound to the
 * detail, a child content fragment is placed inside the header, and the header's root view goes
 * into the frame container. Several lifecycle methods only forward to the superclass and then
 * report the event to analytics and performance tracking hooks.
 */
package com.britevik.suppliers.business.mail.detail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tracking.ViewClickTracker;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.MailRemark;
import com.britevik.suppliers.module.message.MessageDetail;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.takevideo.util.DeviceUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 询价单内容弹框
 */
@NBSInstrumented
public class InquiryContentDialog extends DialogFragment {

    private MessageDetail messageDetail;
    private ArrayList<MailRemark> remarks;
    /**
     * Kept so that a recreated dialog can reuse the child fragment, which the child fragment
     * manager restores by tag.
     */
    private MailDetailContentFragment contentFragment;
    private FrameLayout container;
    private View closeButton;
    private boolean isInbox;

    /**
     * Assumes the dialog was created through newInstance; with no arguments, getArguments()
     * returns null and this throws.
     */
    private void readArguments() {
        messageDetail = getArguments().getParcelable("MailDetail");
        remarks = (ArrayList<MailRemark>) getArguments().getSerializable("MailRemarks");
        // A missing flag counts as inbox.
        isInbox = getArguments().getBoolean("isInbox", true);
    }

    /**
     * readArguments must run first, because the header and the content fragment are bound to the
     * fields it fills.
     */
    private void initViews(View view) {
        container = view.findViewById(R.id.fl);
        closeButton = view.findViewById(R.id.wt);

        closeButton.setOnClickListener(view1 -> onCloseClicked(view1));

        MailDetailHeaderHolder mailDetailHeaderHolder = new MailDetailHeaderHolder(getContext());
        mailDetailHeaderHolder.bindMessageDetail(messageDetail, isInbox);
        addContentFragment(mailDetailHeaderHolder, messageDetail, remarks);

        // The header root is added after the content fragment's transaction is queued.
        // commitAllowingStateLoss does not run the transaction at once, so the header's container
        // view is in the layout by the time the fragment is attached.
        container.addView(mailDetailHeaderHolder.getRootView());
    }

    /**
     * The tracking hooks are called before and after dismiss, so the click is recorded even though
     * the dialog closes.
     */
    @SensorsDataInstrumented
    private void onCloseClicked(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Keys and values set here must match those read in readArguments; the remarks list goes in as
     * a Serializable.
     */
    public static InquiryContentDialog newInstance(MessageDetail messageDetail, ArrayList<MailRemark> remarks, boolean isInbox) {
        InquiryContentDialog dialog = new InquiryContentDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("MailDetail", messageDetail);
        arguments.putSerializable("MailRemarks", remarks);
        arguments.putBoolean("isInbox", isInbox);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Either creates the content fragment or refreshes the existing one. After a recreation, the
     * child fragment manager already holds the fragment under "inquiry_content", so adding it
     * again would give two copies.
     */
    private void addContentFragment(MailDetailHeaderHolder mailDetailHeaderHolder, MessageDetail messageDetail, ArrayList<MailRemark> remarks) {
        FragmentManager fragmentManager = getChildFragmentManager();
        contentFragment = (MailDetailContentFragment) fragmentManager.findFragmentByTag("inquiry_content");
        if (contentFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            contentFragment = new MailDetailContentFragment();
            contentFragment.setPendingRemarks(remarks);
            Bundle arguments = new Bundle();
            arguments.putParcelable("detail", messageDetail);
            // The action argument is set to "0" under the key taken from
            // MessageConstantDefine.action.
            arguments.putString(MessageConstantDefine.action.toString(), "0");
            contentFragment.setArguments(arguments);
            fragmentTransaction.add(mailDetailHeaderHolder.getContainerId(), contentFragment, "inquiry_content");
            // Allowing state loss means the commit does not throw if the dialog's state has
            // already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // On reuse, the remarks and the detail are pushed into the existing fragment instead
            // of being passed as new arguments.
            contentFragment.setPendingRemarks(remarks);
            contentFragment.updateDetail(messageDetail);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.b6);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view-creation tracking calls bracket inflation and setup, so that work falls inside
        // the measured span.
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.u4, container, false);
        readArguments();
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }


    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        // Window size is set in onStart because the dialog's window exists only after
        // super.onStart.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The height is truncated to an int; for example, a 2000 px screen gives 1600 px.
                layoutParams.height = (int) (DeviceUtils.getScreenHeight(getContext()) * 0.8);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.windowAnimations = R.style.N4;
                window.setAttributes(layoutParams);
            }
        }
        NBSFragmentSession.fragmentStartEnd(this);
    }

    /**
     * From here on, each override calls the superclass and then reports the event to the tracking
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
