/*
 * Sign-in confirmation screen for a scanned activity code, written as the passive view of a
 * presenter. newInstance packs the activity id and topic name into arguments, and onCreate hands
 * them to the presenter. onCreateView inflates and wires the views, then onActivityCreated
 * attaches the activity and lets the presenter fill in topic, company, avatar and user name. The
 * presenter needs its arguments before binding and needs the views before calling the setters, so
 * this order matters. Tapping the action view asks the presenter to submit the sign-in, while the
 * confirm view closes the host with RESULT_OK.
 */
package com.britevik.suppliers.business.qrcode;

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

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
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

import app.tracking.ViewClickTracker;

@NBSInstrumented
public class QRCodeSignInFragment extends Fragment implements View.OnClickListener, QRCodeSignInView {
    private RelativeLayout rootLayout;
    private LinearLayout confirmLayout;
    private ImageView logoView;
    private CircleImageView avatarView;
    private TextView titleText;
    private TextView nameText, companyText;
    private TextView actionButton, topicText;


    /**
     * Created with this fragment as its view, so each presenter instance serves exactly one
     * fragment.
     */
    private QRCodeSignInPresenter qrCodeSignInPresenter = new QRCodeSignInFragmentPresenterImpl(this);


    /**
     * Applies this screen's logo, title, colours and background to the shared layout ids; the
     * confirm layout and the action button both route clicks to onClick.
     */
    private void initViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.O30);
        confirmLayout = (LinearLayout) view.findViewById(R.id.wb);
        logoView = (ImageView) view.findViewById(R.id.Ab);
        avatarView = (CircleImageView) view.findViewById(R.id.tU);
        titleText = (TextView) view.findViewById(R.id.Kb);
        nameText = (TextView) view.findViewById(R.id.xU);
        companyText = (TextView) view.findViewById(R.id.wU);
        actionButton = (TextView) view.findViewById(R.id.uU);
        topicText = (TextView) view.findViewById(R.id.vU);
        logoView.setBackgroundResource(R.drawable.zr);
        titleText.setText(getResources().getString(R.string.J00));
        titleText.setTextColor(getResources().getColor(R.color.A1));
        rootLayout.setBackgroundColor(getResources().getColor(R.color.E5));

        confirmLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        confirmLayout.setBackgroundResource(R.drawable.U2);
    }

    /**
     * The keys "activityId" and "topicName" must match what the presenter's readArguments reads.
     */
    public static QRCodeSignInFragment newInstance(String id, String name) {
        QRCodeSignInFragment fragment = new QRCodeSignInFragment();
        Bundle args = new Bundle();
        args.putString("activityId", id);
        args.putString("topicName", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setActionClickable(boolean clickable) {
        actionButton.setClickable(clickable);
    }

    @Override
    public void setTopicText(String topicName) {
        topicText.setText(topicName);
    }

    @Override
    public void setCompanyText(String name) {
        companyText.setText(name);
    }

    @Override
    public void setActionText(int stringID) {
        // Takes a string resource id, not text; the presenter passes its success string here.
        actionButton.setText(stringID);
    }

    @Override
    public void loadAvatar() {
        // Loads the logged-in user's company logo, with R.drawable.Lk passed as the placeholder
        // option.
        ImageLoader2.loadImageWithOptions(getContext(), LoginUserInfoManager.getInstance().getCompanyLogo(), avatarView, ImageLoader2.optionsWithPlaceholder(R.drawable.Lk));
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.onViewClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        // Confirm closes the host with RESULT_OK without contacting the server. The action view
        // delegates to the presenter, which shows a loading dialog and sends the request.
        if (id == R.id.wb) {
            // 确定按钮
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (id == R.id.uU) {
            qrCodeSignInPresenter.onSignInClick();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showUserName() {
        // Posted to the view's queue so it runs after layout, when getMeasuredWidth reports the
        // real width instead of zero.
        nameText.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                // If the name, a tab and the gender title fit on one line, they are shown
                // together. Otherwise only the name is ellipsized, to the width minus 10 pixels,
                // and the title moves to a second line. Example: with a width of 300 and combined
                // text 340 wide, the name is cut to fit 290 with a trailing ellipsis and the title
                // goes below it.
                if (nameText.getPaint().measureText(LoginUserInfoManager.getInstance().getFullName() + "\t" + LoginUserInfoManager.getInstance().getGenderTitle()) > nameText.getMeasuredWidth()) {
                    String name = (String) TextUtils.ellipsize(LoginUserInfoManager.getInstance().getFullName(), nameText.getPaint(), nameText.getMeasuredWidth() - 10, TextUtils.TruncateAt.END);
                    nameText.setText(name + "\r\n" + LoginUserInfoManager.getInstance().getGenderTitle());
                } else {
                    nameText.setText(LoginUserInfoManager.getInstance().getFullName() + "\t" + LoginUserInfoManager.getInstance().getGenderTitle());
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so bindView's setters find initialized views. The activity must
        // be attached before any sign-in tap, which uses it for the loading dialog.
        qrCodeSignInPresenter.attachActivity(getActivity());
        qrCodeSignInPresenter.bindView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super, so the presenter has the topic and activity id before any binding or
        // request.
        qrCodeSignInPresenter.readArguments(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflated without a parent; the fragment manager attaches the returned root to the
        // container.
        View rootView = inflater.inflate(R.layout.c7, null);
        initViews(rootView);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return rootView;
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @SensorsDataInstrumented
    @Override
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

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
