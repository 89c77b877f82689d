/*
 * Search screen for picking a departure port, created by newInstance with an initial port name in
 * its arguments. Lifecycle order matters. onCreateView wires the views and the text watcher.
 * onViewCreated builds the adapter and calls the presenter's onCreate. onStart then writes the
 * initial name into the input, which fires the watcher. The presenter answers through showPorts
 * and setClearVisible. Because showPorts calls the adapter, the adapter must already exist before
 * the first text change. Clear, back and item clicks are passed to the presenter, which finishes
 * the host activity.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.portNameSearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracking.ViewClickTracker;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.module.purchase.DeparturePortContentPort;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 选择启运地搜索
 */
@NBSInstrumented
public class PortNameSearchFragment extends BaseFragment implements PortNameSearchContract.View2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The port name travels in the arguments bundle under "port_name", which onStart reads back.
     */
    public static PortNameSearchFragment newInstance(String portName) {
        PortNameSearchFragment fragment = new PortNameSearchFragment();
        // 提供参数
        Bundle bundle = new Bundle();
        bundle.putString("port_name", portName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 搜索输入框
     */
    private EditText searchInput;
    /**
     * 清除按钮
     */
    private ImageView clearButton;
    /**
     * 搜索到的结果
     */
    private ListView listView;
    /**
     * 没有结果
     */
    private TextView emptyView;
    /**
     * 返回按钮
     */
    private TextView backButton;
    /**
     * Presenter
     */
    private PortNameSearchContract.Presenter presenter = new PortNameSearchPresenter(this);
    /**
     * 适配器
     */
    private PortNameAdapter adapter;

    /**
     * 监听滚动时的事件。隐藏键盘
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Hides the keyboard only when the user starts dragging the list, not during flings or
        // idle states.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                DensityUtil.hideSoftInput(getActivity());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        // Must run before onStart sets the initial text, because that text change reaches
        // showPorts, which uses this adapter.
        adapter = new PortNameAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * 用于监听搜索内容的改变。
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke triggers a full search through the presenter. The before and after
            // callbacks are left empty.
            presenter.onSearchTextChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.z6, container, false);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    /**
     * 初始化界面
     *
     * @param view contentView
     */
    private void initViews(View view) {
        // The watcher is registered here, so any setText after this point, including the one in
        // onStart, starts a search.
        searchInput = (EditText) view.findViewById(R.id.uP);
        clearButton = (ImageView) view.findViewById(R.id.vP);
        backButton = (TextView) view.findViewById(R.id.xP);
        listView = (ListView) view.findViewById(R.id.wP);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.yP);
        // 监听事件
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // 监听搜索内容的改变
        searchInput.addTextChangedListener(textWatcher);
    }

    /**
     * 显示软键盘
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化一些数据
        setupAdapter();
        // The soft keyboard is shown 350 ms after the view is created rather than at once.
        searchInput.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                DensityUtil.showSoftInput(getActivity(), searchInput);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 350);

        // Called after the adapter exists; the presenter caches the activity here and starts
        // refreshing port data.
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void clearSearchText() {
        searchInput.setText("");
    }

    @Override
    public void showPorts(List<DeparturePortContentPort> ports, String keyword) {
        // An empty result hides the list and shows the empty view without updating the adapter, so
        // the adapter still holds the previous results, hidden. The presenter sends an empty list
        // whenever the input is empty.
        if (ports.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.setPorts(ports, keyword);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClearVisible(boolean clearVisible) {
        // The presenter passes true when the search text is empty, and in that case the clear
        // button is hidden. Otherwise it is shown.
        clearButton.setVisibility(clearVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        presenter.onPortItemClick(parent, view, position, id);
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // Dispatches by view id to clear or back; any other id is ignored.
        switch (v.getId()) {
            case R.id.vP:
                presenter.onClearClick(v);
                break;
            case R.id.xP:
                presenter.onBackClick(v);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Logs an analytics event on every resume.
        AnalyticsHelper.logEvent("P0044");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        // Runs on every start, each time writing the argument value into the input and so starting
        // a new search. The cursor is then placed at the end of the text.
        if (getArguments() != null) {
            String portName = getArguments().getString("port_name");
            searchInput.setText(portName);
            searchInput.setSelection(searchInput.getText().toString().length());
        }
        NBSFragmentSession.fragmentStartEnd(this);
    }
}
