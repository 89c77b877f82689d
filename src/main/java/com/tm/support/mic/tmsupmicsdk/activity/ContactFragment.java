/*
 * Shows the current user's friend groups in an expandable list and opens a chat screen when a
 * friend row is tapped. onCreateView wires everything in a fixed order: it binds views, builds the
 * adapter, sets listeners, subscribes to RxBus events and loads contacts. Updates reach the screen
 * through the shared handler, whose message codes 1, 3 and 4 redraw the groups from the watcher,
 * redraw them from a bus event, or ask for a reload. Subclasses supply an optional overlay view
 * and receive contact beans through onContactsLoaded, and can send company names back through
 * refreshCompanyNames.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.utility.RxBus;
import com.talvino.tm_mid_transform_lib.RxBusBiu.MidDataModel;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.AllFriendGroupsVM;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.ContractBind;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BaseActivityDelegate;
import com.tm.support.mic.tmsupmicsdk.bean.ContactInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.contact.ContactGroupAdapter;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.view.contact.CustomExpandableListView;

import commonutil.StringUtils2;

import greendao.gen.Friend;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zennoza.tm.tminner.android.processor.MTCmd;

/**
 * Subclasses must implement createEmptyView, which is called on every resume, and
 * onContactsLoaded, which gets the contact beans built from friend data.
 */
@NBSInstrumented
public abstract class ContactFragment extends Fragment implements BaseActivityDelegate, ExpandableListView.OnChildClickListener {

    /**
     * Bound in initViews to R.id.Fa. onChildClick compares the clicked list's id against that same
     * id.
     */
    private CustomExpandableListView expandableListView;

    /**
     * The same layout is also passed to ContactGroupAdapter in initData, so the adapter can change
     * its visibility too.
     */
    private LinearLayout friendEmptyLayout;

    /**
     * Null until initData runs. It is also registered with the MessageDataWatcher singleton as its
     * contact repository, so it is shared with that object.
     */
    private ContactGroupAdapter groupAdapter;

    /**
     * Set in onCreateView. Its root is the view this fragment returns.
     */
    private ContractBind binding = null;

    Logger2 logger = new Logger2(ContactFragment.class.getSimpleName());

   /**
    * Set to true by refreshCompanyNames for any non-empty list, even one that has no company
    * names.
    */
   private boolean hasRefreshed=false;

    /**
     * Both subscriptions are kept so that subscribeEvents can drop the old ones before it
     * subscribes again, and so that onDestroy can end them.
     */
    public Disposable midDataDisposable;

    public Disposable messageDisposable;
    private TrackListener clickListener;

    /**
     * A Handler with no Looper argument binds to the Looper of the thread that constructs the
     * fragment. Messages and runnables posted here therefore run on that thread, whatever thread
     * posted them. Its pending work is cleared in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new MessageHandler2(this) ;

    /**
     * A non-null group set with at least one group is passed to the adapter. A null or empty set
     * leaves the adapter as it was. In both cases friendEmptyLayout is set to GONE.
     */
    final void showFriendGroups(AllFriendGroupsVM allFriendGroupsVM) {
        logger.v("ContactFragment:setAdapterSource");
        if (allFriendGroupsVM != null && allFriendGroupsVM.getFriendGroups().size() > 0) {
            logger.v("ContactFragment:mFriendEmpty");
            friendEmptyLayout.setVisibility(View.GONE);
            groupAdapter.setFriendGroups(allFriendGroupsVM);
            logger.v("ContactFragment:groupAdapter");
        } else {
            logger.v("ContactFragment:mFriendEmpty null");
            friendEmptyLayout.setVisibility(View.GONE);
            logger.v("ContactFragment:mFriendEmpty null");
        }
    }

    /**
     * A non-null result covers the list and empty layout with this view. A null result hides the
     * container.
     */
    protected abstract View createEmptyView();

    private LinearLayout containerLayout;

    /**
     * removeAllViews runs before addView, so the container holds at most one child. The null
     * branch only hides the container; it does not make the list or empty layout visible again.
     */
    private void showContainerView(View v) {
        if (v != null) {
            friendEmptyLayout.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);

            containerLayout.setVisibility(View.VISIBLE);
            containerLayout.removeAllViews();
            containerLayout.addView(v);
        } else {
            containerLayout.setVisibility(View.GONE);

        }
    }

    private View currentView;

    /**
     * Returns true at the first non-null bean whose company name is not "". A null list, or a null
     * company name reached before any match, throws, the exception is swallowed, and the result is
     * false. For example, [name "", name "X"] gives true, while [name null, name "X"] gives false.
     */
    protected boolean hasCompanyName(List<ContactInfoBean> list){
        try {
            for (ContactInfoBean bean:list){
                if (StringUtils2.isNotNull(bean) && !bean.getCompanyName().equals("")){
                    return true;
                }

            }
        }catch (Exception e2){}
      return false;
    }


    /**
     * Builds at most one bean, holding the chat user id and the domain user id. The list stays
     * empty if the friend is not found or has no domain id, and the empty list is still passed to
     * onContactsLoaded.
     */
    protected void refreshFriendInfo(String friendUserId){

        Friend friend= MTCoreData.getDefault().getFriendByFriendUid(MessageDataWatcher.getInstance().getCurrentUserId(),friendUserId);
        final List<ContactInfoBean> beanList=new ArrayList<>();


        if (StringUtils2.isNotNull(friend)){
            String dominUserId=friend.getDomainUserId();
            if (StringUtils2.isNotEmpty(dominUserId)) {
                ContactInfoBean bean = new ContactInfoBean();
                bean.setChatUserId(friend.getFriendUserId());
                bean.setDominUserId(dominUserId);
                beanList.add(bean);
            }
        }
        // The callback is posted through handler, so this may be called from any thread, including
        // the RxBus consumer. The list is delivered 500 ms later.
        handler.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                onContactsLoaded(beanList);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 500);
    }

    /**
     * If the watcher has no group data yet, this returns without ever calling onContactsLoaded.
     * Otherwise it skips friends whose domain id is empty or equals "madeInChina".
     */
    protected void loadAllFriends() {
        AllFriendGroupsVM allFriendGroupsVM = MessageDataWatcher.getInstance().getFriendGroupsVm();
        if (allFriendGroupsVM == null) {
            return;
        }
        List<FriendInfoVM> friendInfoVMList = allFriendGroupsVM.getAllFriendVM();
        final List<ContactInfoBean> beanList = new ArrayList<>();
        if (StringUtils2.isNotNull(friendInfoVMList) && friendInfoVMList.size() > 0) {
            for (FriendInfoVM friendInfoVM : friendInfoVMList) {
                String dominUserId = friendInfoVM.getDomainUserId();
                if (StringUtils2.isNotEmpty(dominUserId)) {

                    if(!dominUserId.equals("madeInChina")) {
                        ContactInfoBean bean = new ContactInfoBean();
                        bean.setChatUserId(friendInfoVM.getFriendUid());
                        bean.setDominUserId(dominUserId);
                        beanList.add(bean);
                    }
                }
            }
        }

        // A new Handler bound to the calling thread's Looper. Here that is the thread running
        // onCreateView. The bean list is delivered 500 ms later.
        new Handler().postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                onContactsLoaded(beanList);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 500);
    }

    /**
     * May receive an empty list. It runs on the Looper thread of the handler that posted it.
     */
    protected abstract void onContactsLoaded(List<ContactInfoBean> beanList);

    /**
     * Disposing the earlier subscriptions first means repeated calls leave only one consumer per
     * event type.
     */
    protected void subscribeEvents() {
        if (midDataDisposable != null) {
            midDataDisposable.dispose();
        }
        if (messageDisposable != null) {
            messageDisposable.dispose();
        }
        midDataDisposable = RxBus.getDefault().toObservable(MidDataModel.class).subscribe(new Consumer<MidDataModel>() {
            @Override
            public void accept(@NonNull MidDataModel midDataModel) throws Exception {
                if (midDataModel != null) {
                    int type = midDataModel.getType();
                    // Type 101 events carry a full group set. It is passed to the handler as
                    // message 3 with a 2000 ms delay, so showFriendGroups runs on the handler's
                    // thread rather than the emitting thread.
                    if (type == 101) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = midDataModel.getAllFriendGroupsVM();
                        handler.sendMessageDelayed(msg,2000);
                    }
                }
            }
        });
        messageDisposable = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(MessageModel messageModel) throws Exception {
                // For type 3018, the message param is taken as a friend user id and refreshed on
                // its own.
                if (messageModel != null && messageModel.getType() == 3018) {
                    String friendUserId = messageModel.getParam();
                    refreshFriendInfo(friendUserId);
                }
            }
        });
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // onCreateView inflates this layout through DataBindingUtil and assigns the result to a
        // ContractBind field.
        return R.layout.B5;
    }

    @Override
    public void initViews(Context context, View rootView) {
        // Must run before initData and initListeners, which use these fields. A view of the wrong
        // type under any of these ids fails at the cast.
        expandableListView = (CustomExpandableListView) rootView.findViewById(R.id.Fa);
        friendEmptyLayout = (LinearLayout) rootView.findViewById(R.id.Yf);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.tj);
    }

    @Override
    public String getName() {
        return "";
    }


    @Override
    public void initListeners() {
        // Relies on initViews having set expandableListView.
        expandableListView.setOnChildClickListener(this);
    }

    @Override
    public void initData() {
        // Needs expandableListView and friendEmptyLayout already bound, because the adapter keeps
        // both.
        groupAdapter = new ContactGroupAdapter(getActivity(), expandableListView, friendEmptyLayout);
        MessageDataWatcher.getInstance().setContactRepository(groupAdapter);
        // Passing the list as parent with attachToRoot false gives the header its layout params
        // without adding it. The list's own setHeaderView then installs it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.Z5, expandableListView, false);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.v6, null);
        expandableListView.setHeaderView(headerView);
        expandableListView.setAdapter(groupAdapter);
        expandableListView.addFooterView(footerView);

        // Ten seconds after setup, message 4 asks for the friend groups to be loaded again.
        handler.sendEmptyMessageDelayed(4,10000);
    }

    /**
     * Starts ChatListActivity with chat type 0, the friend's user id as the chat id, and request
     * code 105.
     */
    public void openChat(FriendInfoVM friendInfoVM) {
        Intent intent = new Intent(getActivity(), ChatListActivity.class);
        Bundle bundle = new Bundle();
        String talkId = friendInfoVM.getFriend().getFriendUserId();
        bundle.putInt("chat_type_key", 0);
        bundle.putString("chat_id_key", talkId);
        bundle.putString("flag", "friendGroupFragment");
        bundle.putBoolean("isTmChatEntry",true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 105);
    }

    @SensorsDataInstrumented
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // The click is tracked before any handling, so it is recorded even when no chat opens.
        ViewClickTracker.trackExpandableListViewChild(parent,v,groupPosition,childPosition,id);
        // Only clicks from the list bound in initViews open a chat.
        if (parent.getId() == R.id.Fa) {
            FriendInfoVM friendInfoVM = groupAdapter.getChild(groupPosition, childPosition);
            if (friendInfoVM != null) {
                if (StringUtils2.isNotNull(clickListener)) {
                    // clickListener is read from ConfigManager at the end of onCreateView. If none
                    // is configured, the event is simply not reported.
                    clickListener.onTMClickEvent("19006");
                }
                openChat(friendInfoVM);
            }
        }

        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
        // Returning false tells the list that the click was not consumed.
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order of calls matters. Views are bound before initData builds the adapter,
        // listeners are set on those views, and subscriptions exist before loadAllFriends queues
        // its delivery.
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        initViews(getActivity(), binding.getRoot());
        initData();
        initListeners();
        subscribeEvents();
        loadAllFriends();
        clickListener  = ConfigManager.getInstance().getTrackListener();
        View rootView = binding.getRoot();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);

        return rootView;
    }

    /**
     * Beans count only if their domain id is non-empty. Each is mapped as chat user id to company
     * name, so a repeated chat id keeps the last name. Beans without a company name are still
     * included once any bean in the list has one. Example: [(a, d1, "X"), (b, "", "Y"), (c, d2,
     * "")] gives {a=X, c=""}.
     */
    public void refreshCompanyNames(List<ContactInfoBean> contactInfoBeanList) {
        logger.v("ContactFragment:onRefreshOtherInfo");
        if (StringUtils2.isNotNull(contactInfoBeanList) && contactInfoBeanList.size() > 0) {
            hasRefreshed = true;
            if (!hasCompanyName(contactInfoBeanList)){
                logger.v("ContactFragment:isFreash is not");
              return;
            }
            // friend user id -> company name
            Map<String, String> map = new HashMap<>();
            for (ContactInfoBean bean : contactInfoBeanList) {
                if (StringUtils2.isNotEmpty(bean.getDominUserId())) {
                    map.put(bean.getChatUserId(), bean.getCompanyName());
                }
            }
            logger.v("ContactFragment:asyncUpdateContactCompanyName");

                ChatSdkFacade.updateContactCompanyName(map);

        }
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // A new overlay view is requested on each resume, replacing the container's earlier child.
        currentView = createEmptyView();
        showContainerView(currentView);
        // Message 1 redraws the groups from the watcher's current data on the handler's next turn,
        // after the resume completes.
        handler.sendEmptyMessage(1);

        NBSFragmentSession.fragmentResumeEnd(this);

        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentResume(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, pending messages 3 and 4 and the delayed runnables from refreshFriendInfo
        // will not run. loadAllFriends posts through its own Handler, so that delivery is not
        // removed here.
        if (midDataDisposable != null) {
            midDataDisposable.dispose();
            midDataDisposable = null;
        }
        if (messageDisposable != null) {
            messageDisposable.dispose();
            messageDisposable = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
        com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Holds a strong reference to the fragment and dispatches on msg.what: 1 reads the watcher's
     * group data, 3 uses the group set carried in msg.obj, and 4 asks MTCmd to reload the friend
     * groups. Other codes are ignored.
     */
    @NBSInstrumented
    static class MessageHandler2 extends Handler {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        final ContactFragment contactFragment;
        MessageHandler2(final ContactFragment contactFragment){
            this.contactFragment=contactFragment;
        }


        @Override
        public void handleMessage(Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            switch (msg.what) {
                case 1:
                    contactFragment.logger.v("ContactFragment:HandlerLeak");
                    AllFriendGroupsVM allFriendGroupsVM = MessageDataWatcher.getInstance().getFriendGroupsVm();
                    contactFragment.showFriendGroups(allFriendGroupsVM);
                    break;
                case 3:
                    AllFriendGroupsVM mAllFriendGroupsVM = (AllFriendGroupsVM) msg.obj;
                    contactFragment.showFriendGroups(mAllFriendGroupsVM);
                    break;
                case 4:
                  // When there is no current user id, nothing is requested and no retry is
                  // scheduled.
                  if(StringUtils2.isNotEmpty(  MessageDataWatcher.getInstance().getCurrentUserId()))
                      MTCmd.sendProcessor(MTCmd.LOCAL_LOAD_MIC_FRIENDINFO_GROUPS).getProcessor().doRequest(MessageDataWatcher.getInstance().getCurrentUserId());
                    break;
                default:
                    break;
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }
}
