/*
 * Shows the text decoded from a QR code as a tappable link beside a confirm control. newInstance
 * stores the text in the arguments bundle, onCreate copies it into qrCodeContent, and onCreateView
 * binds it into the inflated layout, so the field is set before any view uses it. Tapping confirm
 * ends the host activity with RESULT_OK. Tapping the link first tries an external browser and
 * falls back to the in-app web view route. The lifecycle overrides only add NBS and Sensors
 * tracking around the framework calls.
 */
package com.britevik.suppliers.business.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.britevik.router.Router;
import com.britevik.suppliers.R;
import com.britevik.suppliers.manager.CustomerServiceHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.ViewClickTracker;

@NBSInstrumented
public class QRCodeResultFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key shared by newInstance and onCreate; both must use it for the content to survive
     * the round trip.
     */
    private static final String TAG_QR_CODE_CONTENT = "qrCodeContent";

    private LinearLayout confirmLayout;
    private ImageView iconView;
    private TextView statusText;
    private TextView linkText;
    private String qrCodeContent;

    /**
     * The content travels in the arguments bundle, so the framework can recreate the fragment with
     * the same text.
     */
    public static QRCodeResultFragment newInstance(String content){
        QRCodeResultFragment fragment = new QRCodeResultFragment();
        Bundle args = new Bundle();
        args.putString(TAG_QR_CODE_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires qrCodeContent to be set already, which onCreate does before the view is created.
     */
    private void initViews(View view) {
        confirmLayout = (LinearLayout)view.findViewById(R.id.wb);
        iconView = (ImageView)view.findViewById(R.id.Ab);
        statusText = (TextView)view.findViewById(R.id.Kb);
        linkText = (TextView)view.findViewById(R.id.rU);

        iconView.setBackgroundResource(R.drawable.yr);
        statusText.setText(getResources().getString(R.string.K00));
        confirmLayout.setOnClickListener(this);
        confirmLayout.setBackgroundResource(R.drawable.T2);
        linkText.setText(qrCodeContent);
        linkText.setOnClickListener(this);
        // Returns false so the touch is not consumed: "12001" is logged on press and the click
        // listener still fires on release.
        linkText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AnalyticsHelper.logPageEvent("12001");
                }
                return false;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.onViewClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        // Confirm logs "12002", returns RESULT_OK to the caller of the host activity, and closes
        // it. The ids sU and rU take the link path instead. If the activity is attached,
        // tryOpenExternalBrowser is tried with the trimmed text. Only when that returns false does
        // the router open FMFWebViewActivity with the same text as targetUri. The && chain
        // short-circuits, so no browser is tried without an activity.
        if (id == R.id.wb) {
            // 确定按钮
            AnalyticsHelper.logPageEvent("12002");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if ((id == R.id.sU || id == R.id.rU)
                && getActivity() != null && !CustomerServiceHelper.tryOpenExternalBrowser(getActivity(), qrCodeContent.trim())) {
            // 点击链接
            Router.Companion.getInstance().build("FMFWebViewActivity")
            .withString("targetUri", qrCodeContent.trim())
            .navigate(getActivity());
        }
        // Exit and Sensors tracking run after either branch, even after finish() has been
        // requested.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; this field is the only copy that initViews and onClick use.
        qrCodeContent = getArguments().getString(TAG_QR_CODE_CONTENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflated with a null parent, so the view is not attached here; the fragment manager
        // attaches the returned root to the container.
        View rootView = inflater.inflate(R.layout.b7, null);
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
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // "P0025" is logged on every resume, including a return from the browser or web view
        // opened by the link.
        AnalyticsHelper.logEvent("P0025");
        NBSFragmentSession.fragmentResumeEnd(this);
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
