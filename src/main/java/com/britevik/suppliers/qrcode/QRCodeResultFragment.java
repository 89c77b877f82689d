/*
 * Shows a scanned QR code's raw text and lets the user either close the screen or open that text.
 * The content travels in the arguments bundle built by newInstance and is read in onCreate before
 * the view is inflated, so initViews can put it on screen. Tapping the text first tries to open it
 * inside the app and only routes to the web view screen when that attempt fails. Closing finishes
 * the host activity with RESULT_OK, and the remaining lifecycle overrides only forward to
 * analytics and performance instrumentation.
 */
package com.britevik.suppliers.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tracking.ViewClickTracker;

import com.britevik.router.Router;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.IntentHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class QRCodeResultFragment extends Fragment implements View.OnClickListener {

    private String qrCodeContent;

    private LinearLayout closeLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView targetUrlView;

    /**
     * Stores the content under the "qrCodeContent" key that onCreate reads back; keeping it in
     * arguments lets it survive the framework recreating the fragment.
     */
    public static QRCodeResultFragment newInstance(String qrCodeContent) {
        QRCodeResultFragment QRCodeResultFragment = new QRCodeResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("qrCodeContent",qrCodeContent);
        QRCodeResultFragment.setArguments(bundle);
        return QRCodeResultFragment;
    }

    /**
     * Must run after onCreate has set qrCodeContent, because the URL view shows it as its text.
     */
    private void initViews(View view) {
        closeLayout = view.findViewById(R.id.z2);
        iconView = view.findViewById(R.id.A2);
        titleView = view.findViewById(R.id.J2);
        targetUrlView = view.findViewById(R.id.Ub);

        iconView.setBackgroundResource(R.drawable.H3);
        titleView.setText(getResources().getString(R.string.hb));
        closeLayout.setOnClickListener(this);
        closeLayout.setBackgroundResource(R.drawable.b1);
        targetUrlView.setText(qrCodeContent);
        targetUrlView.setOnClickListener(this);
        // Logs the press on ACTION_DOWN and returns false so the touch is not consumed and the
        // click listener below still fires on release.
        targetUrlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==event.ACTION_DOWN) {
                    AnalyticsHelper.logPageEvent("12001");
                }
                return false;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // Both the close layout and the URL text share this listener, so the branch is chosen by
        // the clicked view's id.
        int i = v.getId();
        if (i == R.id.z2) {
            AnalyticsHelper.logPageEvent("12002");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else if (i == R.id.Ub) {
            // The in-app attempt gets the trimmed content while the web view receives it
            // untrimmed; when there is no activity neither path runs.
            if(getActivity() != null && !IntentHelper.INSTANCE.tryOpenInApp(getActivity(),qrCodeContent.trim())) {
                Router.Companion.getInstance().build("WebViewActivity").withString("targetUri", qrCodeContent).navigation(getContext());
            }

        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the field is ready for onCreateView; it relies on the
        // bundle that newInstance always sets.
        qrCodeContent = getArguments().getString("qrCodeContent");
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this,container);
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.B0, null);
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
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Logs the page event on every resume, not only on first display.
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

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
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
