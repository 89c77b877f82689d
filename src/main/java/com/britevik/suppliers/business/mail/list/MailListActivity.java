/*
 * Hosts the inbox list and the sendbox list as two tagged fragments in one container, and switches
 * between them by showing one and hiding the other. The header title text is the record of which
 * list is current. Tapping the title opens a drop-down to switch lists. The more button opens a
 * bottom sheet whose customer-management hint stays visible for thirty days after the sheet is
 * first opened. showSelectMode hides both lists, adds a select fragment and shows a select bar.
 * exitSelectMode, reached from cancel, back or the sheet's edit entry, removes that fragment and
 * re-shows the list named by the title.
 */
package com.britevik.suppliers.business.mail.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tracking.ViewClickTracker;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.future.dialog.view.FutureCommonDialog;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.customer.CustomerManageActivity;
import com.britevik.suppliers.business.mail.list.fmselect.MailSelectFragment;
import com.britevik.suppliers.business.mail.list.inbox.InboxListFragment;
import com.britevik.suppliers.business.mail.list.sendbox.SendboxListFragment;
import com.britevik.suppliers.business.mail.sign.SignatureSettingActivity;
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.PopupManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@NBSInstrumented
public class MailListActivity extends BaseCompatActivity {

    /**
     * Tab indices passed to showTab; any value other than TAB_INBOX is handled as the sendbox tab.
     */
    private static final int TAB_INBOX = 0;
    private static final int TAB_SENDBOX = 1;

    public LinearLayout headerLayout;
    public ImageView backButton;
    public TextView titleView;

    /**
     * Made visible by showSelectMode and hidden again inside exitSelectMode's deferred commit
     * callback.
     */
    private View selectBar;
    private TextView selectTitleView;
    private TextView cancelView;

    public ImageView moreButton;

    /**
     * Holds the most recent drop-down; reassigned every time the title is tapped, and read by its
     * item listeners to dismiss it.
     */
    private PopupWindow popupMenu;
    /**
     * Holds the current bottom sheet. showMoreSheet replaces it, and the click handlers dismiss it
     * before acting.
     */
    private Dialog moreSheet;

    /**
     * True from showSelectMode until exitSelectMode's callback runs; onBackPressed reads it to
     * decide whether back leaves select mode or the page.
     */
    boolean inSelectMode = false;

    /**
     * Single click handler for the header buttons and for any sheet entry registered with this
     * listener. Each branch logs its own page event, and the instrumentation enter and exit calls
     * bracket the whole dispatch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int i = v.getId();
        //回退
        if (i == R.id.headerBackButton) {
            AnalyticsHelper.logPageEvent("13045");
            finish();
            //切换邮箱
        } else if (i == R.id.headerTitle) {
            // The arrow is switched to expanded before the drop-down opens; the drop-down's
            // dismiss listener switches it back to collapsed.
            setTitleDrawable(R.drawable.ic_title_arrow_expanded);
            showPopupMenu(v);
            // 更多弹框操作
        } else if (i == R.id.moreButton) {
            AnalyticsHelper.logPageEvent("13001");
            showMoreSheet();
            // 签名设置
        } else if (i == R.id.tv_signature) {
            AnalyticsHelper.logPageEvent("13002");
            // The sheet is closed before the new screen starts, so it is not still showing when
            // the user returns.
            if (moreSheet != null && moreSheet.isShowing()) {
                moreSheet.dismiss();
            }
            openSignatureSetting();
        }else if(i==R.id.tv_consumer){
            if(moreSheet!=null&&moreSheet.isShowing()){
                moreSheet.dismiss();
            }
            AnalyticsHelper.logPageEvent("13076");
            Intent intent = new Intent(this, CustomerManageActivity.class);
            startActivity(intent);
        } else if (i == R.id.tv_edit_sheet) {
            // The edit entry in the sheet closes the sheet and leaves select mode.
            AnalyticsHelper.logPageEvent("13003");
            // 关闭sheet
            if (moreSheet != null && moreSheet.isShowing()) {
                moreSheet.dismiss();
            }
            // 退出选择
            exitSelectMode();

        } else if (i == R.id.headerCancelButton) {
            exitSelectMode();

        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openSignatureSetting() {
        Intent intent = new Intent(this, SignatureSettingActivity.class);
        startActivity(intent);
    }

    //用来选择切换邮件箱的
    private void showPopupMenu(View rootView) {
        // Builds the drop-down from popup_mail_box_switch, anchored at the tapped view, with its
        // dp sizes and offsets converted to pixels by DensityUtil.
        popupMenu = PopupManager.getInstance().showDropDownPlain(
                this,
                getLayoutInflater().inflate(R.layout.popup_mail_box_switch, null),
                rootView,
                DensityUtil.dp(151),
                WindowManager.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp(-22),
                DensityUtil.dp(-7));

        View inboxLayout = (LinearLayout) popupMenu.getContentView().findViewById(R.id.inboxLayout);
        View sendboxLayout = (LinearLayout) popupMenu.getContentView().findViewById(R.id.sendboxLayout);
        //用来显示收件箱
        inboxLayout.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            AnalyticsHelper.logPageEvent("13000");
            // Dismissing first fires the dismiss listener, which collapses the arrow. showTab then
            // replaces the title text.
            popupMenu.dismiss();
            showTab(TAB_INBOX);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //用来显示发件箱
        sendboxLayout.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            AnalyticsHelper.logPageEvent("14000");
            popupMenu.dismiss();
            showTab(TAB_SENDBOX);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        // Runs on every kind of dismissal, whether an item is picked or the drop-down is closed
        // some other way, so the arrow never stays expanded.
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTitleDrawable(R.drawable.ic_title_arrow_collapsed);
            }
        });
    }

    /**
     * Puts the arrow at the end of the title with 13dp padding; passing 0 clears any drawable on
     * the other three sides.
     */
    public void setTitleDrawable(@DrawableRes int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        titleView.setCompoundDrawablePadding(DensityUtil.dp(13));
    }

    /**
     * The hint time is stored on the first open only, so the hint shows while less than 30 days
     * have passed since then. For example, with a first open on day 0, an open on day 10 shows it,
     * and an open on day 31 hides it. At exactly 30 days the difference is not greater than the
     * limit, so the hint still shows.
     */
    private void showMoreSheet() {
        // 已经创建sheet则先退出
        if(moreSheet!=null){
            moreSheet.dismiss();
            moreSheet=null;
        }
        // 首次查看后30天内显示客户管理提示
        boolean isShowNotion = false;
        long timeShow = MmkvStore.getLong("sp_key_mail_list_page_see_consumer_management_tip", 0L);
        if(timeShow<=0){
            MmkvStore.putLong("sp_key_mail_list_page_see_consumer_management_tip",new Date().getTime());
            isShowNotion = true;
        }else{
            // The 30L makes the product a long: 2,592,000,000 ms. As int arithmetic this would
            // exceed 2,147,483,647 and overflow.
            if(new Date().getTime()-timeShow>30L*24*60*60*1000){
                isShowNotion = false;
            }else{
                isShowNotion = true;
            }
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_mail_list_more, null);
        // show() displays the sheet at once; the hint visibility and listeners are set on the
        // content view afterwards.
        moreSheet = new MICAppBottomSheetDialog.Builder(this).setDimAmount(0.1).setCustomView(contentView).show();
        View notion = contentView.findViewById(R.id.consumerNotion);
        if(isShowNotion){
            notion.setVisibility(View.VISIBLE);
        }else{
            notion.setVisibility(View.GONE);
        }

        contentView.findViewById(R.id.tv_signature_sheet).setOnClickListener(view ->  this.onSignatureClick(view));
        contentView.findViewById(R.id.tv_cancel_sheet).setOnClickListener(view -> this.dismissSheetClick(view));
    }

    /**
     * Sets the title before committing, because isInboxTab and exitSelectMode later read the title
     * to know the current list. A missing fragment is skipped, and commit schedules the
     * transaction rather than running it immediately.
     */
    private void showTab(int tabIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment inbox = fragmentManager.findFragmentByTag("inbox");
        Fragment sendbox = fragmentManager.findFragmentByTag("sendbox");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (tabIndex == TAB_INBOX) {
            titleView.setText(R.string.mail_inbox);
            if (inbox != null) {
                transaction.show(inbox);
            }
            if (sendbox != null) {
                transaction.hide(sendbox);
            }
            AnalyticsHelper.logEvent("P0026");
        } else {
            titleView.setText(R.string.mail_sendbox);
            if (inbox != null) {
                transaction.hide(inbox);
            }
            if (sendbox != null) {
                transaction.show(sendbox);
            }
            AnalyticsHelper.logEvent("P0034");
        }
        transaction.commit();
    }

    /**
     * Hides both lists and adds a new MailSelectFragment tagged "select" in the same container.
     * Mode 2 (the archive pick) gets the archive title; any other mode gets the plain select title.
     */
    public void showSelectMode(int mode) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // hide inbox sendbox
        Fragment inbox = fragmentManager.findFragmentByTag("inbox");
        Fragment sendbox = fragmentManager.findFragmentByTag("sendbox");
        if (inbox != null) {
            transaction.hide(inbox);
        }
        if (sendbox != null) {
            transaction.hide(sendbox);
        }
        MailSelectFragment selectFragment = new MailSelectFragment(mode);
        // The select fragment goes into the same container under the tag "select", which
        // exitSelectMode uses to find and remove it.
        transaction.add(R.id.fragmentContainer, selectFragment, "select");
        transaction.commit();

        selectBar.setVisibility(View.VISIBLE);
        if (mode == 2) {
            selectTitleView.setText(R.string.mail_select_delete_title);
        } else {
            selectTitleView.setText(R.string.mail_select_title);
        }
        // Setting this makes the back key call exitSelectMode instead of closing the page.
        inSelectMode = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_list);
        titleView = (TextView) findViewById(R.id.headerTitle);
        backButton = (ImageView) findViewById(R.id.headerBackButton);
        moreButton = (ImageView) findViewById(R.id.moreButton);
        backButton.setImageResource(R.drawable.ic_header_back);
        backButton.setOnClickListener(this);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.ic_header_more);
        moreButton.setOnClickListener(this);
        // Starts on the inbox title, matching addFragments, which leaves the inbox visible and the
        // sendbox hidden.
        titleView.setText(R.string.mail_inbox);
        // The collapsed arrow matches the drop-down being closed at start.
        setTitleDrawable(R.drawable.ic_title_arrow_collapsed);
        titleView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        selectBar = findViewById(R.id.selectBar);
        selectTitleView = (TextView) findViewById(R.id.headerSelectTitle);
        cancelView = (TextView) findViewById(R.id.headerCancelButton);
        cancelView.setOnClickListener(this);
        addFragments();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Adds both lists in one transaction and hides the sendbox, so the inbox is the first list
     * seen. The "inbox" and "sendbox" tags are how every other method finds these fragments.
     */
    private void addFragments() {
        InboxListFragment inboxListFragment = new InboxListFragment();
        SendboxListFragment sendboxListFragment = new SendboxListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContainer, inboxListFragment, "inbox");
        transaction.add(R.id.fragmentContainer, sendboxListFragment, "sendbox");
        transaction.hide(sendboxListFragment);
        transaction.commit();
    }

    /**
     * Compares the title text with the inbox string. Any other title, including the sendbox one,
     * counts as the sendbox tab.
     */
    private boolean isInboxTab() {
        return titleView.getText().toString().equals(getText(R.string.mail_inbox));
    }

    /**
     * Hides both lists and then shows the current one in the same transaction, so the net effect
     * is that only the list named by the title remains visible.
     */
    public void exitSelectMode() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // hide select inbox sendbox
        Fragment inbox = fragmentManager.findFragmentByTag("inbox");
        Fragment sendbox = fragmentManager.findFragmentByTag("sendbox");
        Fragment select = fragmentManager.findFragmentByTag("select");
        if (inbox != null) {
            transaction.hide(inbox);
        }
        if (sendbox != null) {
            transaction.hide(sendbox);
        }
        if (select != null) {
            transaction.remove(select);
        }

        // Relies on the title set by showTab or onCreate to pick which list returns.
        if (isInboxTab()) {
            transaction.show(inbox);
        } else {
            transaction.show(sendbox);
        }

        // The commit is deferred until the select fragment finishes hiding its view. When no
        // MailSelectFragment is tagged "select", nothing is committed, and inSelectMode and the
        // select bar stay as they were.
        if (select instanceof MailSelectFragment) {
            ((MailSelectFragment) select).hideSelectView(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Commit, flag reset and hiding the bar happen together inside the callback,
                    // so the list does not reappear while the select view is still hiding.
                    transaction.commit();
                    inSelectMode = false;
                    selectBar.setVisibility(View.GONE);
                    return null;
                }
            });
        }

    }

    /**
     * Passes every touch to the gesture instrumentation before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * While selecting, back leaves select mode instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (inSelectMode) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static, so callers can build the dialog with any context. It returns the dialog from
     * create() and does not call show here.
     */
    public static Dialog showConfirmDialog(Context context, Function0<Unit> ok,Function0<Unit> cancel) {
        return new FutureCommonDialog.Builder(context).setTitle(context.getString(R.string.mail_confirm_dialog_title))
                .setMessage(R.string.mail_confirm_dialog_message)
                .setButtons(context.getString(R.string.dialog_button_first), context.getString(R.string.dialog_button_second), (dialog, v, which) -> {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    // The dialog is dismissed first in both cases; which == 1 runs ok, and any
                    // other value runs cancel.
                    if (which == 1){
                        ok.invoke();
                    }else{
                        cancel.invoke();
                    }

                }).create();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to the instrumentation, then falls through to the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps the super call in the instrumentation's begin and end
        // calls.
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @SensorsDataInstrumented
    private void onSignatureClick(View v){
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        moreSheet.dismiss();
        AnalyticsHelper.logPageEvent("13002");
        openSignatureSetting();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void dismissSheetClick(View v){
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        moreSheet.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
