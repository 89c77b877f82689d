/*
 * Builds the header of a mail detail screen from an inflated layout, fills it from a
 * MessageDetail, hosts a content fragment in its container and opens an inquiry chat screen when
 * the chat entry is tapped. The constructor inflates and looks up every view, so the holder is
 * usable as soon as it exists, and callers attach getRootView() themselves. bindMessageDetail
 * stores the detail and direction that the click handler reads later, so it must run before the
 * chat entry is tapped. The outbound flag decides which party's name, country and label go into
 * which views.
 */
package com.britevik.suppliers.business.mail.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tracking.ViewClickTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevik.future.country.view.FutureNationalFlagView;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.chat.InquiryInfo;
import com.britevik.suppliers.module.message.MessageDetail;
import com.britevik.suppliers.module.message.MessageDetailReceiver;
import com.britevik.suppliers.module.message.MessageDetailSender;
import com.britevik.suppliers.util.BritevikDateUtils;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

/**
 * 邮件内容
 */
@NBSInstrumented
public class MailDetailHeaderHolder {

    public static final String NOT_AVAILABLE = "N/A";//不可用
    private FrameLayout contentContainer;

    private TextView subjectView;
    private TextView dateView;
    private TextView regionView;
    private TextView roleView;
    private TextView nameView;
    private TextView countryNameView;
    private FutureNationalFlagView flagView;
    private TextView roleTitleView;
    private TextView counterpartNameView;
    private LinearLayout chatEntryLayout;
    private Context context;
    private TextView flagPlaceholderView;

    private TextView senderNameView;
    private View nameLayoutView;
    private View countryRowView;

    private View rootView;
    /**
     * Boxed and null until bindMessageDetail runs; onInquiryClick unboxes it, so a click before
     * binding would throw.
     */
    private Boolean isOutbound;

    /**
     * Last bound detail, read by the click handler for the mail id and product image; it is stored
     * even when null.
     */
    private MessageDetail mailDetail;

    public MailDetailHeaderHolder(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with a null parent means the root's layout_ attributes are not applied here;
        // the caller adds rootView to its own parent.
        rootView = LayoutInflater.from(context).inflate(R.layout.ab, null);
        subjectView = rootView.findViewById(R.id.Sc0);
        regionView = rootView.findViewById(R.id.Nd);
        dateView = rootView.findViewById(R.id.ae);
        roleView = rootView.findViewById(R.id.r6);
        nameView = rootView.findViewById(R.id.u6);
        senderNameView = rootView.findViewById(R.id.v6);
        nameLayoutView = rootView.findViewById(R.id.hB);
        countryRowView = rootView.findViewById(R.id.t6);
        countryNameView = rootView.findViewById(R.id.s6);
        flagView = rootView.findViewById(R.id.id);
        roleTitleView = rootView.findViewById(R.id.Zc0);
        counterpartNameView = rootView.findViewById(R.id.ad0);
        flagPlaceholderView = rootView.findViewById(R.id.x6);
        contentContainer = rootView.findViewById(R.id.Rc);
        chatEntryLayout = rootView.findViewById(R.id.xC);
        // Taps on the chat entry go to onInquiryClick, which reads the state that
        // bindMessageDetail set.
        chatEntryLayout.setOnClickListener(v -> onInquiryClick(v));
    }

    @SensorsDataInstrumented
    private void onInquiryClick(View view) {
        // Click tracking hooks wrap the handler: the enter call here is paired with the exit call
        // at the end.
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        InquiryInfo inquiryInfo = new InquiryInfo();
        // Outbound mails map to "0" and inbound ones to "1", and the same code is used as both
        // action and store direction.
        String inquiryType = isOutbound ? "0" : "1";
        inquiryInfo.setAction(inquiryType);
        inquiryInfo.setStoreDir(inquiryType);
        inquiryInfo.setInquiryId(mailDetail.mailId);
        // Only outbound inquiries carry a picture and title. The title is whatever subjectView
        // currently shows, which keeps its previous text when the bound subject was empty.
        if ("0".equals(inquiryType)) {
            inquiryInfo.setInquiryPic(mailDetail.getFirstProductUrl());
            inquiryInfo.setInquiryTitle(subjectView.getText().toString());
        }
        // The mail id is passed both directly and inside inquiryInfo.
        ChatListUtils.startInquiryMergeActivity(context, mailDetail.mailId, inquiryType, inquiryInfo);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * null leaves both views as they are; true shows the grouped name layout and hides the plain
     * name, and false does the opposite. Both calls in this file pass false.
     */
    private void updateNameVisibility(@Nullable Boolean isVerified) {
        if(isVerified == null){
            return;
        }
        if(isVerified){
            nameView.setVisibility(View.GONE);
            nameLayoutView.setVisibility(View.VISIBLE);
        }else{
            nameLayoutView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call adds another fragment tagged "content" into the same container rather than
     * replacing one. commitAllowingStateLoss lets the commit go through after the host state is
     * saved, at the cost that this transaction is not restored with that state.
     */
    public void addContentFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.Rc, fragment, "content");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same view as R.id.Rc, the id that addContentFragment targets.
     */
    public int getContainerId() {
        return contentContainer.getId();
    }

    public View getRootView() {
        return rootView;
    }

    //询盘数据绑定
    public void bindMessageDetail(MessageDetail messageDetail, boolean isOutBound) {
        // Both fields are stored before the null check, so binding null still replaces the detail
        // used by clicks while leaving every view unchanged.
        mailDetail = messageDetail;
        isOutbound = isOutBound;
        if (messageDetail == null) {
            return;
        }
        // An empty subject keeps the old text visible, whereas an empty date or region hides its
        // view below.
        if(!TextUtils.isEmpty(messageDetail.subject)) {
            subjectView.setText(messageDetail.subject);
        }

        if (!TextUtils.isEmpty(messageDetail.date)) {
            dateView.setVisibility(View.VISIBLE);
            // Shows the date reformatted to the given pattern, followed by its weekday in
            // parentheses.
            dateView.setText(DensityUtil.formatDate(messageDetail.date, "yyyy-MM-dd HH:mm:ss") + "(" + BritevikDateUtils.getWeekday(messageDetail.date) + ")");
        } else {
            dateView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(messageDetail.regionName)) {
            regionView.setVisibility(View.VISIBLE);
            regionView.setText(messageDetail.regionName);
        } else {
            regionView.setVisibility(View.GONE);
        }

        if (isOutBound) {
            roleView.setText(R.string.lG);
            // The country row is shown first and hidden again below only when the sender has no
            // country name; with a null sender it stays visible.
            countryRowView.setVisibility(View.VISIBLE);
            MessageDetailSender sender = messageDetail.sender;
            if (sender != null) {

                if(!TextUtils.isEmpty(sender.fullName)) {
                    // The name goes into both name views, and updateNameVisibility(false) below
                    // leaves only nameView on screen.
                    nameView.setText(messageDetail.sender.fullName);
                    senderNameView.setText(messageDetail.sender.fullName);
                }

                if(!TextUtils.isEmpty(messageDetail.sender.countryNameCn)) {
                    countryNameView.setText(messageDetail.sender.countryNameCn);
                    // The same drawable serves as the placeholder while loading and as the
                    // fallback when the flag URL fails.
                    Glide.with(context).load(messageDetail.sender.countryImageUrl).apply(new RequestOptions().placeholder(R.drawable.Ei)).apply(new RequestOptions().error(R.drawable.Ei)).into(flagView);
                    flagPlaceholderView.setVisibility(View.GONE);
                    flagView.setVisibility(View.VISIBLE);
                }else{
                    // Without a country name the row and flag are hidden, and the placeholder
                    // view's visibility is left as it was.
                    countryRowView.setVisibility(View.GONE);
                    flagView.setVisibility(View.GONE);
                }


            }

            updateNameVisibility(false);

            // In the outbound case the counterpart shown is the receiver.
            roleTitleView.setText(R.string.gG);
            MessageDetailReceiver receiver = messageDetail.receiver;
            if (receiver != null) {
                // An operator id of "00" or a missing logged-in user selects color A1, otherwise
                // l3; the displayed name is the same either way.
                if ("00".equals(receiver.operatorId) || LoginUserInfoManager.getInstance().isUserMissing()) {
                    counterpartNameView.setText(messageDetail.receiver.fullName);
                    counterpartNameView.setTextColor(context.getResources().getColor(R.color.A1));
                } else {
                    counterpartNameView.setText(messageDetail.receiver.fullName);
                    counterpartNameView.setTextColor(context.getResources().getColor(R.color.l3));
                }
            }
        } else {
            // Inbound mails show the receiver as the main name and hide the whole country and flag
            // area. The sender is shown as counterpart under the label that the outbound branch
            // uses for its role.
            roleView.setText(R.string.kG);
            MessageDetailReceiver receiver = messageDetail.receiver;
            if (receiver != null && !TextUtils.isEmpty(receiver.fullName)) {
                nameView.setText(messageDetail.receiver.fullName);
            }

            updateNameVisibility(false);
            countryRowView.setVisibility(View.GONE);
            flagPlaceholderView.setVisibility(View.GONE);
            flagView.setVisibility(View.GONE);

            roleTitleView.setText(R.string.lG);
            MessageDetailSender sender = messageDetail.sender;
            if (sender != null) {
                // Unlike the outbound branch, only the operator id decides the color here; login
                // state is not checked.
                if ("00".equals(sender.operatorId)) {
                    counterpartNameView.setText(messageDetail.sender.fullName);
                    counterpartNameView.setTextColor(context.getResources().getColor(R.color.A1));
                } else {
                    counterpartNameView.setText(messageDetail.sender.fullName);
                    counterpartNameView.setTextColor(context.getResources().getColor(R.color.l3));
                }
            }
        }
    }

}
