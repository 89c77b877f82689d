/*
 * Shows one mail message: onCreate reads a MessageDetail and an action flag from the arguments and
 * finishes the host activity when the detail is missing. onViewCreated binds the views, shows any
 * remarks stored earlier, then calls setupContent. setupContent puts rich mail in a child web view
 * fragment and plain mail in a TextView, then builds the sample, product and attachment sections.
 * Taps on sample, product, more-products and match views all go through the fragment's own
 * onClick, which does nothing once setPendingRemarks has been called. updateDetail reruns the same
 * setup with new data, which needs the views to be bound already.
 */
package com.britevik.suppliers.business.mail.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.ViewClickTracker;

import com.prirator.britevik.webview.ComponentsWebViewFragment;
import com.prirator.britevik.webview.WebViewBuilder;
import com.prirator.britevik.webview.module.WebViewProgressType;
import com.britevik.devtools.DevToolsManager;
import com.britevik.devtools.model.WebConfigType;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.ask.ImageBrowserActivity;
import com.britevik.suppliers.business.discovery.SpaceItemDecoration;
import com.britevik.suppliers.business.mail.product.detail.ProductDetailActivity;
import com.britevik.suppliers.business.mail.product.list.MailDetailProductListActivity;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo.PurchaseQuotationInfoActivity;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.components.webview.WebNavigationJsHandler;
import com.britevik.suppliers.components.webview.WebViewHeightKt;
import com.britevik.suppliers.module.message.MailRemark;
import com.britevik.suppliers.module.message.MessageDetail;
import com.britevik.suppliers.module.message.MessageDetailsAttachmentList;
import com.britevik.suppliers.module.message.QuoteContent;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.FileIntentUtils;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.widget.HewImageView;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.suppliers.widget_common.module.message.MessageDetailProduct;
import com.britevik.suppliers.widget_common.util.ImageUtils;
import com.britevik.widget.dialog.MessageDialog;
import com.britevik.widget.recyclerview.RecyclerViewItemTouchListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import kotlin.jvm.functions.Function3;

import java.util.ArrayList;

import app.common.ToastUtils;

import kotlin.Unit;

/**
 * Serves as the click listener for its own section views, so onClick tells them apart by view id.
 */
@NBSInstrumented
public class MailDetailContentFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MailDetailContentFragment";
    /**
     * Compared with startsWith in shouldOverrideUrl, so any URL beginning with this prefix takes
     * the mail-compose path.
     */
    private static final String MAILTO_SCHEME = "mailto:";
    private static final String TEL_SCHEME = "tel:";
    /**
     * A prefix test on "http" also matches "https" URLs, so both go to an external browser
     * chooser.
     */
    private static final String HTTP_SCHEME = "http";
    /**
     * Links starting with this prefix are not sent to an external app; shouldOverrideUrl loads
     * them in the embedded web view instead.
     */
    private static final String ABUSE_URL = "https://m.tradehub.example/abuse";

    public final int requestCode = 100;

    /**
     * Set from the arguments or from updateDetail; every setup method dereferences it without a
     * null check, so setup runs only after onViewCreated has confirmed it is non-null.
     */
    private MessageDetail detail;
    /**
     * Boxed flag that is true only when the action argument is exactly "0"; it gates both the
     * sample section and the product/RFQ sections.
     */
    private Boolean isActionView;

    LinearLayout purchaseInfoLayout;
    TextView purchaseQuantityText;
    TextView extraRequestText;

    View webViewContainer;
    TextView mailContentText;
    /**
     * Created anew in onViewCreated and replaced in setupContent when an instance is already
     * attached.
     */
    ComponentsWebViewFragment webViewFragment;

    TextView virusWarningText;

    RecyclerView attachmentList;
    /**
     * Kept so a rerun of setupAttachments can remove the previous decoration first; without that,
     * the spacing would stack on every rerun.
     */
    RecyclerView.ItemDecoration attachmentDecoration;
    /**
     * Kept for the same reason as the decoration: each rerun removes the previous listener, so one
     * tap does not fire several handlers.
     */
    private RecyclerView.OnItemTouchListener attachmentTouchListener;
    private AttachmentAdapter attachmentAdapter;
    /**
     * Stored before the permission request or download dialog, because showDownloadDialog and its
     * success callback read these fields later.
     */
    private int selectedPosition;
    private MessageDetailsAttachmentList selectedAttachment;

    LinearLayout systemMatchLayout;

    LinearLayout rfqLayout;
    LinearLayout productSummaryLayout;

    TextView remarksLabel;
    RecyclerView remarksList;

    LinearLayout systemMatchSection;

    RelativeLayout sampleSection;
    TextView sampleName;
    ImageView sampleImage;
    TextView samplePrice;
    TextView sampleQuantityType;
    TextView sampleQuantity;
    TextView sampleFreeTotal;

    LinearLayout productSection;

    TextView productHeaderText;

    LinearLayout singleProductLayout;
    ImageView singleProductImage;
    LinearLayout singleProductInfo;
    TextView singleProductName;

    LinearLayout multiProductLayout;
    TextView productName1;
    HewImageView productImage1;
    TextView productName2;
    HewImageView productImage2;
    LinearLayout moreProductsLayout;
    TextView attachmentsLabel;

    /**
     * Wraps shouldOverrideUrl in the Kotlin three-argument function type that WebViewBuilder
     * accepts; the returned Boolean tells the web view whether the URL was handled here.
     */
    private Function3<Activity, WebResourceRequest, WebView, Boolean> urlInterceptor = (activity, request, view) -> {
        return shouldOverrideUrl(activity, request, view);
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            detail = getArguments().getParcelable("detail");
            // Any other value, or a missing action argument, makes this false, which hides the
            // sample section and the product/RFQ sections.
            isActionView = "0".equals(getArguments().getString(MessageConstantDefine.action.toString()));
        }
        // The fragment still goes through its lifecycle after finish(); onViewCreated checks
        // detail again and skips setup.
        if (detail == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view =  inflater.inflate(R.layout.k6, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A fresh child fragment is created for every new view, so setupContent always has an
        // instance to configure or attach.
        webViewFragment = new MailDetailWebViewFragment();

        webViewContainer = view.findViewById(R.id.IE0);
        mailContentText = view.findViewById(R.id.un0);
        sampleSection = view.findViewById(R.id.k60);
        sampleImage = view.findViewById(R.id.j60);
        sampleName = view.findViewById(R.id.o60);
        samplePrice = view.findViewById(R.id.l60);
        sampleQuantity = view.findViewById(R.id.m60);
        sampleQuantityType = view.findViewById(R.id.q60);
        sampleFreeTotal = view.findViewById(R.id.p60);
        systemMatchSection = view.findViewById(R.id.n60);
        purchaseInfoLayout = view.findViewById(R.id.dC);
        purchaseQuantityText = view.findViewById(R.id.ju0);
        extraRequestText = view.findViewById(R.id.kp0);
        productSection = view.findViewById(R.id.jQ);
        productHeaderText = view.findViewById(R.id.Lq);
        singleProductLayout = view.findViewById(R.id.cN);
        singleProductImage = view.findViewById(R.id.bN);
        singleProductInfo = view.findViewById(R.id.aN);
        singleProductName = view.findViewById(R.id.dN);
        multiProductLayout = view.findViewById(R.id.FA0);
        productName1 = view.findViewById(R.id.CA0);
        productImage1 = view.findViewById(R.id.BA0);
        productName2 = view.findViewById(R.id.IA0);
        productImage2 = view.findViewById(R.id.HA0);
        moreProductsLayout = view.findViewById(R.id.U70);
        productSummaryLayout = view.findViewById(R.id.EA0);
        systemMatchLayout = view.findViewById(R.id.rQ);
        rfqLayout = view.findViewById(R.id.fN);
        attachmentsLabel = view.findViewById(R.id.w3);
        virusWarningText = view.findViewById(R.id.Lz0);
        attachmentList = view.findViewById(R.id.v3);
        remarksLabel = view.findViewById(R.id.Zu0);
        remarksList = view.findViewById(R.id.X50);

        sampleSection.setOnClickListener(this);
        // The touch listener only records the text offset under the finger and returns false, so
        // the click listener set next still receives the tap.
        mailContentText.setOnTouchListener(contentTouchListener);
        mailContentText.setOnClickListener(this);
        // Gaining focus is turned into a click, so focus and tap both reach onClick; the R.id.un0
        // id is matched there without opening anything.
        mailContentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
            }
        });

        // Remarks given through setPendingRemarks before the view existed are shown here, with no
        // click listener.
        if (pendingRemarks != null && pendingRemarks.size() > 0) {
            showRemarks(pendingRemarks, null);
        }

        // A null detail means onCreate has already asked the activity to finish, so nothing is
        // bound.
        if (detail == null) {
            return;
        }
        setupContent();
    }

    private void setupContent() {
        if (detail.isRich()) {
            webViewContainer.setVisibility(View.VISIBLE);
            // An empty pageUrl falls back to "about:blank", so the builder always gets a URL to
            // load.
            String url = TextUtils.isEmpty(detail.pageUrl) ? "about:blank" : detail.pageUrl;
            // On a rerun from updateDetail, the attached fragment is removed and replaced, so the
            // add below attaches a new instance with the new builder. The isStateSaved check
            // avoids committing a fragment transaction after state has been saved, which commit()
            // rejects with an exception. In that case the old fragment stays and only receives the
            // new builder.
            if (webViewFragment.isAdded() && !webViewFragment.isStateSaved()) {
                getChildFragmentManager().beginTransaction().remove(webViewFragment).commit();
                webViewFragment = new MailDetailWebViewFragment();
                DevToolsManager.INSTANCE.dispatchWebConfig(url, WebConfigType.URL);
            }

            WebViewBuilder builder = new WebViewBuilder();
            builder.withTargetUrl(url);
            builder.withProgressType(WebViewProgressType.CENTER_FULL);
            builder.withWebViewOverrideUrlLoading(urlInterceptor);
            // Each finished page load schedules a content-height measurement 500 ms later.
            builder.withWebViewOnPageFinished((view, url1) -> scheduleWebReload(view, url1));
            builder.withCommonJsAction(new WebNavigationJsHandler());

            webViewFragment.setWebViewBuilder(builder);
            // Guards against adding the same instance twice when the removal above was skipped
            // because state was already saved.
            if (!webViewFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.IE0, webViewFragment).commit();
            }

            mailContentText.setVisibility(View.GONE);
        } else {
            webViewContainer.setVisibility(View.GONE);
            mailContentText.setVisibility(View.VISIBLE);
            mailContentText.setText(detail.mailContent);
        }
        // The order matters: setupProducts runs after setupSampleProduct and can hide the sample
        // section again, and attachments do not depend on either.
        setupSampleProduct();
        setupProducts();
        setupAttachments();
    }

    /**
     * Measures 500 ms after the page finishes rather than at once; the null result fills the Unit
     * return that the Kotlin callback type requires.
     */
    private static Unit scheduleWebReload(WebView view, String url) {
        view.postDelayed(() -> reloadWebView(view), 500);
        return null;
    }

    private static void reloadWebView(WebView view) {
        WebViewHeightKt.measureContentHeight(view);
    }

    private Boolean shouldOverrideUrl(Activity activity, WebResourceRequest request, WebView view) {
        if (request.isRedirect()) {
            return false;
        }

        String urlString = request.getUrl().toString();

        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        if (urlString.startsWith(MAILTO_SCHEME)) {
            try {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(urlString));
                startActivity(Intent.createChooser(mailIntent, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (urlString.startsWith(TEL_SCHEME)) {
            try {
                Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
                startActivity(Intent.createChooser(telIntent, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (urlString.startsWith(HTTP_SCHEME) && !urlString.equals(detail.pageUrl) && !urlString.startsWith(ABUSE_URL)) {
            try {
                Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                startActivity(Intent.createChooser(httpIntent, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == null) {
            JSHookAop.loadUrl(view, urlString);
            view.loadUrl(urlString);
        } else {
            // Remaining URLs, such as the page's own URL or the abuse link, are loaded into this
            // web view through the instrumentation wrapper, and the method returns true.
            NBSWebLoadInstrument.loadUrl((View) view, urlString);
        }
        return true;
    }

    private void setupAttachments() {
        if (detail.hasAttachments()) {
            // Whether the warning shows depends on mayContainVirus, while its text is chosen
            // separately: hasVirus wins over hasExe, and neither gives empty text.
            if (detail.mayContainVirus()) {
                virusWarningText.setVisibility(View.VISIBLE);
            } else {
                virusWarningText.setVisibility(View.GONE);
            }
            if (detail.hasVirus) {
                virusWarningText.setText(R.string.Lx0);
            } else if (detail.hasExe) {
                virusWarningText.setText(R.string.Sp);
            } else {
                virusWarningText.setText("");
            }
            attachmentList.setVisibility(View.VISIBLE);
            attachmentsLabel.setVisibility(View.VISIBLE);
            // A three-column grid; the SpaceItemDecoration below gets the same column count 3 and
            // a 10 dp gap, so both must change together.
            attachmentList.setLayoutManager(new GridLayoutManager(attachmentList.getContext(), 3));
            if (attachmentDecoration != null) {
                attachmentList.removeItemDecoration(attachmentDecoration);
            }
            attachmentDecoration = new SpaceItemDecoration(
                    DensityUtil.dip2px(attachmentList.getContext(), 10),
                    3);
            attachmentList.addItemDecoration((SpaceItemDecoration) attachmentDecoration);
            // A new adapter is built on every run, so a download refresh through notifyItemChanged
            // reaches only the current adapter.
            attachmentAdapter = new AttachmentAdapter(getContext(), detail.attachments);
            attachmentList.setAdapter(attachmentAdapter);
            if (attachmentTouchListener != null) {
                attachmentList.removeOnItemTouchListener(attachmentTouchListener);
            }
            attachmentTouchListener = new RecyclerViewItemTouchListener
                    (getContext(),
                            attachmentList,
                            new RecyclerViewItemTouchListener.ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    TrackingManager.getInstance().trackEventWithParams("15070", "T0027", "1");
                                    final MessageDetailsAttachmentList attachment =
                                            detail.attachments.get(position);

                                    // The browser gets only the image attachments, so currentIndex
                                    // is the index among images, not the raw position. For
                                    // example, with [pdf, imgA, imgB], tapping imgB (position 2)
                                    // gives imageList [A, B] and currentIndex 1. The match uses
                                    // object identity with the tapped attachment.
                                    if (attachment.isImg()) {

                                        Intent intent =
                                                new Intent(getContext(),
                                                        ImageBrowserActivity.class);
                                        ArrayList<String> imageList = new ArrayList();
                                        ArrayList<String> typeList = new ArrayList();
                                        int currentIndex = 0;
                                        for (MessageDetailsAttachmentList f :
                                                detail.attachments) {
                                            if (f.isImg()) {
                                                imageList.add(f.imgUrl);
                                                typeList.add(f.attachmentType);
                                                if (f == attachment) {
                                                    currentIndex = imageList.size() - 1;
                                                }
                                            }
                                        }
                                        intent.putExtra("position", currentIndex);
                                        intent.putStringArrayListExtra("imageList", imageList);
                                        intent.putExtra("isShowImage", "");
                                        intent.putExtra("isNeedSave", true);
                                        intent.putStringArrayListExtra("typeList", typeList);
                                        getContext().startActivity(intent);

                                    } else {

                                        // PDFs are previewed through WebViewActivity using
                                        // previewUrl, with sharing off and software layer
                                        // rendering on; if starting it throws, a toast is shown
                                        // instead.
                                        if ("pdf".equalsIgnoreCase(attachment.attachmentType)) {
                                            try {
                                                Intent pdfIntent = new Intent(getContext(),
                                                        WebViewActivity.class);
                                                pdfIntent.putExtra("targetUri", attachment
                                                        .previewUrl);
                                                pdfIntent.putExtra("shareFlag", false);
                                                pdfIntent.putExtra("from", "pdf_preview_mail");
                                                pdfIntent.putExtra("isLayerTypeSoftware", true);
                                                getContext().startActivity(pdfIntent);
                                                TrackingManager.getInstance()
                                                        .trackEventWithParams("22509", "T0027", "1");
                                                return;
                                            } catch (Exception e) {
                                                ToastUtils.showLongRes(getContext(),
                                                        R.string.XD);
                                            }
                                        } else if (ImageUtils.isUriReadable(attachment
                                                .attachmentUrl)) {
                                            try {
                                                Intent intent =
                                                        FileIntentUtils.createViewIntent
                                                                (ImageUtils.toUri(
                                                                        attachment.attachmentUrl),
                                                                        attachment.attachmentType);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                ToastUtils.showLongRes(getContext(),
                                                        R.string.XD);
                                            }
                                        } else {
                                            // Anything else must be downloaded first. The
                                            // selection is stored, and on Android Q and later the
                                            // dialog opens at once; on older versions the storage
                                            // permissions must be granted first, and a denial only
                                            // shows a toast.
                                            selectedAttachment = attachment;
                                            selectedPosition = position;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                showDownloadDialog();
                                            } else {
                                                PermissionRequester
                                                        .requestPermissions(MailDetailContentFragment
                                                                        .this,
                                                                grantedList -> {
                                                                    showDownloadDialog();
                                                                    return null;
                                                                },
                                                                deniedList -> {
                                                                    ToastUtils.showShort
                                                                            (getContext(),
                                                                                    getString(
                                                                                            R.string
                                                                                                    .gN));
                                                                    return null;
                                                                },
                                                        "android.permission.READ_EXTERNAL_STORAGE",
                                                        "android.permission.WRITE_EXTERNAL_STORAGE");
                                            }
                                        }
                                    }
                                }

                                // Long presses on attachments are ignored.
                                @Override
                                public void onItemLongClick(View view, int position) {

                                }
                            }
                    );
            attachmentList.addOnItemTouchListener(attachmentTouchListener);
        } else {
            attachmentList.setVisibility(View.GONE);
            virusWarningText.setVisibility(View.GONE);
            attachmentsLabel.setVisibility(View.GONE);
        }
    }

    /**
     * After a successful download, only the stored position is refreshed, so the grid cell can
     * redraw for the downloaded file.
     */
    private void showDownloadDialog() {
        AttachmentDownloadDialog dialog = new AttachmentDownloadDialog(getActivity(),
                selectedAttachment);
        dialog.setOnDownloadListener(new AttachmentDownloadDialog.DownloadListener() {
            @Override
            public void onSuccess() {
                attachmentAdapter.notifyItemChanged(selectedPosition);
            }
        });
        dialog.show();
    }

    /**
     * Runs only for company mails. Each row appears on its own: the quantity row needs both
     * quantity and quantity type, and the extra-request row needs non-empty text. The shared
     * layout becomes visible if either row is shown. Rows are only ever made visible here, never
     * hidden again.
     */
    private void showPurchaseInfo() {
        if (detail.isForCompany()) {
            if (!TextUtils.isEmpty(detail.extendPurchaseQuantity) &&
                    !TextUtils.isEmpty(detail.extendPurchaseQuantityType)) {
                purchaseInfoLayout.setVisibility(View.VISIBLE);
                purchaseQuantityText.setText(getString(R.string.N00,
                        detail.extendPurchaseQuantity, detail.extendPurchaseQuantityType));
                purchaseQuantityText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(detail.extraRequest)) {
                purchaseInfoLayout.setVisibility(View.VISIBLE);
                extraRequestText.setText(getString(R.string.dr, detail.extraRequest));
                extraRequestText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupSampleProduct() {
        // Shows the sample card only when products exist, the mail is a sample request and the
        // action flag is set; any other case hides it and returns.
        if (!detail.hasProducts() || !detail.isSampleRequest() || !isActionView) {
            hideSampleSection();
            return;
        }
        hideProductSection();
        showSampleSection();
        // The card always describes the first product. Empty price, quantity and quantity type
        // each show as "0" in their format strings.
        MessageDetailProduct sampleProduct = detail.products.get(0);
        if (null == sampleProduct) {
            return;
        }
        sampleName.setText(TextUtils.isEmpty(sampleProduct.productName) ? "" : sampleProduct.productName);
        if (TextUtils.isEmpty(sampleProduct.productImageUrl)) {
            sampleImage.setImageResource(R.drawable.E5);
        } else {
            ImageLoader2.loadImageWithOptions(getContext(), sampleProduct.productImageUrl, sampleImage, ImageLoader2.optionsWithPlaceholderAndError(R.drawable.F5, R.drawable.E5));
        }
        samplePrice.setText(getString(R.string.ct, TextUtils.isEmpty(detail.extendPrice) ? "0" : detail.extendPrice));
        sampleQuantity.setText(getString(R.string.dt, TextUtils.isEmpty(detail.extendPurchaseQuantity) ? "0" : detail.extendPurchaseQuantity));
        sampleQuantityType.setText(getString(R.string.ft, TextUtils.isEmpty(detail.extendPurchaseQuantityType) ? "0" : detail.extendPurchaseQuantityType));
        sampleFreeTotal.setText(getString(R.string.et, detail.getFreeSampleTotal()));
    }

    /**
     * There are three mutually exclusive cases. A product mail shows one or two products, plus a
     * "more" link from the third product on. A mail without products but with RFQ or quote content
     * shows the RFQ summary. Otherwise the product section is hidden and purchase info may show.
     * Catalog info then overrides the result.
     */
    private void setupProducts() {
        if (detail.hasProducts() && !detail.isSampleRequest() && isActionView) {
            showSystemMatchSection();
            hideSampleSection();
            rfqLayout.setVisibility(View.GONE);
            productHeaderText.setVisibility(View.VISIBLE);
            int size = detail.products.size();
            // With size 1 the single layout is used. With, for example, 3 products, products 0 and
            // 1 are shown and moreProductsLayout opens the full list.
            if (size == 1) {
                singleProductLayout.setVisibility(View.VISIBLE);
                multiProductLayout.setVisibility(View.GONE);

                MessageDetailProduct product = detail.products.get(0);
                loadProductImage(singleProductImage, product.productImageUrl);
                singleProductName.setText(product.productName);

                singleProductLayout.setOnClickListener(this);

                fillSummaryViews(singleProductInfo);

            } else if (size > 1) {
                singleProductLayout.setVisibility(View.GONE);
                multiProductLayout.setVisibility(View.VISIBLE);

                MessageDetailProduct product1 = detail.products.get(0);
                loadProductImage(productImage1, product1.productImageUrl);
                productName1.setText(product1.productName);

                productImage1.setOnClickListener(this);
                productName1.setOnClickListener(this);

                MessageDetailProduct product2 = detail.products.get(1);
                loadProductImage(productImage2, product2.productImageUrl);
                productName2.setText(product2.productName);

                productImage2.setOnClickListener(this);
                productName2.setOnClickListener(this);

                fillSummaryViews(productSummaryLayout);

                if (size == 2) {
                    moreProductsLayout.setVisibility(View.GONE);
                    // Clearing the listener as well as hiding the view stops a rerun with fewer
                    // products from leaving an active "more" link.
                    moreProductsLayout.setOnClickListener(null);
                } else {
                    moreProductsLayout.setVisibility(View.VISIBLE);
                    moreProductsLayout.setOnClickListener(this);
                }
            }
        } else if (!detail.hasProducts() && !detail.isSampleRequest() && ( null != detail.rfqContent || null != detail.quoteContent ) && isActionView) {
            showSystemMatchSection();
            hideSampleSection();
            singleProductLayout.setVisibility(View.GONE);
            multiProductLayout.setVisibility(View.GONE);
            productHeaderText.setVisibility(View.GONE);
            rfqLayout.setVisibility(View.VISIBLE);
            fillSummaryViews(rfqLayout);
        } else {
            hideProductSection();
            showPurchaseInfo();
        }

        // Catalog info takes over the single-product layout with the atlas image and name,
        // whatever the branch above chose, and hides the match banner and header.
        if (detail.hasCatlogInfo()) {
            productSection.setVisibility(View.VISIBLE);
            systemMatchLayout.setVisibility(View.GONE);
            productHeaderText.setVisibility(View.GONE);
            singleProductLayout.setVisibility(View.VISIBLE);
            multiProductLayout.setVisibility(View.GONE);
            loadProductImage(singleProductImage, detail.atlasImgUrl);
            singleProductName.setText(detail.atlasName);
        }
    }

    /**
     * An empty URL sets the E5 drawable directly; otherwise the loader shows F5 while loading and
     * E5 on error.
     */
    private void loadProductImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.E5);
        } else {
            ImageLoader2.loadImageWithOptions(getContext(), url, imageView, ImageLoader2.optionsWithPlaceholderAndError(R.drawable.F5, R.drawable.E5));
        }
    }

    /**
     * Clears the container first, so reruns through updateDetail do not duplicate rows. It then
     * inflates up to four g9 rows, in this order: quantity, extra request, RFQ, quote.
     */
    private void fillSummaryViews(LinearLayout container) {
        container.removeAllViews();
        // Quantity needs both the quantity and its type; with either one empty, the row is left
        // out.
        if (!TextUtils.isEmpty(detail.extendPurchaseQuantity) &&
                !TextUtils.isEmpty(detail.extendPurchaseQuantityType)) {
            // 询价数量
            TextView quantityTextview = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.g9, null);
            quantityTextview.setText(getString(R.string.N00,
                    detail.extendPurchaseQuantity, detail.extendPurchaseQuantityType));
            container.addView(quantityTextview);
        }
        if (!TextUtils.isEmpty(detail.extraRequest)) {
            // 补充内容
            TextView requestTextview = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.g9, null);
            requestTextview.setText(getString(R.string.dr, detail.extraRequest));
            container.addView(requestTextview);
        }

        if (null != detail.rfqContent) {
            // RFQ信息
            TextView rfqTextview = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.g9, null);

            // RFQs without a quantity use the subject-only format; otherwise subject, quantity and
            // unit are filled into Zc0.
            if (detail.rfqContent.haveNoQuantity()) {
                rfqTextview.setText(getString(R.string.ad0, detail.rfqContent.subject));
            } else {
                rfqTextview.setText(getString(R.string.Zc0, detail.rfqContent.subject,
                        detail.rfqContent.quantity, detail.rfqContent.quantityType));
            }
            container.addView(rfqTextview);
        }

        final QuoteContent quoteContent = detail.quoteContent;
        if (null != quoteContent) {
            // 询价报价信息
            TextView rfqTextview = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.g9, null);

            String content =
                    getString(R.string.k10, quoteContent.price, quoteContent.priceUnit,
                            quoteContent.pricePacking, quoteContent.paymentType,
                            quoteContent.shipmentType, quoteContent.port);
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // The first 10 characters take color m2 and the rest take I0, so the formatted k10
            // text must be at least 10 characters long, or setSpan throws.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m2)),
                    0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.I0)),
                    10, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rfqTextview.setText(style);

            // Only the quote row is clickable; it opens the quotation screen with the captured
            // quoteContent's quotationId.
            rfqTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    Intent intent = new Intent();
                    intent.setClass(getContext(),  PurchaseQuotationInfoActivity.class);
                    intent.putExtra("quotationid", quoteContent.quotationId);
                    startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            container.addView(rfqTextview);
        }
    }

    /**
     * Shows the product section; the match banner appears and becomes clickable only for
     * system-matched mails, and its tap opens the tip dialog.
     */
    private void showSystemMatchSection() {
        productSection.setVisibility(View.VISIBLE);
        if (detail.isSystemMatch()) {
            systemMatchLayout.setVisibility(View.VISIBLE);
            systemMatchLayout.setOnClickListener(this);
        } else {
            systemMatchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The sample-card counterpart of showSystemMatchSection, using the separate systemMatchSection
     * banner (id n60).
     */
    private void showSampleSection() {
        sampleSection.setVisibility(View.VISIBLE);
        if (detail.isSystemMatch()) {
            systemMatchSection.setVisibility(View.VISIBLE);
            systemMatchSection.setOnClickListener(this);
        } else {
            systemMatchSection.setVisibility(View.GONE);
        }
    }

    private void hideProductSection() {
        productSection.setVisibility(View.GONE);
    }

    /**
     * Hides the sample banner too, so a match banner never stays visible without its card.
     */
    private void hideSampleSection() {
        sampleSection.setVisibility(View.GONE);
        systemMatchSection.setVisibility(View.GONE);
    }

    /**
     * Both match banners open this same informational dialog.
     */
    private void showTipDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        String tip = getString(R.string.ee0);
        dialog.setMessage(tip);
        dialog.show();
    }

    /**
     * Character offset in mailContentText last touched, written by contentTouchListener on each
     * finger-down.
     */
    private int touchOffset;

    // Remembers the text offset under the finger on touch down.
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener contentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                TextView textView = (TextView) v;
                Layout layout = textView.getLayout();
                int x = (int) event.getX();
                int y = (int) event.getY();
                int paddingTop = textView.getPaddingTop();
                int paddingLeft = textView.getPaddingLeft();
                if (layout != null) {
                    // Padding is subtracted because Layout coordinates start inside the padding;
                    // before the first layout pass, getLayout() is null and the previous offset is
                    // kept.
                    int line = layout.getLineForVertical(y - paddingTop);
                    touchOffset = layout.getOffsetForHorizontal(line, x - paddingLeft);
                }
            }
            return false;
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // Once remarks are pending, every click is swallowed, but the instrumentation exit and
        // tracking calls still run so enter and exit stay paired.
        if (hasRemarks) {
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // The sample card, single product and first product's image or name all open product 0;
        // the second image or name opens product 1.
        if (id == R.id.k60) {
            openProductDetail(0);
        } else if (id == R.id.cN) {
            openProductDetail(0);
        } else if (id == R.id.BA0) {
            openProductDetail(0);
        } else if (id == R.id.HA0) {
            openProductDetail(1);
        } else if (id == R.id.CA0) {
            openProductDetail(0);
        } else if (id == R.id.IA0) {
            openProductDetail(1);
        } else if (id != R.id.un0) {
            if (id == R.id.U70) {
                TrackingManager.getInstance().trackEvent("13116");
                startActivity(new Intent(getContext(), MailDetailProductListActivity.class)
                        .putParcelableArrayListExtra("Product", detail.products));
            } else if (id == R.id.n60) {
                showTipDialog();
            } else if (id == R.id.rQ) {
                showTipDialog();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Ignores indexes outside the product list. A viewFlag of "1" opens the product page; any
     * other flag shows productStatus as a toast. Both cases record the same tracking event.
     */
    private void openProductDetail(int i) {
        if (!detail.hasProducts()) {
            return;
        }
        if (i >= detail.products.size() || i <= -1) {
            return;
        }
        MessageDetailProduct product = detail.products.get(i);
        if (product != null) {
            if ("1".equals(product.viewFlag)) {
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("productId", product.productId);
                startActivity(intent);
            } else {
                DialogHelper.showShortToast(product.productStatus);
            }

            // 点击打开产品详情页 记录埋点
            TrackingManager.getInstance().trackEvent("13115");
        }
    }

    /**
     * Set to true by setPendingRemarks and never reset in this class, after which onClick opens
     * nothing.
     */
    private boolean hasRemarks = false;
    private ArrayList<MailRemark> pendingRemarks;

    /**
     * Returns without effect until onViewCreated has bound the remark views, which is why remarks
     * set earlier go through pendingRemarks. A null or empty list hides the label and list, but an
     * adapter is still attached.
     */
    public void showRemarks(ArrayList<MailRemark> list, RemarksAdapter.RemarkClickListener listener) {
        if (remarksLabel == null || remarksList == null) {
            return;
        }

        boolean hidden = list == null || list.isEmpty();
        remarksLabel.setVisibility(hidden ? View.GONE : View.VISIBLE);
        remarksList.setVisibility(hidden ? View.GONE : View.VISIBLE);

        remarksList.setLayoutManager(new LinearLayoutManager(getContext()));
        RemarksAdapter adapter = new RemarksAdapter(list);
        adapter.setClickListener(listener);
        adapter.bindToRecyclerView(remarksList);
    }

    /**
     * Removes the child web fragment only if it is attached, so calling this twice does nothing
     * the second time.
     */
    public void removeWebViewFragment() {
        if (webViewFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(webViewFragment).commit();
        }
    }

    /**
     * Only stores the remarks; they are shown when onViewCreated runs next, not when this is
     * called after the view exists.
     */
    public void setPendingRemarks(ArrayList<MailRemark> remarks) {
        hasRemarks = true;
        pendingRemarks = remarks;
    }

    /**
     * Calls setupContent directly, so the view must already be created and the new detail must be
     * non-null; the web fragment is rebuilt and every section is redrawn.
     */
    public void updateDetail(MessageDetail detail) {
        this.detail = detail;
        setupContent();
    }
}
