/*
 * Shows the guide's info panel: avatar, a name line, the error message passed in, a settings entry
 * with a new-version dot, and a scan entry. onCreate builds InfoPresenterImpl and reads the
 * arguments, onCreateView finds the views, and onActivityCreated fills them, so both the presenter
 * and the views exist before refreshView runs. Clicks on the two entries go to the presenter,
 * which opens settings or starts a scan through the host activity. The remaining overrides add NBS
 * and Sensors Data tracking around the base calls.
 */
package com.britevik.suppliers.business.home.abnormalaccount.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.tracking.ViewClickTracker;
import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description: 非正常商人促活首页引导页 - 信息点
 */
@NBSInstrumented
public class HomeToAbnormalAccountInfoFragment extends Fragment implements View.OnClickListener,
    InfoContract.InfoView {
    private InfoContract.InfoPresenter presenter;

    private ImageView avatarView;
    private TextView nameView;
    private TextView messageView;
    private RelativeLayout settingLayout;
    private RelativeLayout scanLayout;
    private ImageView newVersionDot;

    /**
     * Keeps the message as the errMessage argument, which survives fragment recreation;
     * InfoPresenterImpl.init reads it back in onCreate.
     */
    public static HomeToAbnormalAccountInfoFragment newInstance(String errMessage) {
        HomeToAbnormalAccountInfoFragment fragment = new HomeToAbnormalAccountInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("errMessage", errMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.fragment_info, null);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super and relies on the presenter from onCreate and the views from
        // initViews; calling it earlier would meet null fields.
        refreshView();
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.Ev);
        nameView = (TextView) view.findViewById(R.id.Cz0);
        settingLayout = (RelativeLayout) view.findViewById(R.id.j40);
        newVersionDot = (ImageView) view.findViewById(R.id.gu);
        messageView = (TextView) view.findViewById(R.id.zp);
        scanLayout = (RelativeLayout) view.findViewById(R.id.g40);

        // Shows the same drawable loadAvatar uses as its placeholder, so an image is visible
        // before the logo loads.
        avatarView.setImageResource(R.drawable.Fk);
        settingLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);

        //是否显示设置处新版本提示点
        if (!MmkvStore.getBoolean("isClickSetting", false) && MmkvStore.getBoolean("isHaveNewVersion", false)) {
            // Reached only when settings was never clicked and a new version is flagged, e.g.
            // false and true; after a settings click the stored true sends every later build to
            // the else branch.
            setNewVersionDotVisible(true);
        } else {
            setNewVersionDotVisible(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking calls wrap the dispatch; only presenter.onViewClick changes state.
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // settingLayout and scanLayout share this listener, and the presenter tells them apart by
        // view id.
        presenter.onViewClick(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because click handling and refreshView both use it;
        // init can read the arguments because newInstance set them before the fragment was added.
        presenter = new InfoPresenterImpl(this);
        presenter.init();
    }

    @Override
    public void setNewVersionDotVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
        newVersionDot.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    @Override
    public void refreshView() {
        messageView.setText(presenter.getErrMessage());
        // Puts a string resource in front of the logged-in user's full name.
        nameView.setText(getString(R.string.Av) + LoginUserInfoManager.getInstance().getFullName());
        presenter.loadAvatar(avatarView);
    }

    @Override
    public Activity getHostActivity() {
        // Fragment.getActivity returns null while the fragment is detached; the presenter uses
        // this host for intents and image loading.
        return getActivity();
    }

    @Override
    public HomeToAbnormalAccountInfoFragment getFragment() {
        return this;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
