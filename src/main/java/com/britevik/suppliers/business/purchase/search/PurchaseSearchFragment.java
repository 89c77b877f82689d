/*
 * Hosts the purchase search screen as a fragment that owns the widgets and hands behavior to a
 * presenter it creates in onCreate. onCreateView inflates the layout, looks up the widgets, passes
 * them to the presenter and schedules the soft keyboard to open 300 ms later. Each onResume logs
 * an analytics event and asks the presenter to rebind the record list and keyword input. The
 * fragment also acts as the presenter's view: it exposes its widgets and host activity, toggles
 * the clear icon and forwards activity results. The remaining lifecycle overrides wrap the
 * superclass calls with performance and analytics tracking hooks.
 */
package com.britevik.suppliers.business.purchase.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.util.UiUtils;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class PurchaseSearchFragment extends Fragment implements PurchaseSearchContract.PurchaseSearchView {

    /**
     * Created in onCreate, so it already exists when onCreateView calls bindViews and when every
     * later lifecycle callback uses it.
     */
    private PurchaseSearchContract.PurchaseSearchPresenter presenter;

    private ImageView searchIcon;
    private ImageView voiceIcon;
    private ImageView scanIcon;
    private ImageView clearIcon;
    private EditText keywordEdit;
    private ListView recordList;
    private View containerView;

    /**
     * Runs from onCreateView, so every widget field stays null until the layout is inflated. The
     * presenter must already exist here because bindViews is called on it.
     */
    private void initViews(View view) {
        searchIcon = (ImageView) view.findViewById(R.id.Ab);
        voiceIcon = (ImageView) view.findViewById(R.id.Um);
        scanIcon = (ImageView) view.findViewById(R.id.hT);
        clearIcon = (ImageView) view.findViewById(R.id.MS);
        keywordEdit = (EditText) view.findViewById(R.id.NS);
        recordList = (ListView) view.findViewById(R.id.PS);
        containerView = view.findViewById(R.id.Q0);
        presenter.bindViews(searchIcon, voiceIcon, clearIcon, keywordEdit, recordList);
        // Open the soft keyboard shortly after the view is created
        keywordEdit.postDelayed(() -> PurchaseSearchFragment.this.showKeyboard(), 300L);
    }

    /**
     * Goes through getHostActivity, so it depends on the fragment still being attached when the
     * delayed call posted by initViews runs.
     */
    private void showKeyboard() {
        UiUtils.showSoftInput2(getHostActivity(), keywordEdit);
    }

    public static PurchaseSearchFragment newInstance() {
        return new PurchaseSearchFragment();
    }

    @Override
    public View getContainerView() {
        return containerView;
    }

    @Override
    public void updateClearVisibility() {
        if (TextUtils.isEmpty(keywordEdit.getText().toString())) {
            clearIcon.setVisibility(View.INVISIBLE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public EditText getKeywordEdit() {
        return keywordEdit;
    }

    @Override
    public Activity getHostActivity() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public PurchaseSearchFragment getFragment() {
        return this;
    }

    @Override
    public ImageView getSearchIcon() {
        return searchIcon;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded regardless of request or result code. The Intent can be null,
        // for example when the launched activity finishes without setting result data.
        presenter.handleActivityResult(data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView because initViews, which runs during view
        // creation, calls bindViews on it.
        presenter = new PurchaseSearchPresenterImpl(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.V6, container, false);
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
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this);
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Logs the same page event on every resume, including returns from other screens.
        AnalyticsHelper.logEvent("P0037");
        // These binds run on every resume, not only on first display. The presenter's bind methods
        // therefore receive the same widget instances again each time the screen comes back.
        presenter.bindRecordList(recordList);
        presenter.bindKeywordInput(keywordEdit);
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
