/*
 * Shows the photo directories as a list inside PhotoPickerActivity and turns a tap on a row into a
 * directory selection. The list view is found in initViews, and both bindListeners and initData
 * use it. initData creates the presenter and builds the adapter over the list returned by the
 * activity's getPhotoDirs. onDirectoriesLoaded does not swap the adapter's data; it only redraws
 * the list the adapter was built with. A tap first switches the activity to the photo grid and
 * then posts a PhotoSelectEvent carrying the tapped position.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.adapter.DirectoryAdapter;
import com.tm.support.mic.tmsupmicsdk.album.event.PhotoSelectEvent;
import com.tm.support.mic.tmsupmicsdk.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 照相集合列表界面
 */
@NBSInstrumented
public class PhotoDirPickerFragment extends BaseFragment<DirectoryLoadPresenter> implements DirectoryView, AdapterView.OnItemClickListener{

    private ListView listView;

    private DirectoryAdapter adapter;

    @Override
    public void bindListeners() {
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public void handleBack() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDirectoriesLoaded() {
        // The adapter exists only after initData, so a load callback that arrives earlier is
        // skipped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.H5;
    }

    @Override
    public void initViews(Context context, View rootView) {
        this.listView = (ListView) rootView.findViewById(R.id.f6);
    }

    @Override
    public void onShown() {

    }

    @Override
    public String getName() {
        return getString(R.string.Ii);
    }

    @Override
    public void initData() {
        this.presenter = new DirectoryLoadPresenter();
        this.presenter.attachView(this);
        // The cast ties this fragment to PhotoPickerActivity; any other host throws
        // ClassCastException here.
        adapter = new DirectoryAdapter(this.context,
                ((PhotoPickerActivity) getActivity()).getPhotoDirs());
        listView.setAdapter(adapter);

    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        ((PhotoPickerActivity) getActivity()).showPickerFragment();
        // The position indexes the directory list the adapter was built from, so tapping the third
        // row posts 2.
        EventBus.getDefault().post(new PhotoSelectEvent(position));
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
