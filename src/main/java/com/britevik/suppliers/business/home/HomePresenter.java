/*
 * Switches the home screen's bottom tabs inside R.id.sp and acts on the intents and clicks that
 * reach home. Every tab change goes through showTab. On first use it adds a tab's fragment under a
 * fixed tag, hides the others, records currentTabId and updates the bottom bar. Saved state,
 * intent extras, scheme and push links, and clicks all end there. Because fragments are found
 * again by tag, refreshAll, activity results and unread checks reach the live tab fragments. The
 * unread badge count is read from PELMELIXCallback on resume, on new messages and on explicit
 * checks.
 */
package com.britevik.suppliers.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pelmelix.tm.PELMELIXCallback;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.core.model.MessageParamsMap;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.discovery.DiscoveryFragment;
import com.britevik.suppliers.business.home.message.MessageCenterFragment;
import com.britevik.suppliers.business.home.service.ServiceFragment;
import com.britevik.suppliers.business.mail.sign.SignatureSettingActivity;
import com.britevik.suppliers.business.service.fragment.MyServiceFragment;
import com.britevik.suppliers.components.manager.MiniAppRouter;
import com.britevik.suppliers.module.h5.H5ActionType;
import com.britevik.suppliers.module.h5.H5SchemeObj;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.manager.ConfigsManager;
import com.britevik.suppliers.module.message.signature.GetSignatureRsp;
import com.britevik.suppliers.module.push.MessageType;
import com.britevik.suppliers.push.PushMessageIntentHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.router.WidgetRouter;
import com.prirator.britevik.httpclient.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import app.push2.ParcelUtils;
import app.web.WebPageArgs;
import kotlin.Unit;

/**
 * Presenter of HomeActivity: shows one of the four bottom tabs in the container R.id.sp
 * (workbench ServiceFragment, DiscoveryFragment, MessageCenterFragment, MyServiceFragment) and
 * handles the intents that open home.
 */
public class HomePresenter implements HomeContract.HomePresenterContract {

    /**
     * Written only once a tab has been shown.
     */
    private static final String KEY_CURRENT_TAB = "currentTab";

    /**
     * Tab positions of the "targetBottomNavType" extra.
     */
    private static final int[] TAB_IDS = {R.id.Sb, R.id.Ub, R.id.Tb, R.id.J90};

    private final HomeContract.HomeView view;
    /**
     * 0 means no tab shown yet; findTab returns null and saveState writes nothing for it.
     */
    private int currentTabId = 0;
    /**
     * Set by start and onStartSync, cleared by stop, onStopSync and onDestroy, and read back
     * through isPresenting.
     */
    private boolean presenting = false;

    public HomePresenter(HomeContract.HomeView view) {
        this.view = view;
    }

    @Override
    public void start() {
        presenting = true;
    }

    @Override
    public void stop() {
        presenting = false;
    }

    @Override
    public boolean restoreState(Bundle savedInstanceState) {
        // false tells the caller no tab was shown from saved state; true means the saved tab has
        // been shown again.
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_CURRENT_TAB)) {
            return false;
        }
        showTab(savedInstanceState.getInt(KEY_CURRENT_TAB));
        return true;
    }

    @Override
    public void saveState(Bundle outState) {
        if (currentTabId != 0) {
            outState.putInt(KEY_CURRENT_TAB, currentTabId);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Steps run in order, and a later showTab wins. For example, targetBottomNavType 2 with
        // businessCenterFlag true ends on R.id.Sb. An index outside 0 to 3, such as -1 or 4, is
        // ignored.
        if (intent.hasExtra("targetBottomNavType")) {
            int index = intent.getIntExtra("targetBottomNavType", 0);
            if (index >= 0 && index < TAB_IDS.length) {
                showTab(TAB_IDS[index]);
            }
        }
        if (intent.getBooleanExtra("businessCenterFlag", false)) {
            showTab(R.id.Sb);
        }
        H5SchemeObj h5SchemeObj = intent.getParcelableExtra("H5schemeObj");
        if (h5SchemeObj != null) {
            // The extra is removed from this Intent before the link is handled, so handling the
            // same Intent object again does not repeat the link; WebPageArgs is cleared too.
            intent.removeExtra("H5schemeObj");
            WebPageArgs.setH5SchemeObj(null);
            handleScheme(h5SchemeObj);
        }
        byte[] messageBytes = intent.getByteArrayExtra("messageParam");
        if (messageBytes != null) {
            // Same reason as for the scheme: the message parameters are removed before they are
            // acted on. The bytes are rebuilt into a MessageParamsMap with its CREATOR.
            intent.removeExtra("messageParam");
            handleMessageParam(ParcelUtils.fromBytes(messageBytes, MessageParamsMap.CREATOR).getMap());
        }
    }

    /**
     * A trade-conference link opens the conference page of the discovery tab; any other action
     * goes to the router.
     */
    private void handleScheme(H5SchemeObj h5SchemeObj) {
        String action = h5SchemeObj.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // showTab commits at once, so findTab can get the DiscoveryFragment straight after; if
        // showTab returned early the fragment may be missing, and the instanceof check then skips
        // it.
        if (H5ActionType.TRADE_CONFERENCE.toString().equals(action)) {
            showTab(R.id.Ub);
            Fragment fragment = findTab(R.id.Ub);
            if (fragment instanceof DiscoveryFragment) {
                ((DiscoveryFragment) fragment).showConferenceTab();
            }
        } else {
            WidgetRouter.routeWithPageParams(view.getActivity(), action);
        }
    }

    /**
     * Chat links open the message tab here; every other push or widget link is dispatched by
     * PushMessageIntentHelper.
     */
    private void handleMessageParam(java.util.Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // The "link" value decides between switching to the message tab here and handing all
        // parameters to PushMessageIntentHelper.
        MessageType type = MessageType.getValueByTag(params.get("link"));
        if (type == MessageType.TM_CHAT || type == MessageType.BIND_ACCOUNT_TM_CHAT
                || type == MessageType.BIND_ACCOUNT_TM_VIDEO_CALL) {
            showTab(R.id.Tb);
        } else {
            PushMessageIntentHelper.INSTANCE.autoIntent(view.getActivity(), params);
        }
    }

    @Override
    public void onStartSync() {
        // The activity, not this presenter, is the subscriber; the isRegistered check keeps
        // EventBus from throwing on a second register.
        if (!EventBus.getDefault().isRegistered(view.getActivity())) {
            EventBus.getDefault().register(view.getActivity());
        }
        start();
    }

    @Override
    public void onStopSync() {
        if (EventBus.getDefault().isRegistered(view.getActivity())) {
            EventBus.getDefault().unregister(view.getActivity());
        }
        stop();
    }

    @Override
    public int getLoginState() {
        // 0 means no user, 1 means a user whose company is not approved, and 2 means an approved
        // company.
        LoginUserInfoManager manager = LoginUserInfoManager.getInstance();
        if (manager.isUserMissing()) {
            return 0;
        }
        return manager.isCompanyApproved() ? 2 : 1;
    }

    @Override
    public void onActivityResultHandle(int requestCode, int resultCode, Intent data) {
        // Only the fragment of the current tab gets the result; with no tab shown yet nothing is
        // forwarded.
        Fragment fragment = findTab(currentTabId);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleClick(View view) {
        // The parameter is the clicked View and shadows the field, so the HomeView is reached as
        // this.view. Ids not in TAB_IDS reach showTab and are ignored there.
        int id = view.getId();
        if (id == R.id.ht) {
            showTab(R.id.Ub);
        } else if (id == R.id.fv) {
            // The flag is stored before the mini app opens.
            MmkvStore.putBoolean("sp_key_to_complete_company_info", true);
            MiniAppRouter.openPath(this.view.getActivity(), "supplierCompanyInfoAppKey");
        } else {
            showTab(id);
        }
    }

    @Override
    public void getConfig() {
        ConfigsManager.requestConfig(view.getActivity(), null, null, null, false);
    }

    @Override
    public void getSignature() {
        RequestCenter.getSignature(new ResponseCallback<GetSignatureRsp>() {
            @Override
            public void onMicSuccess(GetSignatureRsp response) {
                // Nothing is saved when the response has no content or no signature.
                if (response.content != null && response.content.signature != null) {
                    SignatureSettingActivity.saveLocalSignature(response.content.signature);
                }
            }
        });
    }

    @Override
    public void refreshAll() {
        // Tabs never opened have no fragment, so findTab returns null and they are skipped; the
        // unread count is refreshed once after the loop.
        for (int id : TAB_IDS) {
            Fragment fragment = findTab(id);
            if (fragment instanceof ServiceFragment) {
                ((ServiceFragment) fragment).onAccountSwitched();
            } else if (fragment instanceof MyServiceFragment) {
                ((MyServiceFragment) fragment).onLoginSuccess();
            } else if (fragment instanceof MessageCenterFragment) {
                ((MessageCenterFragment) fragment).refreshConversation();
            } else if (fragment instanceof DiscoveryFragment) {
                ((DiscoveryFragment) fragment).resetTabs();
            }
        }
        refreshUnreadCount();
    }

    @Override
    public void loadUserInfo() {
        // The profile goes to LoginUserInfoManager; the failure callback does nothing.
        // Unit.INSTANCE is returned because the callbacks are Kotlin functions.
        RequestCenter.getProfile(new ProfileCallback(user -> {
            LoginUserInfoManager.getInstance().setUser2(user);
            return Unit.INSTANCE;
        }, (httpCode, bizCode) -> Unit.INSTANCE));
    }

    @Override
    public void showTab(int id) {
        // Finds the id's index in TAB_IDS; an unknown id, including 0, stays -1 and returns
        // without a change.
        int index = -1;
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == id) {
                index = i;
            }
        }
        if (index < 0 || view.getActivity() == null || view.getActivity().isFinishing()) {
            return;
        }
        FragmentManager manager = view.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A single transaction adds the chosen tab if it has no fragment yet, or shows it, and
        // hides the rest. Fragments are never removed, so each tab keeps its state while hidden.
        for (int tabId : TAB_IDS) {
            Fragment fragment = manager.findFragmentByTag(tagOf(tabId));
            if (tabId == id) {
                if (fragment == null) {
                    transaction.add(R.id.sp, createTab(tabId), tagOf(tabId));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Runs at once, so findTab works right after this call, and it does not throw when the
        // state was already saved.
        transaction.commitNowAllowingStateLoss();
        currentTabId = id;

        // Exactly one of the four bottom layouts ends up selected.
        view.getSearchLayout().setSelected(id == R.id.Sb);
        view.getDiscoverLayout().setSelected(id == R.id.Ub);
        view.getMessageLayout().setSelected(id == R.id.Tb);
        view.getTabLayout().setSelected(id == R.id.J90);

        // The floating hint leads to the discovery tab and goes once that tab has been opened.
        if (id == R.id.Ub && MmkvStore.getBoolean(HomeActivity.FIRST_DISCOVER_KEY, true)) {
            MmkvStore.putBoolean(HomeActivity.FIRST_DISCOVER_KEY, false);
            view.setFloatingVisible(false);
        }
    }

    /**
     * createTab, showTab and findTab all use this tag, so fragments kept by the FragmentManager
     * across recreation are found again.
     */
    private static String tagOf(int tabId) {
        return "home_tab_" + tabId;
    }

    private Fragment createTab(int tabId) {
        if (tabId == R.id.Ub) {
            return new DiscoveryFragment();
        } else if (tabId == R.id.Tb) {
            return new MessageCenterFragment();
        } else if (tabId == R.id.J90) {
            return new MyServiceFragment();
        }
        // Only ids from TAB_IDS reach here, so the fallback serves R.id.Sb.
        return new ServiceFragment();
    }

    private Fragment findTab(int tabId) {
        if (tabId == 0 || view.getActivity() == null) {
            return null;
        }
        return view.getActivity().getSupportFragmentManager().findFragmentByTag(tagOf(tabId));
    }

    @Override
    public void onDestroy() {
        presenting = false;
    }

    @Override
    public boolean isPresenting() {
        return presenting;
    }

    @Override
    public void handleMessage(MessageModel message) {
        refreshUnreadCount();
    }

    @Override
    public void refreshUnreadCount() {
        // The badge gets whether a user is present along with the count.
        int count = PELMELIXCallback.getInstance().getUnReadMsgCount();
        view.updateUnreadBadge(!LoginUserInfoManager.getInstance().isUserMissing(), count);
    }

    @Override
    public void resume() {
        refreshUnreadCount();
    }

    @Override
    public void checkUnreadMessages() {
        refreshUnreadCount();
        // Only when the message tab is current is its conversation list refreshed as well.
        if (currentTabId == R.id.Tb) {
            Fragment fragment = findTab(R.id.Tb);
            if (fragment instanceof MessageCenterFragment) {
                ((MessageCenterFragment) fragment).refreshConversation();
            }
        }
    }
}
