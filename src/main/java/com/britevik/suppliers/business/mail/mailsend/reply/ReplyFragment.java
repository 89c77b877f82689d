/*
 * A mail reply screen that fills the subject and body editors inherited from MailSentBaseFragment,
 * wires buttons for AI-drafted replies, templates, translation, inquiry preview and product
 * attachment, and passes user actions to ReplyPresenter (presenter2). The presenter answers
 * through ReplyView methods such as showProducts, showAiHelp and openTranslation. Setup order is
 * onCreate, which creates the presenter, then onViewCreated, which calls initViews. Picker results
 * return through onActivityResult under request codes 313 and 4116. AI dialogs share state through
 * the AiMakeReplyHelper singleton, which is reset in onDestroy, and the products list is shared by
 * the adapter, the presenter via getSelectedProducts, and showProducts, which appends to it.
 */
package com.britevik.suppliers.business.mail.mailsend.reply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.ViewClickTracker;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.ai.AIReplyChooseDialogFragment;
import com.britevik.suppliers.business.mail.ai.AIReplyContentDialogFragment;
import com.britevik.suppliers.business.mail.ai.AiMakeReplyHelper;
import com.britevik.suppliers.business.mail.detail.InquiryContentDialog;
import com.britevik.suppliers.business.mail.mailsend.base.MailSentBaseFragment;
import com.britevik.suppliers.business.mail.template.InquryTemplateActivity;
import com.britevik.suppliers.business.mail.template.list.TemplateListFragment;
import com.britevik.suppliers.business.mail.translation.TranslationDialog;
import com.britevik.suppliers.business.mx.MailTemplatePreviewActivity;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog;
import com.britevik.suppliers.db.SupplierDbManager;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.SupplierLevel;
import com.britevik.suppliers.module.db.AiMakeRecord;
import com.britevik.suppliers.module.message.InquiryProduct;
import com.britevik.suppliers.module.message.MailRemarkList;
import com.britevik.suppliers.module.message.MailRemarkRsp;
import com.britevik.suppliers.module.message.MessageDetails;
import com.britevik.suppliers.module.message.template.TemplateItem;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.LinearItemDecoration;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.module.chat.ProductItem;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.widget.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class ReplyFragment extends MailSentBaseFragment implements ReplyContract.ReplyView<ReplyPresenter> {
    /**
     * Request code for the template list screen; onActivityResult matches it to insert the chosen
     * template into the body.
     */
    private static final int REQUEST_CODE_TEMPLATE = 313;
    /**
     * Public cap on attached products; openProductChooser derives its remaining slot count from
     * the same value, 10.
     */
    public static final int MAX_PRODUCT_COUNT = 10;

    private TextView aiButton;

    /**
     * Starts false and becomes true when the translation dialog is cancelled or sends non-empty
     * text; the presenter reads it through isAutoReply.
     */
    private boolean isAiEnabled = false;
    private FrameLayout aiLayout;
    private TextView templateButton;

    private TextView translateButton;

    private TextView previewButton;

    private ReplyPresenter presenter2;
    private View tipView2;
    private View tipCloseView2;
    private View templateContainer;
    private TextView templateTypeText;
    /**
     * Both AI dialogs are cached so a repeated open reuses the instance; the dismiss callbacks
     * null chooseDialogFragment so the next loadAiReply builds a new one.
     */
    private AIReplyChooseDialogFragment chooseDialogFragment;
    private AIReplyContentDialogFragment contentDialogFragment;
    /**
     * Pending choice in the template type sheet, written by the adapter callback and copied to
     * templateTypeText only when the user confirms.
     */
    String templateTypeName;

    private View productAddView;

    private ConstraintLayout bottomLayout;

    private RecyclerView productList;

    private InquiryProductAdapter productAdapter;

    /**
     * Backing list of the product adapter; showProducts appends to it and getSelectedProducts
     * hands out this same instance.
     */
    private List<InquiryProduct> products = new ArrayList<>();

    /**
     * The CRM tip is shown only when the chosen template type equals R.string.gm and the global
     * tip flag is still on; the close listener is attached whenever the tip becomes visible.
     */
    private void updateTipVisibility() {
        if (this.templateTypeText.getText().toString().equals(ReplyFragment.this.getString(R.string.gm)) && WidgetUtils.INSTANCE.getShowCRMTips()) {
            this.tipView2.setVisibility(View.VISIBLE);
            this.tipCloseView2.setOnClickListener(this::onTipCloseClick);
        } else {
            this.tipView2.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the chooser for the remaining free slots, for example 3 attached products give
     * chooseMax 7; the picked items return in onActivityResult under request code 4116.
     */
    private void openProductChooser() {
        Intent intent = new Intent(getContext(), PurchaseActivity.class);
        intent.putExtra("fragment", "chooseproduct");
        intent.putExtra("chooseType", "TMSendProduct");
        intent.putExtra("chooseMax", 10 - products.size());
        startActivityForResult(intent, 4116);
    }

    @Override
    public void setLoading(int loading) {
        super.setLoading(loading);
    }

    /**
     * Keeps the translate button in step with the send state; the null check covers calls made
     * before initViews has looked the button up.
     */
    @Override
    public void setSendEnabled(boolean enabled) {
        super.setSendEnabled(enabled);
        if (translateButton != null) {
            translateButton.setEnabled(enabled);
        }
    }

    protected void initViews(View view) {
        // Order matters. bindViews2 asks presenter2.isMailSelect(), so presenter2.init()
        // must run first. presenter2 itself is created in onCreate, before onViewCreated calls
        // this method.
        bindViews(view);
        super.initPresenterAndViews();
        presenter2.init();
        bindViews2(view);

        titleView.setText(getActivity().getResources().getString(R.string.CG));
        tipView.setText(extraTag);
        // For draftTag "0" the subject is wrapped by the R.string.EG format; any other type keeps
        // the subject as is.
        if ("0".equals(draftTag)) {
            String extraInfo = getActivity().getResources().getString(R.string.EG, pendingText);
            titleEdit.setText(extraInfo);
        } else {
            titleEdit.setText(pendingText);
        }

        contentEdit.requestFocus();
        // The AI shortcut button passes the caret position of the body editor to the presenter's
        // openShortCut.
        aiButton = view.findViewById(R.id.dx0);
        aiButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                int position = contentEdit.getSelectionStart();

                getPresenter().openShortCut(position);

                AnalyticsHelper.logPageEvent("13031");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Stores the mail tag in the shared helper before any AI dialog can be opened from
        // aiLayout.
        AiMakeReplyHelper.INSTANCE.setBusiId(getMailTag());
        aiLayout = view.findViewById(R.id.Dk);
        aiLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                loadAiReply();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The singleton holds these method references to this fragment: using a reply fills the
        // body, while cancel and clear both drop the choose dialog and reload the AI record.
        AiMakeReplyHelper.INSTANCE.setUseCallback(this::fillAiContent);
        AiMakeReplyHelper.INSTANCE.setCancelCallback(this::onAiChooseDismiss);
        AiMakeReplyHelper.INSTANCE.setClearCallback(this::onAiContentDismiss);

        templateButton = view.findViewById(R.id.Mr0);
        // The template button appears only when the argument equals "1"; any other value,
        // including a missing one, hides it. getArguments must be non-null here.
        String replyTemplateFlag = getArguments().getString("replyTemplateFlag");
        if ("1".equals(replyTemplateFlag)) {
            templateButton.setVisibility(View.VISIBLE);
            templateButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    AnalyticsHelper.logPageEvent("13050", "T0001", getMailTag());
                    InquryTemplateActivity.Companion.startListFromFragment(ReplyFragment.this, REQUEST_CODE_TEMPLATE);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            templateButton.setVisibility(View.GONE);
        }

        // Runs after the template button visibility is set, so a later showAiHelp callback hides
        // that button in favour of the AI layout.
        presenter2.loadAiHelp();

        // Each edit enables the translate button only when the trimmed body is non-empty and swaps
        // its background to match; whitespace-only text counts as empty.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = contentEdit.getText().toString().trim();
                translateButton.setEnabled(!TextUtils.isEmpty(text));
                translateButton.setBackground(ContextCompat.getDrawable(getContext(), translateButton.isEnabled() ? R.drawable.ku : R.drawable.lu));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        translateButton = view.findViewById(R.id.rz0);
        // Disabled until the body watcher sees non-blank text.
        translateButton.setEnabled(false);
        translateButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                String text = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    TrackingManager.getInstance().logEvent("13064", "T0001", tag);
                    // The presenter checks whether translation may proceed and may answer by
                    // calling openTranslation.
                    presenter2.checkTranslateStatus(tag, TranslationDialog.typeSecond, text);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bottomLayout = view.findViewById(R.id.M30);

        // Translation is offered only when the launching intent sets canTranslate and the user
        // level is Higher or Diamond.
        boolean canTranslate = getActivity5().getIntent().getBooleanExtra("canTranslate", false);
        boolean translateSwitch = isTopLevelUser() && canTranslate;

        // With the translate button shown, the view R.id.IE gets horizontal weight 4, otherwise 3,
        // so the bottom row redistributes its space.
        if (translateSwitch) {
            translateButton.setVisibility(View.VISIBLE);
            postProductWeight(4);
        } else {
            translateButton.setVisibility(View.GONE);
            postProductWeight(3);
        }

        previewButton = view.findViewById(R.id.lq0);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                showInquiryContent();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        productAddView = view.findViewById(R.id.u1);
        productAddView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                openProductChooser();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The adapter is bound to the list before the layout manager is set; both use the shared
        // products list.
        productList = view.findViewById(R.id.T50);
        productAdapter = new InquiryProductAdapter(products);
        productAdapter.bindToRecyclerView(productList);
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        productList.addItemDecoration(new LinearItemDecoration(getContext(), R.dimen.c3));
    }

    /**
     * Maps the logged-in user's level tag to SupplierLevel; only Higher and Diamond return true,
     * every other level falls through to false.
     */
    private boolean isTopLevelUser() {
        SupplierLevel supplierLevel = SupplierLevel.getValueByTag(LoginUserInfoManager.getInstance().getCsLevel());

        switch (supplierLevel) {
            case Higher:
            case Diamond:
                return true;
        }
        return false;
    }

    /**
     * Posting defers the constraint change until bottomLayout has been laid out, so the clone
     * reads its current constraints.
     */
    private void postProductWeight(final float weight) {
        bottomLayout.post(() -> applyProductWeight(weight));
    }

    /**
     * Copies all current constraints, changes only the horizontal weight of R.id.IE, and writes
     * the set back, leaving other constraints as they were.
     */
    private void applyProductWeight(float weight2) {
        ConstraintSet set = new ConstraintSet();
        set.clone(bottomLayout);
        set.setHorizontalWeight(R.id.IE, weight2);
        set.applyTo(bottomLayout);
    }

    @Override
    public boolean isAutoReply() {
        return isAiEnabled;
    }

    @Override
    public void openTranslation(String content, String toLanguage) {
        // Returns early when detached or when the fragment manager has saved or destroyed its
        // state, because showing a DialogFragment then throws IllegalStateException.
        if (getActivity() == null || getActivity().getSupportFragmentManager().isStateSaved() || getActivity().getSupportFragmentManager().isDestroyed()) {
            return;
        }
        TranslationDialog dialog = TranslationDialog.newInstance(content, toLanguage, TranslationDialog.typeSecond, presenter2.getCheckAction());
        // Cancel still sets isAiEnabled; send replaces the body only when the translated text is
        // non-empty, and only then sets the flag.
        dialog.setListener(new TranslationDialog.TranslationListener() {
            @Override
            public void onCancel() {
                isAiEnabled = true;
            }

            @Override
            public void onSend(String content) {
                if (!TextUtils.isEmpty(content)) {
                    contentEdit.setText(content);
                    isAiEnabled = true;
                }
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "translation");
    }

    /**
     * The body sent is the trimmed editor text, a newline, then the untrimmed inputEdit text, for
     * example "Hi " and "quote" become "Hi\nquote"; the template flag comes from
     * isTemplateSelected.
     */
    @Override
    public void onViewReady() {
        String subjectContent = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim() + "\n" + inputEdit.getText().toString();
        presenter2.sendReply(subjectContent, content, isTemplateSelected());
    }

    /**
     * The presenter must exist here because onViewCreated, which comes after, runs initViews and
     * calls presenter2.init().
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter2 = new ReplyPresenter(this);
    }

    /**
     * Adapter callback for the type sheet; it only records the pending choice and leaves the
     * visible text alone until confirm.
     */
    private Unit setTemplateTypeName(String name) {
        templateTypeName = name;
        return null;
    }

    /**
     * Opens a bottom sheet at 75% of the height listing two types, R.string.gm and R.string.lH,
     * with the current type preselected; the views are looked up on the dialog after show().
     */
    @SensorsDataInstrumented
    private void showTemplateTypeDialog(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.s4, null);
        Dialog dialog = new MICAppBottomSheetDialog.Builder(getContext()).setHeightRatio(0.75d).setContentView(contentView).create();
        dialog.show();
        RecyclerView typeList = dialog.findViewById(R.id.M50);
        TextView confirm = dialog.findViewById(R.id.xo0);
        TextView cancel = dialog.findViewById(R.id.nm0);
        // Seeds the pending choice with the displayed type, so confirming without picking keeps
        // the current value.
        templateTypeName = templateTypeText.getText().toString();
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.gm));
        list.add(getString(R.string.lH));
        typeList.setAdapter(new MailTemplatePreviewActivity.EmailSelectAdapter(list, templateTypeName, this::setTemplateTypeName));
        typeList.setLayoutManager(new LinearLayoutManager(getContext()));
        typeList.addItemDecoration(new LinearItemDecoration(getContext(), R.dimen.b3));
        confirm.setOnClickListener(view5 -> onTemplateConfirmClick(dialog, view5));
        cancel.setOnClickListener(view4 -> dismissDialogClick(dialog, view4));
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Commits the pending choice to the visible label and re-evaluates the CRM tip, which depends
     * on that label.
     */
    @SensorsDataInstrumented
    private void onTemplateConfirmClick(Dialog dialog, View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        dialog.dismiss();
        templateTypeText.setText(templateTypeName);
        templateTypeText.requestLayout();
        updateTipVisibility();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Static because it only needs the dialog; cancel leaves templateTypeText and the tip
     * unchanged.
     */
    @SensorsDataInstrumented
    private static void dismissDialogClick(Dialog dialog, View v1) {
        ViewClickTracker.trackClick(v1);
        NBSActionInstrumentation.onClickEventEnter(v1);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
    }

    /**
     * The template type row is visible only when the presenter reports mail select; its click
     * listener is attached either way, but a gone view receives no clicks.
     */
    private void bindViews2(View view) {
        templateContainer = view.findViewById(R.id.TE);
        templateTypeText = (TextView) view.findViewById(R.id.Br0);
        tipView2 = view.findViewById(R.id.BB);
        tipCloseView2 = view.findViewById(R.id.Nm0);
        if (presenter2.isMailSelect()) {
            this.templateContainer.setVisibility(View.VISIBLE);
        } else {
            this.templateContainer.setVisibility(View.GONE);
        }
        this.templateContainer.setOnClickListener(this::showTemplateTypeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.q6, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers are ignored. The intent is assumed non-null
        // on success.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_TEMPLATE == requestCode) {
                // Logs the chosen template id, passes it to addProductId, and inserts the template
                // text at the caret as a spannable coloured with R.color.H0.
                TemplateItem templateItem = intent.getParcelableExtra(TemplateListFragment.Companion.getExtraKey());
                if (templateItem != null) {
                    AnalyticsHelper.logPageEvent("13052", "T0001", getMailTag(), "T0016", templateItem.templateId);
                    presenter2.addProductId(templateItem.templateId);
                    //选择模板后 往输入框里面插入模板内容
                    Spannable spannable = DensityUtil.toSpannable(templateItem.content, ContextCompat.getColor(getContext(), R.color.H0));
                    contentEdit.getText().insert(contentEdit.getSelectionStart(), spannable);
                }
            } else if (4116 == requestCode) {
                ArrayList<ProductItem> productItems;
                // From API 33 the typed overload is used; older versions fall back to the untyped
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    productItems = intent.getParcelableArrayListExtra("products", ProductItem.class);
                } else {
                    productItems = intent.getParcelableArrayListExtra("products");
                }
                if (productItems != null) {
                    // The loading dialog covers the product query, whose results come back through
                    // showProducts.
                    LoadingDialog.getInstance().showLoading(getContext(), getString(R.string.aD));
                    // collect the ids of the chosen products
                    List<String> productIds = kotlin.collections.CollectionsKt.map(productItems, ReplyFragment::getProductId);
                    presenter2.queryInquiryProducts(productIds);
                }
            }
        }
    }

    private static String getProductId(ProductItem item) {
        return item.productId;
    }

    /**
     * Hides the keyboard, reads the current AI record through SupplierDbManager.runAsync, then
     * hands the result, possibly null, to showAiDialogs.
     */
    private void loadAiReply() {
        DensityUtil.hideKeyboard(requireActivity());
        SupplierDbManager.runAsync(
                ReplyFragment::loadAiRecord,
                this::showAiDialogs
        );
    }

    /**
     * The isAdded check drops results that arrive after the fragment is removed. With no record
     * the choose dialog opens; with a record its reply and translation are copied into the helper
     * and the content dialog opens. The isAdded checks on the dialogs stop a second show of an
     * instance already on screen.
     */
    private void showAiDialogs(@androidx.annotation.Nullable AiMakeRecord aiMakeRecord) {
        if (!ReplyFragment.this.isAdded()) return;
        if (null == aiMakeRecord) {
            // 没有 Ai
            if (null == chooseDialogFragment) {
                chooseDialogFragment = new AIReplyChooseDialogFragment();
            }
            if (!chooseDialogFragment.isAdded()) {
                chooseDialogFragment.show(getChildFragmentManager(), "AIReplyDialogFragment");
            }
        } else {
            AiMakeReplyHelper.INSTANCE.setAiRespond(aiMakeRecord.getAiRespond());
            AiMakeReplyHelper.INSTANCE.setAiRespondTrans(aiMakeRecord.getAiRespondTrans());

            if (null == contentDialogFragment) {
                contentDialogFragment = new AIReplyContentDialogFragment();
            }
            if (!contentDialogFragment.isAdded()) {
                contentDialogFragment.show(getChildFragmentManager(), "AIReplyContentDialogFragment");
            }
        }
    }

    /**
     * Static, so the background task captures no fragment; it returns whatever record the shared
     * helper currently holds.
     */
    @androidx.annotation.Nullable
    private static AiMakeRecord loadAiRecord() throws Exception {
        return AiMakeReplyHelper.INSTANCE.currentRecord();
    }

    /**
     * Replaces the body with the AI reply and puts the caret at its end, for example a
     * 120-character reply leaves the selection at 120.
     */
    private Unit fillAiContent() {
        contentEdit.setText(AiMakeReplyHelper.INSTANCE.getAiRespond());
        contentEdit.setSelection(AiMakeReplyHelper.INSTANCE.getAiRespond().length());
        return Unit.INSTANCE;
    }

    /**
     * Drops the cached choose dialog and reloads, so the next showAiDialogs either builds a new
     * choose dialog or shows the content dialog for the current record.
     */
    private Unit onAiContentDismiss() {
        this.chooseDialogFragment = null;
        loadAiReply();
        return Unit.INSTANCE;
    }

    /**
     * Same steps as onAiContentDismiss, used when the choose dialog is cancelled.
     */
    private Unit onAiChooseDismiss() {
        this.chooseDialogFragment = null;
        loadAiReply();
        return Unit.INSTANCE;
    }

    /**
     * Single entry point for view setup; all view work happens in initViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        initViews(view);
    }

    /**
     * Shows the AI reply entry and hides the template button in its place.
     */
    @Override
    public void showAiHelp() {
        aiLayout.setVisibility(View.VISIBLE);
        templateButton.setVisibility(View.GONE);
    }

    @Override
    public ReplyFragment getFragment() {
        return this;
    }

    public Activity getActivity5() {
        return getActivity();
    }

    /**
     * Resets the shared helper that initViews and showAiDialogs filled, including the callbacks
     * registered with this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AiMakeReplyHelper.INSTANCE.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Logs the page event on every resume, between the NBS session markers.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0031");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    /**
     * Returns the live list, so the presenter sees later appends from showProducts.
     */
    @Override
    public List<InquiryProduct> getSelectedProducts() {
        return products;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    /**
     * Message detail and remarks are fetched only while neither is cached: detail first, then
     * remarks, then the dialog. If the remarks call fails, the detail stays stored, so the next
     * tap skips the network and shows the dialog with whatever remarks the presenter holds.
     */
    private void showInquiryContent() {
        if (presenter2.getDetail() == null && presenter2.getMailRemarks() == null) {
            LoadingDialog.getInstance().showLoading(getContext(), getString(R.string.aD));
            RequestCenter.requestMessageDetail(new ResponseCallback<MessageDetails>() {
                @Override
                public void onMicSuccess(MessageDetails messageDetails) {
                    // Every network callback returns early once the activity is gone or finishing,
                    // before touching the loading dialog or the presenter.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    presenter2.setMessageDetail(messageDetails.content);
                    RequestCenter.requestMailRemarks(tag, new ResponseCallback<MailRemarkRsp>() {
                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            LoadingDialog.getInstance().dismissLoading();
                            ToastUtils.show(getContext(), errorMessage);
                        }

                        @Override
                        public void onMicSuccess(MailRemarkRsp mailRemarkRsp) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            LoadingDialog.getInstance().dismissLoading();
                            MailRemarkList content = mailRemarkRsp.content;
                            // Remarks are stored only when the list is non-empty; an empty or
                            // missing list leaves the presenter's previous value.
                            if (content != null && !content.remarkList.isEmpty()) {
                                presenter2.setMailRemarks(content.remarkList);
                            }
                            // draftTag "0" is the same case that prefixes the subject in
                            // initViews.
                            InquiryContentDialog.newInstance(presenter2.getDetail(), presenter2.getMailRemarks(), "0".equals(draftTag)).show(getChildFragmentManager(), null);
                        }
                    });
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.show(getContext(), errorMessage);
                }

                // Network errors end the same way as failures: the loading dialog closes and the
                // message is shown as a toast.
                @Override
                public void onNetworkError(int errorCode, @Nullable String errorMsg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.show(getContext(), errorMsg);
                }
            }, tag, draftTag);
        } else {
            InquiryContentDialog.newInstance(presenter2.getDetail(), presenter2.getMailRemarks(), "0".equals(draftTag)).show(getChildFragmentManager(), null);
        }
    }

    /**
     * True only when the template row is visible and its label equals R.string.gm; the result is
     * passed to sendReply.
     */
    private boolean isTemplateSelected() {
        if (this.templateContainer.getVisibility() == View.VISIBLE && templateTypeText != null && templateTypeText.getText().toString().equals(getString(R.string.gm))) {
            return true;
        }
        return false;
    }

    /**
     * Appends rather than replaces, redraws the whole list, and posts the focus step so the new
     * rows have view holders first.
     */
    @Override
    public void showProducts(List<InquiryProduct> products) {
        this.products.addAll(products);
        productAdapter.notifyDataSetChanged();
        productList.post(() -> focusLastProduct());
    }

    /**
     * Index size minus one is the newest row; with an empty list it is -1, and
     * findViewHolderForAdapterPosition returns null for that or for a row not laid out, so nothing
     * is focused.
     */
    private void focusLastProduct() {
        RecyclerView.ViewHolder viewHolder = productList.findViewHolderForAdapterPosition(products.size() - 1);
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
        }
    }

    /**
     * Hides the tip and clears the global flag, so later calls to updateTipVisibility keep it
     * hidden.
     */
    @SensorsDataInstrumented
    private void onTipCloseClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        tipView2.setVisibility(View.GONE);
        WidgetUtils.INSTANCE.setShowCRMTips(false);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
