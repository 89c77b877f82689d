/*
 * Builds the mail compose screen and forwards its user actions to a presenter, which updates
 * widgets by calling back through the view methods. bindViews must run on the inflated layout
 * before initPresenterAndViews, because the latter dereferences every bound field.
 * initPresenterAndViews creates the presenter, wires its listeners, hands the photo-pick callback
 * to the picker, and sets up the toolbar and the word counter. Clicks reach onClick, which clears
 * the title, opens the attachment menu, goes back, checks the attachment cap or starts the send.
 * Successful activity results are routed to the presenter or the photo picker, and edits to the
 * body drive a word counter capped at maxLength.
 */
package com.britevik.suppliers.business.mail.mailsend.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.britevik.suppliers.util.DensityUtil;
import com.prirator.britevik.takephoto.picker.PhotoPicker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.mailsend.reply.ReplyFragment;
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.PopupManager;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.widget.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.common.ToastUtils;
import app.tracking.ViewClickTracker;
import click.ViewClickKt;

/**
 * Acts as both the view and a TextWatcher; its own afterTextChanged recomputes send state, while
 * the body's word count uses a separate anonymous watcher.
 */
@NBSInstrumented
public class MailSentBaseFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MailSendContract.MailSendView {

    protected LinearLayout toolbarLayout;

    protected ImageView iconView;

    protected LinearLayout contentLayout;

    protected TextView titleView;

    protected TextView sendButton;

    protected TextView actionView;

    protected EditText titleEdit;

    protected ImageView clearButton;

    protected TextView hintView;

    protected TextView tipView;

    protected RecyclerView recyclerView;

    protected EditText contentEdit;

    protected EditText inputEdit;

    protected View loadingView;

    protected TextView wordCountView;

    protected TextView limitView;

    protected NestedScrollView scrollView;

    protected RelativeLayout rootLayout;

    /**
     * Request codes checked in onActivityResult; any other code with an OK result goes to the
     * photo picker, so picker request codes must differ from 5 and 6.
     */
    protected static final int REQUEST_SHORT_CUT = 5;

    protected static final int REQUEST_FILE = 6;
    /**
     * Same value as Activity.RESULT_OK; results with any other code, such as a cancel, are ignored
     * entirely.
     */
    private static final int RESULT_OK = -1;

    /**
     * Created in initPresenterAndViews and null before then, so no click, watcher or result
     * callback may reach it earlier.
     */
    protected MailSendContract.MailSendPresenter presenter;

    protected String extraTag;
    protected String draftTag;
    protected String tag;
    protected String pendingText;
    /**
     * Width of the attachment popup bar, set in initPresenterAndViews to three quarters of the
     * screen width.
     */
    protected int contentWidth;

    /**
     * Last over-limit state, kept so the counter style is swapped only when the state flips.
     */
    private boolean overLimit = false;
    /**
     * Largest body length, in chars, shown without the warning; it is also the second number in
     * the counter text.
     */
    private final int maxLength = 3500;

    /**
     * tag and draftTag start as empty strings, so getMailTag returns an empty string until setTag
     * is called; extraTag and pendingText stay null until set.
     */
    public MailSentBaseFragment() {
        contentWidth = 0;
        tag = "";
        draftTag = "";
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onViewReady() {
    }

    public String getMailTag() {
        return tag;
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setDraftTag(String draftTag) {
        this.draftTag = draftTag;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    public MailSendContract.MailSendPresenter getPresenter() {
        return presenter;
    }

    /**
     * Must run before initPresenterAndViews, since setup and the listeners dereference each field
     * assigned here.
     */
    protected void bindViews(View view) {
        toolbarLayout = view.findViewById(R.id.wb);
        iconView = view.findViewById(R.id.Ab);
        contentLayout = view.findViewById(R.id.zJ);
        titleView = view.findViewById(R.id.Kb);
        actionView = view.findViewById(R.id.p1);
        sendButton = view.findViewById(R.id.Qb);
        rootLayout = view.findViewById(R.id.O30);
        hintView = view.findViewById(R.id.xJ);
        tipView = view.findViewById(R.id.yJ);
        titleEdit = view.findViewById(R.id.vJ);
        clearButton = view.findViewById(R.id.wJ);
        recyclerView = view.findViewById(R.id.Zd);
        contentEdit = view.findViewById(R.id.sJ);
        scrollView = view.findViewById(R.id.fd0);
        loadingView = view.findViewById(R.id.uJ);
        inputEdit = view.findViewById(R.id.tJ);
        wordCountView = view.findViewById(R.id.ff0);
        limitView = view.findViewById(R.id.gf0);
    }

    /**
     * Order matters: the presenter must exist and have its edit fields before bindListeners and
     * initData, and setupViews wires click handlers that call into it.
     */
    protected void initPresenterAndViews() {
        presenter = new MailSentBasePresenter(this);
        presenter.setEditTexts(contentEdit, inputEdit);
        // Integer division runs first: a 1080 px screen gives 1080 / 4 = 270, times 3 = 810, and a
        // 1081 px screen also gives 810.
        contentWidth = DensityUtil.getScreenWidth() / 4 * 3;
        // Hidden before bindListeners, so reply screens show no title clear button.
        if(this instanceof ReplyFragment) {
            clearButton.setVisibility(View.GONE);
        }
        presenter.bindListeners(clearButton, titleEdit);
        presenter.initData();
        // Passes the presenter's pick listener and its local-attach flag to the static picker;
        // onActivityResult later forwards unknown request codes to the same picker.
        PhotoPicker.setPickCallback(presenter.getPickListener(), true, presenter.isLocalAttach());
        //基础界面设置
        setupViews();
        // A separate watcher used only for the counter; it refreshes the counter on every body
        // edit through the static bridge updateWordCount.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MailSentBaseFragment.updateWordCount(MailSentBaseFragment.this, s.length());
            }
        });
        // Draws the counter once for any preset body text, since the watcher fires only on later
        // edits.
        updateCountUi(contentEdit.length());
    }

    @Override
    public MailSentBaseFragment getFragment() {
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Passes the current title and body text on every change, so the presenter can toggle send and
     * the clear view.
     */
    @Override
    public void afterTextChanged(Editable s) {
        presenter.updateSendState(clearButton, titleEdit.getText().toString(), contentEdit.getText().toString());
    }

    /**
     * Called from initPresenterAndViews after the presenter exists; the toolbar, action and send
     * views all route to onClick.
     */
    @Override
    public void setupViews() {
        iconView.setImageResource(R.drawable.yr);
        toolbarLayout.setOnClickListener(this);
        titleView.setTextColor(getResources().getColor(R.color.E5));
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(this);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setTextColor(getResources().getColor(R.color.E5));
        sendButton.setText(getString(R.string.f60));
        // Send clicks go through a helper given a 1500 ms interval instead of a plain listener.
        ViewClickKt.setUnShakeClickListener(sendButton, this, 1500L);
    }

    @Override
    public void setRecyclerAdapter(RecyclerView.Adapter adapter) {
        // Three tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void setContentVisibility(int visibility) {
        contentLayout.setVisibility(visibility);
    }

    /**
     * The disabled state uses a separate text color so the send button looks inert.
     */
    @Override
    public void setSendEnabled(boolean isEnabled) {
        if (isEnabled) {
            sendButton.setEnabled(true);
            sendButton.setTextColor(getResources().getColor(R.color.E5));
        } else {
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.n2));
        }
    }

    @Override
    public void showRecyclerView() {
        // Visibility is checked first, so a view that is already shown is not set again.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void setInputVisibility(int visibility) {
        inputEdit.setVisibility(visibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; the two known codes go to the presenter and every
        // other code goes to the picker.
        if (resultCode == RESULT_OK) {
            if (REQUEST_SHORT_CUT == requestCode) {
                presenter.insertShortCut(data);
            } else if (REQUEST_FILE == requestCode) {
                presenter.handleIntentFile(data);
            } else {
                PhotoPicker.onActivityResult(this.getActivity(), requestCode, resultCode, data);
            }
        }
    }

    /**
     * Every path, including the early return, pairs the enter call with matching exit and track
     * calls.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.wJ) {
            titleEdit.setText("");
        } else if (id == R.id.cJ) {
            PopupManager.getInstance().showCenter(createOverlayLayout(createActionBar(v), dismissClickListener));
            presenter.setAttachContainer(v);
            presenter.setRootView(rootLayout);
        } else if (id != R.id.bJ) {
            if (id == R.id.wb) {
                presenter.onBackClick();
            } else if (id == R.id.p1) {
                // When the presenter reports the attachment list is full, a toast replaces the
                // picker sheet and the method returns early, so the exit and track calls are
                // repeated here.
                if (presenter.isAttachFull()) {
                    ToastUtils.showShort(getActivity(), getString(R.string.nu0));
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showAttachDialog();
                if(this instanceof ReplyFragment) {
                    AnalyticsHelper.logPageEvent("13027");
                }
            } else if (id == R.id.Qb) {
                // The loading dialog is shown before uploadNext, so it is up while the send runs.
                LoadingDialog.getInstance().show(getContext(), getString(R.string.nH));
                presenter.uploadNext();
                // Reply screens also log the mail tag, which is empty unless setTag was called.
                if (this instanceof ReplyFragment) {
                    AnalyticsHelper.logPageEvent("13038", "T0001", getMailTag());
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds one attachment tile: a 90 dp box with 10 dp side margins, holding an 80 dp centered
     * add image and a 22 dp delete badge at the top right that starts hidden. Both report clicks
     * to onClick by id, and the LinearLayout params suit a LinearLayout parent.
     */
    @Override
    public RelativeLayout createAttachButton() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp(90), DensityUtil.dp(90));
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp(10);
        relativeLayout.setLayoutParams(layoutParams);
        ImageView addButton = new ImageView(getContext());
        addButton.setId(R.id.cJ);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dp(80), DensityUtil.dp(80));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addButton.setLayoutParams(params);
        addButton.setBackgroundResource(R.drawable.Wl);
        addButton.setOnClickListener(this);
        relativeLayout.addView(addButton);
        ImageView deleteButton = new ImageView(getContext());
        deleteButton.setId(R.id.bJ);
        params = new RelativeLayout.LayoutParams(DensityUtil.dp(22), DensityUtil.dp(22));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteButton.setLayoutParams(params);
        deleteButton.setBackgroundResource(R.drawable.Xl);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.GONE);
        relativeLayout.addView(deleteButton);
        return relativeLayout;
    }

    /**
     * Shows a bottom sheet whose four options use the same ids as the popup menu from
     * createActionBar, so the presenter's click listener sees matching ids from either menu.
     */
    @Override
    public void showAttachDialog() {
        TrackingManager.getInstance().trackActivity(getActivity());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.Ra, null);
        MICAppBottomSheetDialog bottomSheetDialog = new MICAppBottomSheetDialog.Builder(getContext())
                .setView(view)
                .show();
        // Listeners are attached after show, on the inflated view still held here.
        view.findViewById(R.id.mJ).setOnClickListener(v -> this.onSheetOption1Click(bottomSheetDialog, v));
        view.findViewById(R.id.jJ).setOnClickListener(v -> this.onSheetOption2Click(bottomSheetDialog, v));
        view.findViewById(R.id.lJ).setOnClickListener(v -> this.onSheetOption3Click(bottomSheetDialog, v));
        view.findViewById(R.id.kJ).setOnClickListener(v -> this.onSheetOption4Click(bottomSheetDialog, v));
    }

    /**
     * Dismisses the sheet first, then runs the presenter's listener with the tapped option as the
     * anchor, unlike createMenuItem, which anchors to the attachment tile. The other three option
     * handlers follow the same steps.
     */
    @SensorsDataInstrumented
    private void onSheetOption1Click(MICAppBottomSheetDialog bottomSheetDialog, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        bottomSheetDialog.dismiss();
        presenter.createClickListener(v).onClick(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSheetOption2Click(MICAppBottomSheetDialog bottomSheetDialog, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        bottomSheetDialog.dismiss();
        presenter.createClickListener(v).onClick(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSheetOption3Click(MICAppBottomSheetDialog bottomSheetDialog, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        bottomSheetDialog.dismiss();
        presenter.createClickListener(v).onClick(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSheetOption4Click(MICAppBottomSheetDialog bottomSheetDialog, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        bottomSheetDialog.dismiss();
        presenter.createClickListener(v).onClick(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows or hides the attachment grid and the loading indicator together; on show, the scroll
     * is posted so it runs after layout includes the newly visible views.
     */
    @Override
    public void setLoading(int visible) {
        recyclerView.setVisibility(visible);
        loadingView.setVisibility(visible);
        if (visible == View.VISIBLE) {
            scrollView.post(this::scrollToBottom);
        }

    }

    /**
     * The popup menu is as wide as contentWidth and centered, with four items separated by
     * dividers; each item gets a listener from the presenter bound to the tapped anchor.
     */
    @Override
    public LinearLayout createActionBar(View anchor) {
        LinearLayout overlayBar = new LinearLayout(getContext());
        overlayBar.setBackgroundResource(R.color.E5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayBar.setLayoutParams(layoutParams);
        overlayBar.setOrientation(LinearLayout.VERTICAL);
        overlayBar.addView(createMenuItem(R.id.mJ, R.string.KG, anchor));

        View view = new View(getContext());
        // Hairline divider, half a dp tall and full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f));
        view.setBackgroundResource(R.color.m3);
        view.setLayoutParams(params);
        overlayBar.addView(view);
        overlayBar.addView(createMenuItem(R.id.jJ, R.string.OG, anchor));

        view = new View(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f));
        view.setBackgroundResource(R.color.m3);
        view.setLayoutParams(params);
        overlayBar.addView(view);
        overlayBar.addView(createMenuItem(R.id.lJ, R.string.NG, anchor));

        view = new View(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f));
        view.setBackgroundResource(R.color.m3);
        view.setLayoutParams(params);
        overlayBar.addView(view);
        overlayBar.addView(createMenuItem(R.id.kJ, R.string.Ag, anchor));
        return overlayBar;
    }

    /**
     * Creates a full-width, 48 dp item with centered 16 sp text; its id matches the corresponding
     * bottom-sheet option id.
     */
    @Override
    public TextView createMenuItem(int viewId, int textResId, View anchor) {
        TextView menuItem = new TextView(getContext());
        menuItem.setId(viewId);
        menuItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp(48)));
        menuItem.setGravity(Gravity.CENTER);
        menuItem.setBackgroundResource(R.drawable.p6);
        menuItem.setText(textResId);
        menuItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        menuItem.setTextColor(getResources().getColor(R.color.A1));
        menuItem.setOnClickListener(presenter.createClickListener(anchor));
        return menuItem;
    }

    /**
     * The backdrop is added first, so the menu sits on top and takes its own clicks; taps anywhere
     * else land on the backdrop and trigger dismissListener.
     */
    @Override
    public RelativeLayout createOverlayLayout(View mask, View.OnClickListener dismissListener) {
        RelativeLayout overlay = new RelativeLayout(getContext());
        overlay.addView(createOverlayImage(dismissListener));
        overlay.addView(mask);
        return overlay;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected ImageView createOverlayImage(View.OnClickListener listener) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageResource(R.color.K);
        // A full-size image at 60% opacity dims the screen behind the menu.
        imageView.setAlpha(0.6f);
        imageView.setOnClickListener(listener);
        return imageView;
    }

    private void scrollToBottom() {
        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
    }

    /**
     * Static bridge the anonymous watcher uses to reach the private updateCountUi.
     */
    static void updateWordCount(MailSentBaseFragment mailSentBaseFragment, int length) {
        mailSentBaseFragment.updateCountUi(length);
    }

    /**
     * Initialized during construction, so it is ready before any onClick passes it to
     * createOverlayLayout; it closes the popup shown through PopupManager.
     */
    protected View.OnClickListener dismissClickListener = v -> {
        NBSActionInstrumentation.onClickEventEnter(v);
        PopupManager.getInstance().dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    /**
     * Example: length 3500 leaves overLimit false, 3501 sets it and switches the counter to the
     * warning style, and going back to 3500 switches the style back.
     */
    private void updateCountUi(int length) {
        boolean oldLimit = overLimit;
        overLimit = length > maxLength;
        if (oldLimit != overLimit) {
            TextViewCompat.setTextAppearance(wordCountView,
                    overLimit ? R.style.c5 : R.style.d5);
        }
        // INVISIBLE rather than GONE keeps the warning's space reserved, so the layout does not
        // shift when the warning appears.
        if (overLimit) {
            limitView.setVisibility(View.VISIBLE);
        } else {
            limitView.setVisibility(View.INVISIBLE);
        }
        // The text is formatted from the current length and the cap, for example 120 and 3500.
        wordCountView.setText(getContext().getString(R.string.th, length, maxLength));
    }
}
