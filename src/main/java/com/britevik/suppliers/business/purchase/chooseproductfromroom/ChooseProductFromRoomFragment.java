/*
 * Hosts the product picker screen. newInstance packs chooseType, the selection limit and earlier
 * selected products into arguments, and onCreate builds the presenter from them. onCreateView
 * inflates the layout, looks up widgets, hands them to the presenter, shows the loading state and
 * requests the first data. The presenter then calls back the view methods: showLoading, showList,
 * showEmpty and showNetworkError each set the list, bottom bar, empty view and progress bar so
 * that one of list, empty view or progress is in front, and each resets the submit button through
 * updateSubmitButton(false).
 */
package com.britevik.suppliers.business.purchase.chooseproductfromroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.module.chat.ProductItem;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class ChooseProductFromRoomFragment extends BaseFragment implements ChooseProductFromRoomContract.ChooseProductFromRoomView {
    private EditText searchInput;
    private ImageView searchIcon;
    private ImageView backIcon;
    private ImageView clearIcon;
    private ImageView filterIcon;
    private SupplierPageEmptyView emptyView;
    private PullToRefreshListView listView;
    private SupplierProgressBar progressBar;
    private TextView submitButton;
    private ImageView toggleIcon;
    /**
     * Shown instead of the toggle icon for TMSendProduct when the user is level zero.
     */
    private View tmPanel;
    private LinearLayout bottomLayout;


    /**
     * Built in onCreate, so it exists before onCreateView needs its storage key.
     */
    private ChooseProductFromRoomContract.ChooseProductFromRoomPresenterApi mCpApi;


    /**
     * Reads getArguments without a null check, so the fragment must carry the arguments
     * newInstance sets. The last-updated label is restored from MMKV under the presenter's key,
     * with an empty string when none is stored.
     */
    private void bindViews(View view) {


        // 初始化搜索输入框
        searchInput = view.findViewById(R.id.zR);
        searchIcon = view.findViewById(R.id.Ab);
        backIcon = view.findViewById(R.id.hT);
        clearIcon = view.findViewById(R.id.MS);

        // 初始化列表视图
        listView = view.findViewById(R.id.BR);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(MmkvStore.getString(mCpApi.getStorageKey(), ""));
        // Both pull directions are enabled, matching the contract's pull-down refresh and pull-up
        // load-more hooks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        toggleIcon = view.findViewById(R.id.AR);
        tmPanel = view.findViewById(R.id.vb0);
        filterIcon = view.findViewById(R.id.Yu);
        emptyView = view.findViewById(R.id.I4);
        progressBar = view.findViewById(R.id.vQ);
        submitButton = view.findViewById(R.id.zp0);
        bottomLayout = view.findViewById(R.id.xE);
        // For other choose types the toggle icon and tmPanel keep the visibility set in the
        // layout.
        if ("TMSendProduct".equals(getArguments().getString("chooseType"))) {
            if (LoginUserInfoManager.getInstance().isLevelZero()) {
                toggleIcon.setVisibility(View.GONE);
                tmPanel.setVisibility(View.VISIBLE);
            } else {
                toggleIcon.setVisibility(View.VISIBLE);
                tmPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scrolls the inner ListView up by one pixel over 10 ms.
     */
    private void nudgeList() {
        listView.getRefreshableView().smoothScrollBy(-1, 10);
    }

    /**
     * limit is stored as chooseMax and read back with default 0; prod may be null and is passed on
     * to the presenter as is.
     */
    public static ChooseProductFromRoomFragment newInstance(String chooseType, int limit, ArrayList<ProductItem> prod) {
        ChooseProductFromRoomFragment fragment = new ChooseProductFromRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chooseType", chooseType);
        bundle.putInt("chooseMax", limit);
        bundle.putParcelableArrayList("selectedProd", prod);
        fragment.setArguments(bundle);
        return fragment;
    }


    public ChooseProductFromRoomContract.ChooseProductFromRoomPresenterApi getPresenter() {
        return mCpApi;
    }


    @Override
    public void setFilterVisible(boolean boo) {
        filterIcon.setVisibility(boo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setToggleImage(boolean isOpen) {
        if (isOpen) {
            toggleIcon.setImageResource(R.drawable.Pn);
        } else {
            toggleIcon.setImageResource(R.drawable.On);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public ChooseProductFromRoomFragment getFragment() {
        return this;
    }

    /**
     * Posted on the list view, so the nudge runs on the UI thread 100 ms later; the lambda holds
     * this fragment until then.
     */
    @Override
    public void scheduleNudge() {
        listView.postDelayed(() -> this.nudgeList(), 100L);
    }

    @Override
    public void showNetworkError() {
        updateSubmitButton(false);
        this.listView.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns when detached because getColor and getString need a context. The count is formatted
     * into the g60 string, and the button is enabled whatever the count, even 0.
     */
    @Override
    public void showSelectedCount(int count) {
        if (getContext() == null) return;
        submitButton.setEnabled(true);
        submitButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.H0));
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.g60, count));
    }

    @Override
    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * updateSubmitButton(false) runs first, so the button starts hidden, or shown disabled for
     * TMSendProduct, until the presenter changes it.
     */
    @Override
    public void showList() {
        updateSubmitButton(false);
        this.listView.setVisibility(View.VISIBLE);
        // Only "video" hides the bottom bar here. For other types it is shown again.
        if ("video".equals(getArguments().getString("chooseType"))) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        this.emptyView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        updateSubmitButton(false);
        this.listView.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public EditText getSearchInput() {
        return searchInput;
    }


    /**
     * Forwards data whatever the request and result codes; data can be null when the started
     * activity returns none, and the presenter then receives that null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCpApi.handleActivityResult(data);
    }

    /**
     * Needs the arguments from newInstance; without them getArguments() returns null and these
     * reads fail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 动态创建指定Presenter
        mCpApi = new ChooseProductFromRoomPresenter(this, getArguments().getString("chooseType"), getArguments().getInt("chooseMax", 0), getArguments().getParcelableArrayList("selectedProd"));
    }

    /**
     * Order matters: the local bindViews fills the fields that mCpApi.bindViews receives, and
     * showLoading uses listView, bottomLayout and progressBar, so both must follow it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.E6, container, false);
        bindViews(view);

        mCpApi.bindViews(searchInput, searchIcon, clearIcon, listView, toggleIcon, filterIcon, submitButton, emptyView);
        showLoading();
        mCpApi.requestData(false);

        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();

        // Logs the P0048 page event on every resume, not just the first.
        AnalyticsHelper.logEvent("P0048");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();

        NBSFragmentSession.fragmentStartEnd(this);
    }


    @Override
    public void showLoading() {
        listView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        updateSubmitButton(false);
        this.emptyView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the clear icon's space, so the layout does not shift while
     * typing.
     */
    @Override
    public void updateClearButton() {
        String keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            clearIcon.setVisibility(View.INVISIBLE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For TMSendProduct the button is always visible with the f60 text, and isEnabled switches
     * both its enabled state and its colour, H0 or P2. For other types only visibility follows
     * isEnabled; the colour is fixed to H0 and the enabled state and text stay as
     * showSelectedCount last set them. Returns early when detached.
     */
    @Override
    public void updateSubmitButton(boolean isEnabled) {
        if (getContext() == null) return;
        if ("TMSendProduct".equals(getArguments().getString("chooseType"))) {
            submitButton.setText(getString(R.string.f60));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setBackgroundColor(ContextCompat.getColor(getContext(), isEnabled ? R.color.H0 : R.color.P2));
            submitButton.setEnabled(isEnabled);
        } else {
            submitButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.H0));
            submitButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        }
    }
}
