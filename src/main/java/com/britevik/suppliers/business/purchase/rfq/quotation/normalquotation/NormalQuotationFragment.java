/*
 * Runs the form for one quotation as the view half of a presenter contract. onCreateView binds the
 * views, and onActivityCreated then resets the image strip, adds one fixed ladder row, lets the
 * presenter restore or fill data, and attaches listeners, in that order. The presenter pushes data
 * in through methods such as showComparison, showAttachment and showPopup, and reads it back
 * through getQuotationData and the field getters. Attachments are child slots of imageContainer,
 * each of which may carry a MessageContentFiles tag under R.id.be0. Size limits, preview lists and
 * removal all walk those tags. Picker results come back through filePickCallback, which fills the
 * slot recorded in pendingImageView. Remark text is scanned for keyword ranges, which are
 * highlighted.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.prirator.britevik.takephoto.TakePhotoFailReason;
import com.prirator.britevik.takephoto.picker.PhotoPicker;
import com.britevik.future.toast.ToastUtils;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.ask.ImageBrowserActivity;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.module.message.MessageContentFiles;
import com.britevik.suppliers.module.purchase.LadderQuotes;
import com.britevik.suppliers.module.purchase.NormalQuotation;
import com.britevik.suppliers.module.purchase.NormalQuotationData;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.LayoutFactory;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.PopupManager;
import com.britevik.suppliers.widget_common.view.product.ResizeLinearLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.camera.TakePhotoFileResult;
import photo.callback.PhotoPickListener;

/**
 * 单规则报价 Fragment，业务逻辑由 {@link NormalQuotationPresenter} 处理。
 */
@NBSInstrumented
public class NormalQuotationFragment extends BaseFragment implements NormalQuotationContract.QuotationView {
    /**
     * Resize kinds carried in arg1 of a MESSAGE_RESIZE message. ResizeHandler maps
     * RESIZE_SHOW_LADDER to showExpandPanel and RESIZE_HIDE_LADDER to showCollapsePanel.
     */
    private static final int RESIZE_SHOW_LADDER = 1;
    private static final int RESIZE_HIDE_LADDER = 2;
    private static final int MESSAGE_RESIZE = 1;
    /**
     * Caps three things: the number of image slots in imageContainer, the number of ladder rows
     * (fillLadderQuotes, showPopup), and the count passed to the media picker.
     */
    protected static final int MAX_IMAGE_COUNT = 3;
    /**
     * Background and text colours applied together to each matched keyword range in the remark
     * field.
     */
    private static final int KEYWORD_HIGHLIGHT_COLOR = 0xFFE64545;
    private static final int KEYWORD_TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Byte limit on the summed size of non-product attachments: 1024 * 1024 * 3 = 3,145,728 bytes.
     * Product images do not count toward it.
     */
    protected static final Long MAX_FILE_SIZE = 1024L * 1024L * 3L;
    private ImageView headerImage;
    private LinearLayout saveButton;
    private TextView titleText;
    private ResizeLinearLayout resizeLayout;
    private LinearLayout expandPanel;
    private LinearLayout collapsePanel;
    private TextView expandToggle;
    private NestedScrollView scrollView;
    private TextView pageHintText;
    private LinearLayout sampleRow;
    private LinearLayout sampleProvideRow;
    private LinearLayout sampleDetailsContainer;
    private LinearLayout freightDetailsContainer;
    private LinearLayout sampleFrequencyRow;
    private TextView tipText;
    private EditText productNameInput;
    private EditText modelInput;
    private EditText shipmentTypeInput;
    private TextView ladderTitle;
    private TextView shipmentPortText;
    private EditText paymentTermInput;
    private EditText expiredDateInput;
    private TextView summaryText;
    private EditText remarkInput;
    private CheckBox sampleProvideCheck;
    private CheckBox sampleCheck;
    private CheckBox sampleFrequencyCheck;
    private TextView freightPayerText;
    private EditText samplePeriodInput;
    private EditText additionalInfoInput;
    private TextView additionalInfoLabel;
    private TextView shipmentHintText;
    private LinearLayout sampleHintLayout;
    private TextView quoteNameText;
    private TextView quoteEmailText;
    private TextView ladderHintText;
    protected LinearLayout imageContainer;
    private TextView addLadderButton;
    private View addLadderDivider;
    private LinearLayout ladderContainer;
    private TextView totalText;
    /**
     * Created during field initialisation with this fragment as both arguments, so it already
     * exists when onCreate calls presenter.onSaveState.
     */
    private NormalQuotationContract.QuotationPresenter presenter = new NormalQuotationPresenter(this, this);
    /**
     * Screen Y of the scroll view, measured lazily by scrollToY. Zero means it has not been
     * measured yet.
     */
    private int scrollOffset;

    /**
     * Image slot that the next picker result should fill. onImageItemClicked sets it when an empty
     * slot is tapped, and both picker callbacks return early while it is null.
     */
    protected View pendingImageView;
    /**
     * Closes the shared popup when the overlay around the picker menu is tapped.
     */
    protected View.OnClickListener popupDismissListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            PopupManager.getInstance().dismiss();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
    /**
     * Registered with PhotoPicker in onCreate. Only onSuccess (several files) and onPathPicked
     * (one file with a known size) change the UI.
     */
    protected PhotoPickListener filePickCallback = new PhotoPickListener() {
        @Override
        public void onError(@NotNull TakePhotoFailReason errorType, boolean needCancel) {
            // Only SDCARD_NOT_FOUND shows a toast; any other failure reason is ignored here.
            if(errorType == TakePhotoFailReason.SDCARD_NOT_FOUND) {
                // 存储空间不足
                DialogHelper.showShortToastResource(R.string.zN);
            }
        }
        @Override
        public void onSuccess(@Nullable List<TakePhotoFileResult> resultList) {
            if(resultList == null || resultList.size() == 0) {
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (null == pendingImageView) {
                return;
            }
            // If the target slot already holds a non-product file, its size is subtracted because
            // the new pick replaces it. A product image in the slot adds nothing and instead marks
            // the pick as published for the presenter.
            boolean published = false;
            Long filesSize = 0L;
            if (null != pendingImageView.getTag(R.id.be0)) {
                MessageContentFiles content = (MessageContentFiles) pendingImageView.getTag(R.id.be0);
                if (content.isProductImg) {
                    published = true;
                } else {
                    filesSize = content.fileSize;
                }
            }
            Long totalSize = 0L;
            Long imageSize = 0L;
            for (int i = 0; i < resultList.size(); i++) {
                imageSize = resultList.get(i).getFileSize();
                totalSize += imageSize;
            }
            // Example: existing files total 2,000,000 bytes, 500,000 of them in this slot, and the
            // new picks total 1,500,000. Then 2,000,000 + 1,500,000 - 500,000 = 3,000,000, which
            // is not above 3,145,728, so the picks are accepted.
            if (getImagesTotalSize(0) + totalSize - filesSize > MAX_FILE_SIZE) {
                // 上传文件总大小不超过3兆
                DialogHelper.showShortToastResource(R.string.m10);
                return;
            }
            List<String> filePathList = new ArrayList<>();
            // Child index of the slot, which is the ImageView's parent. It is -1 if the slot is no
            // longer in the container, and then nothing is loaded.
            int after = imageContainer.indexOfChild((RelativeLayout)pendingImageView.getParent());
            if (after<0) {
                return;
            }
            // The presenter is told each file's target slot, after + i. loadImages then fills
            // those same consecutive slots starting at after.
            for (int i = 0; i < resultList.size(); i++) {
                // 添加选择的文件
                filePathList.add(resultList.get(i).getFilePath());
                presenter.showDialog(after+i, resultList.get(i).getFilePath(), published);
            }
            loadImages(filePathList, after);
        }
        @Override
        public void onUriPicked(@Nullable Uri uri, boolean needCancel) {
        }
        // Checks two limits: the single file must fit in MAX_FILE_SIZE, and the new total, less
        // the file being replaced, must fit as well.
        @Override
        public void onPathPicked(@Nullable String imagePath, long imageSize, boolean needCancel) {
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (null == pendingImageView) {
                return;
            }
            boolean published = false;
            Long filesSize = 0L;
            if (null != pendingImageView.getTag(R.id.be0)) {
                MessageContentFiles content = (MessageContentFiles) pendingImageView.getTag(R.id.be0);
                if (content.isProductImg) {
                    published = true;
                } else {
                    filesSize = content.fileSize;
                }
            }
            Long totalSize = imageSize;
            if (totalSize <= MAX_FILE_SIZE && getImagesTotalSize(0) + totalSize - filesSize <= MAX_FILE_SIZE) {
                // A null result from buildFileContent leaves the slot unchanged and does not
                // notify the presenter.
                MessageContentFiles content = LayoutFactory.buildFileContent(imagePath, imageSize,
                        MAX_FILE_SIZE, getString(R.string.m10));
                if (null != content) {
                    ImageLoader2.loadImage(getContext(), "file://" + imagePath, (ImageView) pendingImageView);
                    RelativeLayout previewItem = (RelativeLayout) pendingImageView.getParent();
                    int after = imageContainer.indexOfChild(previewItem);
                    // The slot index is stored in the tag so later code can relate the file to its
                    // position.
                    content.childPos = after;
                    pendingImageView.setTag(R.id.be0, content);
                    // R.id.bJ is routed to removeImageItem by itemClickListener, so showing it
                    // makes the filled slot removable.
                    previewItem.findViewById(R.id.bJ).setVisibility(View.VISIBLE);
                    presenter.showDialog(after, imagePath, published);
                }
            } else {
                // 上传文件总大小不超过3兆
                DialogHelper.showShortToastResource(R.string.m10);
            }
        }
        @Override
        public void onCancel(boolean needCancel) {
            // 取消不处理
        }
    };
    /**
     * Makes the priceWatcher analytics event fire only once for the life of this fragment
     * instance.
     */
    private boolean textEdited = false;
    private ResizeHandler resizeHandler = new ResizeHandler();
    /**
     * Does not change visibility inside the layout callback. It queues a message on resizeHandler,
     * so the panel switch runs in a later turn of the message loop.
     */
    private ResizeLinearLayout.OnResizeListener resizeListener = new ResizeLinearLayout.OnResizeListener() {
        @Override
        public void onResize(int w, int h, int oldw, int oldh) {
            // A shorter layout means hide; equal or greater height means show.
            int resizeType = (h < oldh ? RESIZE_HIDE_LADDER : RESIZE_SHOW_LADDER);
            Message msg = new Message();
            msg.what = MESSAGE_RESIZE;
            msg.arg1 = resizeType;
            resizeHandler.sendMessage(msg);
        }
    };
    /**
     * One shared listener that dispatches on view id. Some ids are handled locally (image slot,
     * delete control, sample toggles); the rest go to the presenter. The same listener is attached
     * to ladder-row children, so R.id.ow, pw and qw also fire from rows.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            // Going by bindViews: wb is saveButton, CV is expandToggle, mS and jd0 are the two
            // panels, XW is shipmentTypeInput, fW is paymentTermInput, pX is expiredDateInput, eX
            // is shipmentPortText, ZW is addLadderButton and DS is freightPayerText.
            if (id == R.id.wb) {
                AnalyticsHelper.logPageEvent("15028", "T0006", presenter.getTitle());
                presenter.onRemoveClick(v);
            } else if (id == R.id.CV) {
                presenter.onPaymentClick(v);
                AnalyticsHelper.logPageEvent("15029");
            } else if (id == R.id.jd0) {
                AnalyticsHelper.logPageEvent("15045");
                presenter.onPreviewClick(v);
            } else if (id == R.id.mS) {
                AnalyticsHelper.logPageEvent("15045");
                presenter.onPreviewClick(v);
            } else if (id == R.id.CW) {
                AnalyticsHelper.logPageEvent("15042");
                toggleSampleRow(v);
            } else if (id == R.id.AW) {
                toggleSampleProvide(v);
            } else if (id == R.id.aW) {
                toggleSampleFrequency(v);
            } else if (id == R.id.XW) {
                presenter.onAddPhotoClick(v);
            } else if (id == R.id.FV) {
                presenter.onPhotoClick(v);
            } else if (id == R.id.oX) {
                presenter.onMinOrderTypeClick(v);
            } else if (id == R.id.vW) {
                presenter.onFreightClick(v);
            } else if (id == R.id.fW) {
                presenter.onSaveClick(v);
            } else if (id == R.id.pX) {
                presenter.onEditClick(v);
            } else if (id == R.id.cJ) {
                onImageItemClicked(v);
                AnalyticsHelper.logPageEvent("15030");
            } else if (id == R.id.bJ) {
                removeImageItem(v);
            } else if (id == R.id.eX) {
                presenter.onPortClick(v);
            } else if (id == R.id.ZW) {
                AnalyticsHelper.logPageEvent("15039");
                presenter.onDateClick(v);
            } else if (id == R.id.ow) {
                AnalyticsHelper.logPageEvent("15038");
                presenter.onShipmentTypeClick(v);
            } else if (id == R.id.pw) {
                presenter.onFreightClick(v);
            } else if (id == R.id.qw) {
                presenter.onPhotoClick(v);
            } else if (id == R.id.DS) {
                presenter.onUnitClick(v);
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    };
    /**
     * Returns false, so the touch still reaches the EditText's normal handling; the listener has
     * no other effect.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getId();
            return false;
        }

    };
    /**
     * Reacts only when focus is gained. Losing focus returns at once, so the presenter never sees
     * hasFocus false from here.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                return;
            }
            int id = v.getId();
            if (id == R.id.XW) {
                presenter.onCheckedChange(v, hasFocus);
            } else if (id == R.id.fW) {
                presenter.onFocusChange(v, hasFocus);
            } else if (id == R.id.pX) {
                presenter.onSampleToggle(v, hasFocus);
            }
        }
    };
    /**
     * Forwards every text change to presenter.onQuoteExpiryChanged with the raw TextWatcher
     * arguments.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.onQuoteExpiryChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Forwards every text change to presenter.onRemarkChanged.
     */
    private TextWatcher shipmentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.onRemarkChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Forwards changes to presenter.onLeadTimeChanged, and logs an analytics event after the first
     * edit only.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.onLeadTimeChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!textEdited) {
                textEdited = true;
                AnalyticsHelper.logPageEvent("15031");
            }
        }
    };
    private TextWatcher minOrderWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.onPriceChanged(s, start, before, count);
            // start == 0 means the change began at the first character, for example the first
            // character typed into an empty field. Any such edit logs the event again.
            if(start==0){
                AnalyticsHelper.logPageEvent("15044");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher quantityWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.onSampleChanged(s, start, before, count);
            if(start==0){
                AnalyticsHelper.logPageEvent("15035");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Forwards changes to presenter.onMinOrderChanged and logs on edits that start at position 0.
     */
    private TextWatcher freightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.onMinOrderChanged(s, start, before, count);
            if(start==0){
                AnalyticsHelper.logPageEvent("15033");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Limits the keyword toast to once per stretch of text that contains hits. checkKeywordWarning
     * resets it when the text has no hits or is empty.
     */
    private boolean priceWarningShown = false;
    /**
     * Attached to remarkInput in setListeners. Highlighting runs before the warning check, and
     * both rescan the whole text after each edit.
     */
    private final TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no-op
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // no-op
        }
        @Override
        public void afterTextChanged(final Editable s) {
            highlightKeywords(s);
            checkKeywordWarning(s);
        }
    };

    /**
     * Fills consecutive slots starting at index after. Each index must already exist, and a new
     * empty slot is added only while the filled one is last and the count is below
     * MAX_IMAGE_COUNT. Example: one empty slot and three paths. Path 1 fills slot 0 and adds slot
     * 1, path 2 fills slot 1 and adds slot 2, and path 3 fills slot 2 with no new slot because the
     * count has reached 3.
     */
    private void loadImages(List<String> pathList, int after) {
        if (pathList == null) return;
        if (!pathList.isEmpty()) {
            ImageView imageView;
            for (String path : pathList) {
                imageView = imageContainer.getChildAt(after).findViewById(R.id.cJ);
                ((RelativeLayout) imageView.getParent()).findViewById(R.id.bJ).setVisibility(View.VISIBLE);
                MessageContentFiles content = LayoutFactory.buildFileContent(path, null,
                        MAX_FILE_SIZE, getString(R.string.m10));
                content.childPos = imageContainer.indexOfChild((RelativeLayout) imageView.getParent());
                imageView.setTag(R.id.be0, content);
                // GIFs go to the animated loader. The extension check ignores case and uses
                // Locale.US, so it does not depend on the device locale.
                if (content.fileType.toLowerCase(Locale.US).equals("gif")) {
                    ImageLoader2.loadGifUrl("file://" + path, imageView);
                } else {
                    ImageLoader2.loadImage(getContext(), "file://" + path, imageView);
                }
                int count = imageContainer.getChildCount();
                if (after == count - 1 && count < MAX_IMAGE_COUNT) {
                    addPhotoItem();
                }
                after++;
            }
        }
    }

    /**
     * Adds an empty slot at the end of imageContainer, wired to itemClickListener.
     */
    private void addPhotoItem() {
        View menu = LayoutFactory.createPreviewLayout(getActivity(),
                itemClickListener);
        imageContainer.addView(menu);
    }

    /**
     * Sets the product image first, which rebuilds the container, and then places saved files
     * starting at the last slot, which is the empty one setProductImage appended.
     */
    private void loadQuotationImages(NormalQuotation quotation) {
        setProductImage(quotation.prodImg);
        loadImages(quotation.mFilePath, imageContainer.getChildCount() - 1);
    }

    /**
     * With a non-empty path, clears the strip down to one slot, fills it with the remote image
     * marked isProductImg, and appends a fresh empty slot. An empty path changes nothing. Product
     * images have no fileSize, so getImagesTotalSize skips them.
     */
    private void setProductImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        clearImageItems();
        ImageView imageView = imageContainer.getChildAt(imageContainer.getChildCount() - 1).findViewById(R.id.cJ);
        ((RelativeLayout) imageView.getParent()).findViewById(R.id.bJ).setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(getContext(), imagePath, imageView);
        MessageContentFiles content = new MessageContentFiles();
        content.isProductImg = true;
        content.fileUrl = imagePath;
        // The type is the text after the last dot, for example "a/b.photo.jpg" gives "jpg". A path
        // without a dot gives "".
        content.fileType = (!TextUtils.isEmpty(imagePath) && imagePath.contains(".")) ? imagePath.substring(imagePath.lastIndexOf(".") + 1) : "";
        content.childPos = imageContainer.indexOfChild((RelativeLayout) imageView.getParent());
        imageView.setTag(R.id.be0, content);
        addPhotoItem();
    }

    /**
     * 高亮匹配到的关键词区间。
     */
    private void highlightKeywords(Editable editable) {
        try {
            // Returns while the input method is still composing, so spans are not moved under text
            // that is not yet committed.
            if (editable == null || !canHighlight(editable)) {
                return;
            }
            // 清除所有高亮span
            clearHighlightSpans(editable);
            // 找出所有高亮区间
            List<int[]> list = DensityUtil.findHighlightRanges(editable.toString());
            int len = editable.length();
            if (list.isEmpty() || len < 0) {
                return;
            }
            for (int[] startEnd : list) {
                if (startEnd == null || startEnd.length < 2) continue;
                // Ranges are clamped to the text. With length 5, [3, 9] becomes [3, 5], and [6, 8]
                // becomes [5, 5] and is skipped by the s >= e check.
                int s = Math.max(0, Math.min(startEnd[0], len));
                int e = Math.max(0, Math.min(startEnd[1], len));
                if (s >= e) continue;
                BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(KEYWORD_HIGHLIGHT_COLOR);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(KEYWORD_TEXT_COLOR);
                // Exclusive on both ends, so text typed at the edges is not coloured until the
                // next afterTextChanged recomputes the ranges.
                editable.setSpan(backgroundSpan, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(foregroundSpan, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a highlighting error does not stop the edit.
            e.printStackTrace();
        }
    }

    /**
     * Fills rows by index and needs at least as many quotes as rows in ladderContainer.
     * fillLadderQuotes sizes the rows to keep this true.
     */
    private void fillLadderPrices(List<LadderQuotes> ladderQuotes) {
        int count = ladderContainer.getChildCount();
        LadderQuotes quotes;
        View itemView;
        EditText priceInput;
        EditText moqInput;
        for (int i = 0; i < count; i++) {
            quotes = ladderQuotes.get(i);
            itemView = ladderContainer.getChildAt(i);
            priceInput = itemView.findViewById(R.id.nw);
            moqInput = itemView.findViewById(R.id.mw);
            priceInput.setText(quotes.prodPrice);
            moqInput.setText(quotes.prodMinnumOrder);
        }
    }

    /**
     * Expects a non-null ladderQuotes list. It adds min(size, 3) - 1 removable rows next to the
     * fixed first row, then fills them. Example: 5 quotes give 3 rows in total, holding quotes 0
     * to 2.
     */
    private void fillLadderQuotes(NormalQuotation quotation) {
        List<LadderQuotes> ladderQuotes = quotation.ladderQuotes;
        if (!ladderQuotes.isEmpty()) {
            int size = ladderQuotes.size();
            if (size > 1) {
                size = Math.min(size, MAX_IMAGE_COUNT);
                for (int i = 0; i < size - 1; i++) {
                    showAttachment(quotation.prodMinnumOrderType_pro_zh, quotation.prodPriceUnit_pro, null);
                }
            }
            fillLadderPrices(ladderQuotes);
        }
    }

    /**
     * Returns the tags of the filled slots in container order and skips empty slots. Positions in
     * this list can therefore differ from child indexes.
     */
    @NonNull
    private List<MessageContentFiles> collectImageFiles() {
        List<MessageContentFiles> files = new ArrayList<>();
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            ImageView imageView = imageContainer.getChildAt(i).findViewById(R.id.cJ);
            if (null != imageView.getTag(R.id.be0)) {
                files.add((MessageContentFiles) imageView.getTag(R.id.be0));
            }
        }
        return files;
    }

    /**
     * Writes the message into shipmentTypeInput, then hides sampleHintLayout only if
     * shipmentHintText shows the R.string.WL text.
     */
    @Override
    public void showPriceError(String message) {
        shipmentTypeInput.setText(message);
        hideIfTextMatches(R.string.WL);
    }

    /**
     * Returns additionalInfoInput.
     */
    @Override
    public EditText getMinOrderInput() {
        return additionalInfoInput;
    }

    @Override
    public void setExpiredDate(String date) {
        expiredDateInput.setText(date);
    }

    /**
     * Copies the quotation into the form only when flag is true and it is non-null. Empty source
     * fields leave the current text alone. The visibility of the additional-info pair follows
     * isRequired in every case.
     */
    private void fillQuotation(boolean flag, NormalQuotation quotation, boolean isRequired) {
        if (flag && quotation != null) {
            if (!TextUtils.isEmpty(quotation.quoteExpiredDate_zh)) {
                expiredDateInput.setText(quotation.quoteExpiredDate_zh);
            }
            if(!TextUtils.isEmpty(quotation.prodName)){
                productNameInput.setText(quotation.prodName);
            }
            // Replaces a null file list on the passed object itself with an empty list.
            if (quotation.mFilePath == null) {
                quotation.mFilePath = new ArrayList<>();
            }
            loadQuotationImages(quotation);
            if (!TextUtils.isEmpty(quotation.prodModel)) {
                modelInput.setText(quotation.prodModel);
            }
            if (!TextUtils.isEmpty(quotation.remark)) {
                remarkInput.setText(quotation.remark);
            }
            // Opens the sample section only for the exact value "1", checking both sample boxes
            // and showing both detail containers.
            if (!TextUtils.isEmpty(quotation.sampleProvide) && "1".equals(quotation.sampleProvide)) {
                sampleProvideCheck.setChecked(true);
                sampleCheck.setChecked(true);
                sampleDetailsContainer.setVisibility(View.VISIBLE);
                freightDetailsContainer.setVisibility(View.VISIBLE);
                if ("1".equals(quotation.sampleFre)) {
                    sampleFrequencyCheck.setChecked(true);
                }
                if (!TextUtils.isEmpty(quotation.freightPayer)) {
                    freightPayerText.setText(quotation.freightPayer);
                }
                if (!TextUtils.isEmpty(quotation.samplePeriod)) {
                    samplePeriodInput.setText(quotation.samplePeriod);
                }
            }
            if (!TextUtils.isEmpty(quotation.additionalInfo)) {
                additionalInfoInput.setText(quotation.additionalInfo);
            }
            if (!TextUtils.isEmpty(quotation.shipmentType)) {
                shipmentTypeInput.setText(quotation.shipmentType);
            }
            if(!TextUtils.isEmpty(quotation.shipmentPort)){
                shipmentPortText.setText(quotation.shipmentPort);
            }
            if (!TextUtils.isEmpty(quotation.paymentTerm_pro)) {
                paymentTermInput.setText(quotation.paymentTerm_pro);
            }
            // Existing rows get prodpricePacking_pro_zh as the price-unit label. Rows added
            // afterwards by fillLadderQuotes are labelled with prodMinnumOrderType_pro_zh instead.
            showTip(quotation.prodpricePacking_pro_zh, quotation.prodPriceUnit_pro);
            fillLadderQuotes(quotation);
        }
        if (isRequired) {
            additionalInfoLabel.setVisibility(View.VISIBLE);
            additionalInfoInput.setVisibility(View.VISIBLE);
        } else {
            additionalInfoLabel.setVisibility(View.GONE);
            additionalInfoInput.setVisibility(View.GONE);
        }
    }

    /**
     * Shows R.string.xL the first time the text contains a keyword hit. A later empty or hit-free
     * text re-arms the toast.
     */
    private void checkKeywordWarning(Editable s) {
        if (s == null) return;
        String text = s.toString();
        List<int[]> hits = text != null ? DensityUtil.findHighlightRanges(text) : new ArrayList<>();
        if (!text.isEmpty() && !hits.isEmpty()) {
            if (!priceWarningShown) {
                showToast(R.string.xL);
                priceWarningShown = true;
            }
        } else {
            priceWarningShown = false;
        }
    }

    /**
     * view is a slot's delete control, and its parent is the slot. The slot is expected to carry a
     * tag. The presenter is then told the index that was removed and whether it held the product
     * image.
     */
    private void removeImageItem(View view) {
        if (null == imageContainer) {
            return;
        }
        RelativeLayout item = (RelativeLayout) view.getParent();
        int after = 0;
        boolean published = false;
        // With more than one slot the slot is removed. If the new last slot is filled, an empty
        // one is appended. Example: three filled slots (the cap) minus one leaves two filled
        // slots, then an empty slot is added.
        if (imageContainer.getChildCount() > 1) {
            after = imageContainer.indexOfChild(item);
            ImageView imageView = item.findViewById(R.id.cJ);
            MessageContentFiles content = (MessageContentFiles) imageView.getTag(R.id.be0);
            published = content.isProductImg;
            imageContainer.removeView(item);
            ImageView imageView1 = imageContainer.getChildAt(imageContainer.getChildCount() - 1)
                    .findViewById(R.id.cJ);
            if (null != imageView1.getTag(R.id.be0)) {
                addPhotoItem();
            }
        } else {
            // A single slot is kept. It gets the placeholder background, its tag is cleared and
            // its delete control is hidden; the index reported stays 0 and published stays false.
            item.findViewById(R.id.cJ).setBackgroundResource(R.drawable.Wl);
            item.findViewById(R.id.cJ).setTag(R.id.be0, null);
            view.setVisibility(View.GONE);
        }
        presenter.setSampleStatus(after, published);
    }

    /**
     * 已有图片时进入大图预览，否则弹出选图菜单。
     */
    private void onImageItemClicked(View view) {
        if (view != null && view.getTag(R.id.be0) != null) {
            MessageContentFiles file = (MessageContentFiles) view.getTag(R.id.be0);
            // The tapped file's position among the filled slots is the browser's start index, and
            // -1 falls back to 0. Product images are passed by URL and other files by local path.
            List<MessageContentFiles> files = collectImageFiles();
            int position = files.indexOf(file);
            Intent intent = new Intent(getContext(), ImageBrowserActivity.class);
            ArrayList<String> imageList = new ArrayList<>();
            ArrayList<String> typeList = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                MessageContentFiles files2 = files.get(i);
                if (files2.isProductImg) {
                    imageList.add(files2.fileUrl);
                } else {
                    imageList.add(files2.fileLocalPath);
                }
                typeList.add(files2.fileType);
            }
            intent.putExtra("position", position == -1 ? 0 : position);
            intent.putStringArrayListExtra("imageList", imageList);
            intent.putExtra("isShowImage", "");
            intent.putExtra("isNeedSave", false);
            intent.putExtra("isFile", true);
            intent.putStringArrayListExtra("typeList", typeList);
            startActivity(intent);
        } else {
            // An empty slot opens the picker menu inside a centred overlay. The slot is then
            // remembered so the asynchronous picker callback knows where to put the result.
            LinearLayout menuLayout = LayoutFactory.createMenuLayoutForFragment(this, createImagePickerListener());
            RelativeLayout overlayLayout = LayoutFactory.createOverlayLayout(getActivity(), menuLayout,
                    popupDismissListener);
            PopupManager.getInstance().showCenter(overlayLayout);
            pendingImageView = view;
        }
    }

    private void toggleSampleFrequency(View view) {
        if (sampleFrequencyCheck.isChecked()) {
            sampleFrequencyCheck.setChecked(false);
        } else {
            sampleFrequencyCheck.setChecked(true);
        }
    }

    /**
     * Toggles sampleProvideCheck together with sampleDetailsContainer, and scrolls down only when
     * opening.
     */
    private void toggleSampleRow(View view) {
        if (sampleProvideCheck.isChecked()) {
            sampleProvideCheck.setChecked(false);
            sampleDetailsContainer.setVisibility(View.GONE);
        } else {
            sampleProvideCheck.setChecked(true);
            sampleDetailsContainer.setVisibility(View.VISIBLE);
            scrollToBottom();
        }
    }

    /**
     * Toggles sampleCheck together with freightDetailsContainer; unchecking also clears the
     * frequency box. getQuotationData reads sampleCheck to decide whether the sample fields are
     * submitted.
     */
    private void toggleSampleProvide(View view) {
        if (sampleCheck.isChecked()) {
            AnalyticsHelper.logPageEvent("15043", "T0000", "0");
            sampleCheck.setChecked(false);
            sampleFrequencyCheck.setChecked(false);
            freightDetailsContainer.setVisibility(View.GONE);
        } else {
            AnalyticsHelper.logPageEvent("15043", "T0000", "1");
            freightDetailsContainer.setVisibility(View.VISIBLE);
            sampleCheck.setChecked(true);
            scrollToBottom();
        }
    }

    /**
     * normalQuotation must be non-null. Non-empty shipment values overwrite the fields. showTip
     * always runs, so every row's unit labels are replaced, with empty strings if that is what is
     * passed.
     */
    private void fillShipmentFields(NormalQuotation normalQuotation) {
        if (!TextUtils.isEmpty(normalQuotation.shipmentType)) {
            shipmentTypeInput.setText(normalQuotation.shipmentType);
        }
        if (!TextUtils.isEmpty(normalQuotation.shipmentPort)) {
            shipmentPortText.setText(normalQuotation.shipmentPort);
        }
        if(!TextUtils.isEmpty(normalQuotation.paymentTerm_pro)){
            paymentTermInput.setText(normalQuotation.paymentTerm_pro);
        }
        showTip(normalQuotation.prodMinnumOrderType_pro_zh, normalQuotation.prodPriceUnit_pro);
    }

    /**
     * Leaves the strip with exactly one empty slot.
     */
    private void clearImageItems() {
        imageContainer.removeAllViews();
        addPhotoItem();
    }

    /**
     * Builds the fixed first ladder row. Its close icon is disabled and has no click listener, so
     * only rows added by showAttachment can be removed through showPopup.
     */
    private void addEmptyLadderRow() {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.En, null, false);
        ImageView closeIcon = itemView.findViewById(R.id.ow);
        EditText moqInput = itemView.findViewById(R.id.mw);
        EditText priceInput = itemView.findViewById(R.id.nw);
        TextView priceUnitText = itemView.findViewById(R.id.pw);
        TextView moqTypeText = itemView.findViewById(R.id.qw);
        // When the presenter reports isValid, a drawable with 4 dp padding is shown at the right
        // of the row's second label.
        if (presenter.isValid()) {
            moqTypeText.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 4.0f));
            Drawable img = getResources().getDrawable(R.drawable.ko);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            moqTypeText.setCompoundDrawables(null, null, img, null);
        }
        priceUnitText.setOnClickListener(itemClickListener);
        moqTypeText.setOnClickListener(itemClickListener);
        closeIcon.setEnabled(false);
        ladderContainer.addView(itemView);
    }

    private void bindLadderViews(View rootView) {
        addLadderButton = rootView.findViewById(R.id.ZW);
        addLadderDivider = rootView.findViewById(R.id.TV);
        addLadderButton.setOnClickListener(itemClickListener);
        ladderContainer = rootView.findViewById(R.id.XV);
    }

    /**
     * Runs from onCreateView. totalText is bound before setSelection writes to it, and
     * pageHintText is shown only when the presenter has a subtitle.
     */
    private void bindViews(View rootView) {
        headerImage = rootView.findViewById(R.id.Ab);
        saveButton = rootView.findViewById(R.id.wb);
        titleText = rootView.findViewById(R.id.Kb);
        resizeLayout = rootView.findViewById(R.id.VV);
        expandPanel = rootView.findViewById(R.id.mS);
        collapsePanel = rootView.findViewById(R.id.jd0);
        headerImage.setImageResource(R.drawable.yr);
        saveButton.setBackgroundResource(R.drawable.T2);
        titleText.setText(R.string.Hy);
        expandToggle = rootView.findViewById(R.id.CV);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.FW);
        pageHintText = rootView.findViewById(R.id.Fv0);
        sampleRow = rootView.findViewById(R.id.CW);
        sampleProvideRow = rootView.findViewById(R.id.AW);
        sampleDetailsContainer = rootView.findViewById(R.id.DW);
        freightDetailsContainer = rootView.findViewById(R.id.ZV);
        sampleFrequencyRow = rootView.findViewById(R.id.aW);
        tipText = rootView.findViewById(R.id.OW);
        productNameInput = rootView.findViewById(R.id.dW);
        modelInput = rootView.findViewById(R.id.lX);
        remarkInput = rootView.findViewById(R.id.HV);
        shipmentTypeInput = rootView.findViewById(R.id.XW);
        ladderTitle = (TextView) rootView.findViewById(R.id.TW);
        shipmentPortText = (TextView) rootView.findViewById(R.id.eX);
        paymentTermInput = (EditText) rootView.findViewById(R.id.fW);
        expiredDateInput = (EditText) rootView.findViewById(R.id.pX);
        summaryText = rootView.findViewById(R.id.WW);
        sampleProvideCheck = rootView.findViewById(R.id.BW);
        sampleCheck = rootView.findViewById(R.id.zW);
        sampleFrequencyCheck = rootView.findViewById(R.id.MV);
        freightPayerText = (TextView) rootView.findViewById(R.id.DS);
        samplePeriodInput = (EditText) rootView.findViewById(R.id.BS);
        additionalInfoInput = (EditText) rootView.findViewById(R.id.AS);
        additionalInfoLabel = (TextView) rootView.findViewById(R.id.CS);
        shipmentHintText = (TextView) rootView.findViewById(R.id.IW);
        sampleHintLayout = rootView.findViewById(R.id.HW);
        quoteNameText = rootView.findViewById(R.id.KV);
        ladderHintText = rootView.findViewById(R.id.bX);
        quoteEmailText = rootView.findViewById(R.id.JV);
        imageContainer = rootView.findViewById(R.id.BV);
        bindLadderViews(rootView);
        totalText = (TextView) rootView.findViewById(R.id.TY);
        setSelection(presenter.getCount(), presenter.getSelectedIndex());
        if (TextUtils.isEmpty(presenter.getSubtitle())) {
            pageHintText.setVisibility(View.GONE);
        } else {
            pageHintText.setVisibility(View.VISIBLE);
            pageHintText.setText(presenter.getSubtitle());
        }
    }

    /**
     * Runs from onActivityCreated after presenter.onCreate, so text placed earlier, such as during
     * presenter.onCreate, does not pass through remarkWatcher.
     */
    private void setListeners() {
        resizeLayout.setOnResizeListener(resizeListener);
        expandPanel.setOnClickListener(itemClickListener);
        collapsePanel.setOnClickListener(itemClickListener);
        saveButton.setOnClickListener(itemClickListener);
        expandToggle.setOnClickListener(itemClickListener);
        sampleRow.setOnClickListener(itemClickListener);
        sampleProvideRow.setOnClickListener(itemClickListener);
        freightDetailsContainer.setOnClickListener(itemClickListener);
        sampleFrequencyRow.setOnClickListener(itemClickListener);
        remarkInput.setOnTouchListener(touchListener);
        shipmentTypeInput.setOnClickListener(itemClickListener);
        paymentTermInput.setOnClickListener(itemClickListener);
        expiredDateInput.setOnClickListener(itemClickListener);
        shipmentPortText.setOnClickListener(itemClickListener);
        freightPayerText.setOnClickListener(itemClickListener);
        // With no key listener these three fields cannot be typed into. Their values arrive from
        // clicks handled by the presenter and from setters.
        shipmentTypeInput.setKeyListener(null);
        paymentTermInput.setKeyListener(null);
        expiredDateInput.setKeyListener(null);
        remarkInput.addTextChangedListener(remarkWatcher);
    }

    /**
     * Stores all arguments in the fragment's Bundle under fixed keys; the two model objects go in
     * as Parcelables.
     */
    public static NormalQuotationFragment newInstance(String rfqid, RfqNeedInfo needInfo, NormalQuotation normalQuotation, String quoteSource,
                                                      String quotationid, boolean isNeedToSetResult, boolean hasRemark, String rfq_tips) {
        NormalQuotationFragment fragment = new NormalQuotationFragment();

        Bundle mBundle = new Bundle();
        mBundle.putString("rfqid", rfqid);
        mBundle.putParcelable("value", normalQuotation);
        mBundle.putParcelable("data", needInfo);
        mBundle.putString("quoteSource", quoteSource);
        mBundle.putString("quotationid", quotationid);
        mBundle.putBoolean("isNeedToSetResult", isNeedToSetResult);
        mBundle.putBoolean("hasRemark", hasRemark);
        mBundle.putString("quotation_rfq_tips", rfq_tips);

        fragment.setArguments(mBundle);

        return fragment;
    }

    /**
     * 清除所有高亮 span
     */
    private void clearHighlightSpans(Editable editable) {
        if (editable == null) {
            return;
        }
        BackgroundColorSpan[] spans = editable.getSpans(0, editable.length(), BackgroundColorSpan.class);
        for (BackgroundColorSpan span : spans) {
            editable.removeSpan(span);
        }
        ForegroundColorSpan[] foregroundSpans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : foregroundSpans) {
            editable.removeSpan(span);
        }
    }

    /**
     * 判断输入法当前是否有组字区（composition），如 span 区域内有则不处理高亮。
     */
    private boolean canHighlight(CharSequence s) {
        // Returns false when remarkInput is not yet bound or the text is null or empty. In that
        // case highlightKeywords does nothing, not even clear spans.
        if (remarkInput == null || s == null || s.length() == 0) {
            return false;
        }
        if (s instanceof Spannable) {
            Spannable sp = (Spannable) s;
            // A composing span exists when the start is at least 0 and the end is past it.
            int composingStart = BaseInputConnection.getComposingSpanStart(sp);
            int composingEnd = BaseInputConnection.getComposingSpanEnd(sp);
            if (composingStart >= 0 && composingEnd > composingStart) {
                // 正在组字，暂时不处理
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing once the fragment has no Context, so a toast after detach is dropped.
     */
    private void showToast(int resId) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(getContext(), getString(resId), 0);
    }

    /**
     * Handles the two picker-menu choices: R.id.mJ picks images and R.id.jJ captures with the
     * camera. The popup is dismissed after either choice, or after neither.
     */
    protected View.OnClickListener createImagePickerListener() {
        return new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                int id = v.getId();
                if (id == R.id.mJ) {
                    // Above API 33, images are picked without a storage permission request.
                    // Otherwise read and write storage are requested first, and the callback then
                    // opens media selection.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        PhotoPicker.requestPickImage(NormalQuotationFragment.this, true);
                    } else {
                        PermissionRequester.requestPermissions(NormalQuotationFragment.this, this::onMediaPermissionResult,
                                null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else if (id == R.id.jJ) {
                    // Above API 29, only CAMERA is requested; older versions also request both
                    // storage permissions.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        PermissionRequester.requestPermissions(NormalQuotationFragment.this, this::onCameraPermissionResult,
                                null, Manifest.permission.CAMERA);
                    } else {
                        PermissionRequester.requestPermissions(NormalQuotationFragment.this, this::onLegacyCameraPermissionResult, null,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    }
                }
                PopupManager.getInstance().dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Example: presenter.getPosition() of 1 allows 3 - 1 = 2 more files. The denied list
            // is not inspected before starting the picker, and null stands in for the Kotlin Unit
            // result.
            private Unit onMediaPermissionResult(List<String> deniedList) {
                PhotoPicker.requestMediaSelect(NormalQuotationFragment.this, MAX_IMAGE_COUNT - presenter.getPosition());
                return null;
            }

            private Unit onCameraPermissionResult(List<String> deniedList) {
                PhotoPicker.requestCameraCapture(NormalQuotationFragment.this);
                return null;
            }

            private Unit onLegacyCameraPermissionResult(List<String> deniedList) {
                PhotoPicker.requestCameraCapture(NormalQuotationFragment.this);
                return null;
            }
        };
    }

    /**
     * Overwrites the two unit labels on every existing ladder row. The first argument goes to
     * R.id.pw and the second to R.id.qw.
     */
    @Override
    public void showTip(String prodMinnumOrderType_pro_zh, String prodPriceUnit_pro) {
        int count = ladderContainer.getChildCount();
        View itemView;
        TextView priceUnitText;
        TextView moqTypeText;
        for (int i = 0; i < count; i++) {
            itemView = ladderContainer.getChildAt(i);
            priceUnitText = itemView.findViewById(R.id.pw);
            moqTypeText = itemView.findViewById(R.id.qw);
            priceUnitText.setText(prodMinnumOrderType_pro_zh);
            moqTypeText.setText(prodPriceUnit_pro);
        }
    }

    /**
     * When visible is true the sample hint is hidden; otherwise the given string resource is shown
     * as a toast.
     */
    @Override
    public void setSampleVisible(boolean visible, int hintRes) {
        if (visible) {
            hideSampleHint();
        } else {
            showToast(hintRes);
        }
    }

    /**
     * Scrolls by one viewport height, which does not always reach the very end of the content.
     */
    public void scrollToBottom() {
        scrollView.scrollBy(0, scrollView.getHeight());
    }

    public String getCurrentQuotationId() {
        return presenter.getTitle();
    }

    @Override
    public void setFreight(String freight) {
        shipmentPortText.setText(freight);
    }

    /**
     * Focuses v and scrolls so that its on-screen Y lines up with the top of the scroll view.
     */
    @Override
    public void showPhotoPicker(View v) {
        v.requestFocus();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        scrollToY(location[1]);
    }

    /**
     * Strips leading zeros from the first ladder quantity that needs it and returns true; it
     * returns false when nothing changed. Example: "007" becomes "7", "000" becomes "0", and "0"
     * or "12" is left as is. The field must hold an int-range number, because Integer.parseInt
     * throws otherwise.
     */
    @Override
    public boolean isPhotoRequired() {
        int count = ladderContainer.getChildCount();
        EditText minOrderInput;
        String minOrderStr;
        int minOrderValue;
        for (int i = 0; i < count; i++) {
            minOrderInput = ladderContainer.getChildAt(i).findViewById(R.id.mw);
            minOrderStr = minOrderInput.getText().toString();
            if (TextUtils.isEmpty(minOrderStr) || !minOrderStr.startsWith("0")) {
                continue;
            }
            minOrderValue = Integer.parseInt(minOrderStr);
            if (minOrderValue > 0) {
                minOrderInput.setText(String.valueOf(minOrderValue));
                // Moves the cursor to the end of the rewritten text, since setText would otherwise
                // reset the selection.
                minOrderInput.setSelection(String.valueOf(minOrderValue).length());
                return true;
            } else if (minOrderStr.length() != 1) {
                minOrderInput.setText("0");
                minOrderInput.setSelection(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes into freightPayerText, which getPhotoUrl reads back.
     */
    @Override
    public void setPort(String port) {
        freightPayerText.setText(port);
    }

    @Override
    public String getPhotoUrl() {
        return freightPayerText.getText().toString();
    }

    /**
     * Returns paymentTermInput.
     */
    @Override
    public EditText getQuoteDateInput() {
        return paymentTermInput;
    }

    /**
     * Returns productNameInput.
     */
    @Override
    public EditText getPriceInput() {
        return productNameInput;
    }

    /**
     * Returns modelInput.
     */
    @Override
    public EditText getLeadTimeInput() {
        return modelInput;
    }

    /**
     * A non-empty imageUrl rebuilds the whole image strip through setProductImage, dropping any
     * files already attached.
     */
    @Override
    public void setProductInfo(String name, String model, String imageUrl) {
        productNameInput.setText(name);
        modelInput.setText(model);
        setProductImage(imageUrl);
    }

    @Override
    public TextView getShipmentPortText() {
        return shipmentPortText;
    }

    @Override
    public EditText getRemarkInput() {
        return remarkInput;
    }

    /**
     * Normalises the first ladder price that needs it and returns true; returns false if none
     * changed. Example: "1.234567" has 8 - 1 - 1 = 6 decimals, which is more than 4, so it is cut
     * to "1.2345". ".5" becomes "0.5", "05" becomes "5", and "0.5" is left alone.
     */
    @Override
    public boolean isSampleEnabled() {
        int count = ladderContainer.getChildCount();
        EditText priceInput;
        CharSequence priceText;
        CharSequence trimmed;
        for (int i = 0; i < count; i++) {
            priceInput = ladderContainer.getChildAt(i).findViewById(R.id.nw);
            priceText = priceInput.getText();
            if (TextUtils.isEmpty(priceText)) {
                continue;
            }
            if (priceText.toString().contains(".") && priceText.length() - 1 - priceText.toString().indexOf(".") > 4) {
                trimmed = priceText.toString().subSequence(0, priceText.toString().indexOf(".") + 5);
                priceInput.setText(trimmed);
                priceInput.setSelection(trimmed.length());
                return true;
            } else if (priceText.toString().startsWith(".")) {
                priceInput.setText("0" + priceText);
                priceInput.setSelection(2);
                return true;
            } else if (priceText.toString().startsWith("0") && priceText.toString().trim().length() > 1 && !priceText.toString().substring(1, 2).equals(".")) {
                trimmed = priceText.toString().substring(1);
                priceInput.setText(trimmed);
                priceInput.setSelection(trimmed.length());
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the raw text of every row in display order, without any trimming or validation.
     */
    @Override
    public List<LadderQuotes> getLadderQuotes() {
        List<LadderQuotes> ladderQuotes = new ArrayList<>();
        LadderQuotes quotes;
        int count = ladderContainer.getChildCount();
        View itemView;
        EditText priceInput;
        EditText moqInput;
        for (int i = 0; i < count; i++) {
            quotes = new LadderQuotes();
            itemView = ladderContainer.getChildAt(i);
            priceInput = itemView.findViewById(R.id.nw);
            moqInput = itemView.findViewById(R.id.mw);
            quotes.prodPrice = priceInput.getText().toString();
            quotes.prodMinnumOrder = moqInput.getText().toString();
            ladderQuotes.add(quotes);
        }
        return ladderQuotes;
    }

    /**
     * Returns shipmentTypeInput.
     */
    @Override
    public EditText getSampleInput() {
        return shipmentTypeInput;
    }

    /**
     * Writes into paymentTermInput, then hides sampleHintLayout only if shipmentHintText shows the
     * R.string.SL text.
     */
    @Override
    public void setUnit(String unit) {
        paymentTermInput.setText(unit);
        hideIfTextMatches(R.string.SL);
    }

    @Override
    public void showQuotation(NormalQuotation quotation) {
        if (quotation != null) {
            if (!TextUtils.isEmpty(quotation.quoteName)) {
                quoteNameText.setText(quotation.quoteName);
            }
            if (!TextUtils.isEmpty(quotation.quoteEmail)) {
                quoteEmailText.setText(quotation.quoteEmail);
            }
        }
    }

    /**
     * The order matters. fillShipmentFields runs second, so non-empty shipment values and the row
     * unit labels from normalQuotation2, which must be non-null, override those set by
     * fillQuotation.
     */
    @Override
    public void showComparison(boolean isSimple, NormalQuotation normalQuotation, NormalQuotation normalQuotation2, boolean isRequired) {
        fillQuotation(isSimple, normalQuotation, isRequired);
        fillShipmentFields(normalQuotation2);
    }

    @Override
    public NormalQuotationData getQuotationData() {
        NormalQuotationData data = new NormalQuotationData();
        data.prodName = productNameInput.getText().toString();
        data.prodModel = modelInput.getText().toString();
        // Only the remark goes through normalizeText; the other fields are sent as typed.
        data.remark = DensityUtil.normalizeText(remarkInput.getText().toString());
        data.additionalInfo = additionalInfoInput.getText().toString();
        data.shipmentType = shipmentTypeInput.getText().toString();
        data.shipmentPort = shipmentPortText.getText().toString();
        data.ladderQuotes = getLadderQuotes();
        data.paymentTerm_pro = paymentTermInput.getText().toString();
        // When sampleCheck is off, the sample flags become "0" and freightPayer and samplePeriod
        // are sent empty, even if their fields still hold text.
        if (sampleCheck.isChecked()) {
            data.sampleProvide = "1";
            if (sampleFrequencyCheck.isChecked()) {
                data.sampleFre = "1";
            } else {
                data.sampleFre = "0";
            }
            data.freightPayer = freightPayerText.getText().toString();
            data.samplePeriod = samplePeriodInput.getText().toString();
        } else {
            data.sampleProvide = "0";
            data.sampleFre = "0";
            data.freightPayer = "";
            data.samplePeriod = "";
        }
        return data;
    }

    /**
     * v must sit two levels inside a ladder row, because its parent's parent is removed as the
     * row. Example: with 3 rows and the add button hidden, removing one leaves 2, which is below
     * 3, so the button and divider return.
     */
    @Override
    public void showPopup(View v) {
        LinearLayout itemLayout = (LinearLayout) v.getParent().getParent();
        ladderContainer.removeView(itemLayout);
        if (ladderContainer.getChildCount() < MAX_IMAGE_COUNT && View.GONE == addLadderButton.getVisibility()) {
            addLadderButton.setVisibility(View.VISIBLE);
            addLadderDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the base layout before the presenter runs: one empty image slot and the fixed
        // ladder row. Listeners are attached last.
        clearImageItems();
        addEmptyLadderRow();
        presenter.onCreate(savedInstanceState);
        setListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees the result first. PhotoPicker then handles it and reports to
        // filePickCallback.
        presenter.onActivityResult(requestCode, resultCode, data);
        PhotoPicker.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the picker callback before any result can arrive. savedInstanceState is null
        // on a first creation and is passed on unchanged.
        PhotoPicker.setPickCallback(filePickCallback, true);
        this.presenter.onSaveState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View rootView = inflater.inflate(R.layout.N6, container, false);
        bindViews(rootView);
         NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0043");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
         NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void setSelection(int sum, int index) {
        // The format gets index - sum and then sum. Example: sum 3 and index 5 give 2 and 3.
        totalText.setText(getString(R.string.T10, index - sum, sum));
    }

    public void hideSampleHint() {
        sampleHintLayout.setVisibility(View.GONE);
    }

    /**
     * Adds a removable ladder row, with its close icon wired to itemClickListener, labelled with
     * the two given values. Once there are more than 2 rows, which is the cap of 3, the add button
     * and divider are hidden.
     */
    @Override
    public void showAttachment(String prodMinnumOrderType_pro_zh, String prodPriceUnit_pro, View v) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.En, null, false);
        ImageView closeIcon = itemView.findViewById(R.id.ow);
        closeIcon.setOnClickListener(itemClickListener);
        EditText moqInput = itemView.findViewById(R.id.mw);
        EditText priceInput = itemView.findViewById(R.id.nw);
        TextView priceUnitText = itemView.findViewById(R.id.pw);
        TextView moqTypeText = itemView.findViewById(R.id.qw);
        if (presenter.isValid()) {
            moqTypeText.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 4.0f));
            Drawable drawable = getResources().getDrawable(R.drawable.ko);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            moqTypeText.setCompoundDrawables(null, null, drawable, null);
        }
        priceUnitText.setText(prodMinnumOrderType_pro_zh);
        moqTypeText.setText(prodPriceUnit_pro);
        priceUnitText.setOnClickListener(itemClickListener);
        moqTypeText.setOnClickListener(itemClickListener);
        ladderContainer.addView(itemView);
        if (ladderContainer.getChildCount() > 2 && addLadderButton.getVisibility() == View.VISIBLE) {
            addLadderButton.setVisibility(View.GONE);
            addLadderDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the last image slot. If it now shows a drawable, it gets the R.drawable.Q4 background,
     * and a new slot is appended while the count is below MAX_IMAGE_COUNT.
     */
    @Override
    public void hideLoading() {
        ImageView imageView;
        if (null != imageContainer) {
            imageView = imageContainer.getChildAt(imageContainer.getChildCount() - 1)
                    .findViewById(R.id.cJ);
            if (imageView.getDrawable() != null) {
                imageView.setBackgroundResource(R.drawable.Q4);
            }
            if (imageContainer.getChildCount() < MAX_IMAGE_COUNT) {
                addPhotoItem();
            }
        }
    }

    /**
     * Recursively sums file sizes from slot index before to the end. Product images add 0, and the
     * first untagged slot ends the sum. Example: [product, 1,000,000, 500,000, empty] gives
     * 1,500,000.
     */
    protected Long getImagesTotalSize(int before) {
        Long totalSize = 0L;
        if (before < imageContainer.getChildCount()) {
            ImageView imageView = imageContainer.getChildAt(before)
                    .findViewById(R.id.cJ);
            if (null != imageView.getTag(R.id.be0)) {
                MessageContentFiles content = (MessageContentFiles) imageView.getTag(R.id.be0);
                if (content.isProductImg) {
                    totalSize = getImagesTotalSize(before + 1);
                } else {
                    totalSize = content.fileSize + getImagesTotalSize(before + 1);
                }
            }
        }
        return totalSize;
    }

    /**
     * Scrolls by the distance between the target and the top of the scroll view. Example: scroll
     * view at screen Y 200 and target at 900 give a scroll of 700.
     */
    public void scrollToY(int y) {
        if (scrollOffset == 0) {
            int[] location = new int[2];
            scrollView.getLocationOnScreen(location);
            scrollOffset = location[1];
        }
        scrollView.fling(y - scrollOffset);
        scrollView.smoothScrollBy(0, y - scrollOffset);
    }

    /**
     * Hides sampleHintLayout only when shipmentHintText exactly equals the given string resource.
     */
    public void hideIfTextMatches(int stringResId) {
        if (shipmentHintText.getText().toString().equals(getString(stringResId))) {
            sampleHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created during field initialisation, so it is bound to the Looper of the thread that builds
     * the fragment.
     */
    @NBSInstrumented
    class ResizeHandler extends Handler {

        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
         // Ignores every message except MESSAGE_RESIZE, and ignores any arg1 that is not one of
         // the two resize kinds.
         if (MESSAGE_RESIZE == msg.what) {
                int resizeType = msg.arg1;
                if (RESIZE_SHOW_LADDER == resizeType) {
                    showExpandPanel();
                } else if (RESIZE_HIDE_LADDER == resizeType) {
                    showCollapsePanel();
                }
            }
            super.handleMessage(msg);
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    /**
     * Keeps the two panels mutually exclusive. It changes visibility only when the expand panel is
     * not already visible.
     */
    public void showExpandPanel() {
        if (expandPanel.getVisibility() != View.VISIBLE) {
            expandPanel.setVisibility(View.VISIBLE);
            collapsePanel.setVisibility(View.GONE);
        }
    }

    public void showCollapsePanel() {
        if (collapsePanel.getVisibility() != View.VISIBLE) {
            collapsePanel.setVisibility(View.VISIBLE);
            expandPanel.setVisibility(View.GONE);
        }
    }
}
