/*
 * Sign-in screen for an activity reached through a QR code, acting as the passive view of a
 * presenter. newInstance packs the activity id and topic name into arguments, onCreate hands them
 * to the presenter, and onActivityCreated attaches the host activity and asks the presenter to
 * fill the views. The action button delegates sign-in to the presenter, which answers through the
 * QRCodeSignInView setters below. The order matters: the presenter needs the arguments before
 * refreshView and the activity before signIn. The close button finishes the host with RESULT_OK,
 * and the other lifecycle overrides only feed instrumentation.
 */
package com.britevik.suppliers.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tracking.ViewClickTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class QRCodeSignInFragment extends Fragment implements View.OnClickListener, QRCodeSignInView {

    /**
     * Built with this fragment as its view, so the presenter's calls land on these widgets; it
     * lives exactly as long as this fragment instance.
     */
    private QRCodeSignInPresenter presenter = new QRCodeSignInFragmentPresenterImpl(this);
    private RelativeLayout rootLayout;
    private LinearLayout closeLayout;
    private ImageView iconView;
    private CircleImageView avatarView;
    private TextView titleView;
    private TextView nameView;
    private TextView companyView;
    private TextView actionView;
    private TextView statusView;

    /**
     * Must run before onActivityCreated, because refreshView writes to the status, company, avatar
     * and name views looked up here.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.Ac);
        closeLayout = view.findViewById(R.id.z2);
        iconView = view.findViewById(R.id.A2);
        avatarView = view.findViewById(R.id.Vb);
        titleView = view.findViewById(R.id.J2);
        nameView = view.findViewById(R.id.Zb);
        companyView = view.findViewById(R.id.Yb);
        actionView = view.findViewById(R.id.Wb);
        statusView = view.findViewById(R.id.Xb);

        iconView.setBackgroundResource(R.drawable.I3);
        titleView.setText(getResources().getString(R.string.gb));
        titleView.setTextColor(getResources().getColor(R.color.h1));
        closeLayout.setOnClickListener(this);
        actionView.setOnClickListener(this);
        closeLayout.setBackgroundResource(R.drawable.c1);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.M4));
    }

    /**
     * Both values go into the arguments bundle that onCreate passes to the presenter.
     */
    public static QRCodeSignInFragment newInstance(String activityId, String topicName) {
        QRCodeSignInFragment qrCodeSignInFragment = new QRCodeSignInFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        bundle.putString("topicName", topicName);
        qrCodeSignInFragment.setArguments(bundle);
        return qrCodeSignInFragment;
    }

    /**
     * The views already exist because onCreateView ran earlier, so refreshView can write to them;
     * attaching first also gives signIn a context for its progress dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        presenter.attachActivity(getActivity());
        presenter.refreshView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int i = v.getId();
        if (i == R.id.z2) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (i == R.id.Wb) {
            presenter.signIn();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter stores activityId and topicName here, before refreshView needs the topic
        // name.
        presenter.readArguments(getArguments());
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this,container);
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.C0, null);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Only toggles clickability and leaves the look unchanged; the presenter turns it off while a
     * request runs and after success.
     */
    @Override
    public void setActionEnabled(boolean enabled) {
        actionView.setClickable(enabled);
    }

    @Override
    public void setStatusText(String text) {
        statusView.setText(text);
    }

    @Override
    public void setCompanyText(String text) {
        companyView.setText(text);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    @Override
    public void setActionText(int textResourceId) {
        actionView.setText(textResourceId);
    }

    /**
     * Loads the logged-in user's company logo into the round avatar, using the same drawable as
     * placeholder while loading and as fallback on error.
     */
    @Override
    public void loadAvatar() {
        Glide.with(getContext()).load(LoginUserInfoManager.getInstance().getCompanyLogo())
                .apply(new RequestOptions()
                .placeholder(R.drawable.V2))
                .apply(new RequestOptions()
                        .error(R.drawable.V2))
                .into(avatarView);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void showUserInfo() {
        // Deferred with post so the width check below runs after the view has been laid out and
        // has a real measured width.
        nameView.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                // If name, tab and gender title together are wider than the view, the name is
                // ellipsized to the width minus 10 pixels and the title moves to a second line;
                // for example with width 300 and a 340-pixel combined text the name is cut to fit
                // 290 pixels.
                if ((nameView.getPaint().measureText(LoginUserInfoManager.getInstance().getFullName()+"\t"+ LoginUserInfoManager.getInstance().getGenderTitle()) > nameView.getMeasuredWidth())) {//用户名偏长则换行
                    String name = (String) TextUtils.ellipsize(LoginUserInfoManager.getInstance().getFullName(), nameView.getPaint(), nameView.getMeasuredWidth() - 10, TextUtils.TruncateAt.END);
                    nameView.setText(name + "\r\n" + LoginUserInfoManager.getInstance().getGenderTitle());
                } else {
                    nameView.setText(LoginUserInfoManager.getInstance().getFullName() + "\t" + LoginUserInfoManager.getInstance().getGenderTitle());
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });

    }
}
