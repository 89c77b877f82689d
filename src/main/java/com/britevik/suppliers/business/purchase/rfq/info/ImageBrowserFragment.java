/*
 * Shows one image full-screen as the view half of a presenter pair. The constructor creates the
 * presenter, and onCreate passes it the "imUri" argument. onCreateView then inflates the layout
 * and binds the views. onActivityCreated attaches the host activity and calls render, which calls
 * back into the four setters. A tap on the container makes the presenter close the host activity.
 * The lifecycle overrides also report each event to the tracking helpers.
 */
package com.britevik.suppliers.business.purchase.rfq.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tracking.ViewClickTracker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class ImageBrowserFragment extends Fragment implements View.OnClickListener, ImageBrowserView {

    private ImageView pictureView;
    private LinearLayout container;
    private RelativeLayout rootLayout;
    private ImageView bannerImage;

    /**
     * Created in the constructor, so it already exists when onCreate hands over the arguments.
     */
    private ImageBrowserPresenter presenter;

    public ImageBrowserFragment() {
        presenter = new ImageBrowserPresenterImpl(this);
    }

    /**
     * The URI is stored under "imUri", the same key ImageBrowserPresenterImpl.readArguments reads,
     * so the two keys must stay identical.
     */
    public static ImageBrowserFragment newInstance(String imUri) {
        ImageBrowserFragment fragment = new ImageBrowserFragment();
        //将参数传递到该Fragment中
        Bundle bundle = new Bundle();
        bundle.putString("imUri", imUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before render, because every view setter dereferences these fields. Only the
     * container gets this fragment as its click listener, so only taps on it close the screen.
     */
    private void initViews(View view) {
        pictureView = (ImageView) view.findViewById(R.id.Ab);
        container = (LinearLayout) view.findViewById(R.id.wb);
        container.setOnClickListener(this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.O30);
        bannerImage = (ImageView) view.findViewById(R.id.eq);
    }

    @Override
    public void showImage(String url) {
        // The URL is loaded into bannerImage. pictureView only receives the fixed drawable set
        // through setPictureResource.
        ImageLoader2.loadImage(getContext(), url, bannerImage);
    }

    @Override
    public void setContainerBackground(int backgroundRes) {
        container.setBackgroundResource(backgroundRes);
    }

    @Override
    public void setRootBackgroundColor(int backgroundColor) {
        rootLayout.setBackgroundColor(backgroundColor);
    }

    @Override
    public void setPictureResource(int resourceId) {
        pictureView.setImageResource(resourceId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // attach must come before render, because render reads colours through the attached
        // activity's resources. By this point onCreateView has run, so the views are already
        // bound.
        presenter.attach(getActivity());
        presenter.render();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        // The enter and exit calls bracket close, so the monitoring agent times only the close
        // action.
        NBSActionInstrumentation.onClickEventEnter(v);
        presenter.close();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was made without newInstance, getArguments returns null and the
        // presenter leaves the image URI null.
        presenter.readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.e6, container, false);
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
        // The begin and end calls bracket super.onStart, so the agent measures only the start
        // work.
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
