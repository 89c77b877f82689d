/*
 * Lists friend-verification requests in a list view and handles two kinds of taps. Each getView
 * binds the row's view model and attaches listeners. A row tap passes the request to the callback
 * when it has a source user id. Taps on the add button go to onClick. If the source user is
 * already a friend, onClick marks the request agreed and saves it on a background thread, then
 * posts a bus notice. Otherwise, after network and TCP checks, it reports agreement through the
 * callback and ChatSdkFacade. The row and the button carry their list position as a view tag, and
 * the handlers use it to find the request.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.StatusCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.VerificationItemBinding;
import com.tm.support.mic.tmsupmicsdk.bean.VerificationVm;
import com.tm.support.mic.tmsupmicsdk.inteface.VerificationCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import greendao.gen.Verification;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class VerificationAdapter extends BaseAdapter implements View.OnClickListener {

    private VerificationItemBinding itemBinding;
    private VerificationCallback callback;

    private Context context;
    private String currentUserId;
    /**
     * The constructor and setVerifications store the caller's list itself, not a copy, so the
     * caller's later changes appear on the next getView.
     */
    private List<VerificationVm> verificationVms = new ArrayList<>();
    /**
     * Set by either click handler to the request that was last tapped.
     */
    private VerificationVm selectedVm;

    public VerificationAdapter(Context context, List<VerificationVm> verificationVms, VerificationCallback callback) {
        this.context = context;
        this.verificationVms = verificationVms;
        // The current user id is read once here and used later for the friend lookup and for
        // saving.
        currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        this.callback = callback;
    }

    /**
     * Runs on every bind and attaches both listeners again. A recycled view still carries the tag
     * and listener of its previous position, so they must be replaced.
     */
    public void bindItemListeners(View view, final int position) {
        TextView tv_add = view.findViewById(R.id.M0);
        tv_add.setOnClickListener(this);
        tv_add.setTag(position);
        LinearLayout verification_item = view.findViewById(R.id.xw);
        verification_item.setTag(position);
        verification_item.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                int tag_position = (int) v.getTag();
                // A tag of -1 is treated as no row; the tap is only tracked.
                if (tag_position == -1) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The listener keeps the position it was created with, so only a matching tag
                // opens the request. Requests whose source user id has no text are not passed to
                // the callback.
                if (tag_position == position) {
                    selectedVm = verificationVms.get(tag_position);
                    if (StringUtils2.hasText(selectedVm.getVerification().getSrcUserId()))
                        callback.onItemClick(selectedVm);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void updateAddFriendVisibility(VerificationVm verificationVm, View view) {
        verificationVm.isShow_ask_add_friend();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return verificationVms != null ? verificationVms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null or empty; any other position goes straight to
        // List.get.
        if (verificationVms != null && verificationVms.size() > 0)
            return verificationVms.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The binding is kept as the root view's tag, so recycled views reuse it instead of
        // inflating again.
        if (convertView == null) {
            itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.n6, parent, false);
            itemBinding.getRoot().setTag(itemBinding);
        } else {
            itemBinding = (VerificationItemBinding) convertView.getTag();
        }

        itemBinding.setViewModel(verificationVms.get(position));
        itemBinding.executePendingBindings();
        // Listeners are attached after the binding runs, so the tags hold this row's position.
        bindItemListeners(itemBinding.getRoot(), position);
        return itemBinding.getRoot();
    }

    public void setVerifications(List<VerificationVm> verificationVms) {
        this.verificationVms = verificationVms;
        notifyDataSetChanged();
    }

    /**
     * 在后台线程保存验证消息，并发出更新通知
     */
    public void saveVerification(final Verification verification) {
        // Runs the database write off the calling thread. The BizMtNotice is posted only after the
        // write returns, so subscribers see the saved state.
        new Thread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                MTCoreData.getDefault().addOrUpdateVerification(currentUserId, verification);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(601)));
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }).start();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // The friend check comes first and applies to any view using this listener. For an
        // existing friend, the request is marked agreed and saved locally with no network call.
        boolean isCached = false;
        int tag_position = (int) v.getTag();
        selectedVm = verificationVms.get(tag_position);
        isCached = MTCoreData.getDefault().getIsFriend(currentUserId, selectedVm.getVerification().getSrcUserId());
        if (isCached) {
            Verification verification = selectedVm.getVerification();
            // The status is stored as the string form of the AGREE code.
            verification.setStatus("" + StatusCode.AGREE.getCode());
            saveVerification(verification);
            ToastUtils.showStringRes(context, R.string.Vo);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Only the add button continues to the agree path; any other view goes straight to the
        // tracking exit.
        if (v.getId() == R.id.M0) {
            // The network is checked before the TCP connection, and each failure shows its own
            // toast and returns.
            if (!NetworkUtils2.isNetworkAvailable(context)) {
                ToastUtils.showStringRes(context, R.string.Qh);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!MTSDKCore.getDefault().onTcpConnectStatus()) {
                ToastUtils.showStringRes(context, R.string.Rh);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (selectedVm == null) {
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The callback is optional. The toast and ChatSdkFacade.notifyFriendAdded still run
            // without it, and they pass the source user id, the AGREE code and the request uuid.
            if (callback != null) callback.onAgree(selectedVm.getVerification().getSrcUserId());
            ToastUtils.showLayoutToast(context, context.getResources().getString(R.string.To));
            ChatSdkFacade.notifyFriendAdded(selectedVm.getVerification().getSrcUserId(), StatusCode.AGREE.getCode(), selectedVm.getVerification().getUuid());
        }
        // Every return path calls onClickEventExit and trackViewOnClick to match the
        // onClickEventEnter at the start.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
