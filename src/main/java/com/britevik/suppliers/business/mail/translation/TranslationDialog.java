/*
 * Shows a bottom-anchored dialog that requests a translation of mail content, lets the user change
 * the source and target languages, and hands the result back through a listener. Arguments stored
 * by newInstance are read in onCreateView before the views are wired. onActivityCreated then sends
 * the first request with no languages, so the response can supply a detectLan value and the
 * candidate lists. Each successful response fills the shared result field and the two language
 * fields, which later picker taps read and overwrite before requesting again. The translation
 * appears either as plain text or as a page loaded in a WebView after the app's HTTP cookies are
 * copied into the WebView cookie store; copy and send always read the text view.
 */
package com.britevik.suppliers.business.mail.translation;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirator.frame.httpclient.cookie.FMFCookieManager;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.translation.Language;
import com.britevik.suppliers.module.translation.TranslationResponse;
import com.britevik.suppliers.module.translation.TranslationResult;
import com.britevik.suppliers.util.DebouncedClickListener;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.senierr.adapter.internal.MultiTypeAdapter;
import com.senierr.adapter.internal.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.common.ToastUtils;
import app.tracking2.EventReporter;

import okhttp3.Cookie;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.senierr.adapter.listener.OnItemClickListener;

@NBSInstrumented
public class TranslationDialog extends DialogFragment {
    /**
     * Prefixes checked in shouldOverrideUrlLoading; httpPrefix has no colon, so it matches both
     * http: and https: links.
     */
    private static final String mailtoPrefix = "mailto:";
    private static final String telPrefix = "tel:";
    private static final String httpPrefix = "http";
    /**
     * Compared case-insensitively with the type argument: typeSecond shows the hint layout and
     * skips target filtering, and typeFirst picks its own branches in filterLanguages. Both are
     * mutable statics, so a reassignment affects every dialog.
     */
    public static String typeFirst = "1";
    public static String typeSecond = "2";
    /**
     * Copied from the arguments in readArguments and passed unchanged to every translation request
     * and tracking event; each stays null when its argument is absent.
     */
    private String mailId;
    private String sourceContent;
    private String type;
    private String action;
    /**
     * Current language choice. Both start null so the first request lets the server decide; each
     * is then set by the success handler or a picker selection and kept for later requests.
     */
    private Language sourceLanguage;
    private Language targetLanguage;
    private Button sourceLanButton;
    private Button targetLanButton;
    private TextView statusText;
    private ImageView loadingImage;
    private WebView richWebView;
    private TextView translationText;
    /**
     * Content of the last successful response that got past the status checks; the pickers read
     * its sourceLans and targetLans, so they do nothing until such a response arrives.
     */
    private TranslationResult result;
    /**
     * One binder shared by both pickers; showLanguagePicker replaces its click listener on every
     * call, so only the newest picker's callback is reached.
     */
    private LanguageItemBinder itemBinder = new LanguageItemBinder();

    /**
     * -1 means unset. It becomes 0 when a detected source language is matched or the source picker
     * opens first, and 1 when the source falls back to the "-1" entry. It is only reported in the
     * source picker tracking event.
     */
    private int selectedIndex = -1;
    private LinearLayout hintLayout;

    /**
     * Debounced so rapid repeated taps trigger one action; all five views share it and are told
     * apart by view id.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            // Tracks the tap, tells the listener to cancel if one is set, then dismisses.
            if (id == R.id.b5) {
                TrackingManager.getInstance().onEvent("13063", "T0001", mailId);
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            } else if (id == R.id.q5) {
                // Opens the source picker only when the last response listed source languages;
                // otherwise the tap does nothing.
                if (result != null && result.sourceLans != null && result.sourceLans.size() > 0) {
                    // Defaults the index before tracking so the event never reports -1.
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                    }
                    TrackingManager.getInstance().onEvent("13061", "T0001", mailId, "T0025", String.valueOf(selectedIndex));
                    itemBinder.setSelectedLanguage(sourceLanguage);
                    showLanguagePicker(getContext(), result.sourceLans, new LanguagePicker() {
                        @Override
                        public void onLanguageSelected(Language language) {
                            // Choosing a language updates the field and the label, then
                            // re-requests. A target chosen earlier is kept, so filterLanguages is
                            // not rerun for the new source.
                            sourceLanguage = language;
                            sourceLanButton.setText(language.label);
                            requestTranslation();
                        }
                    });
                }
            } else if (id == R.id.Q5) {
                // Same flow for targets; the list shown may already have been pruned in place by
                // filterLanguages.
                if (result != null && result.targetLans != null && result.targetLans.size() > 0) {
                    TrackingManager.getInstance().onEvent("13062", "T0001", mailId);
                    itemBinder.setSelectedLanguage(targetLanguage);
                    showLanguagePicker(getContext(), result.targetLans, new LanguagePicker() {
                        @Override
                        public void onLanguageSelected(Language language) {
                            targetLanguage = language;
                            targetLanButton.setText(language.label);
                            requestTranslation();
                        }
                    });
                }
            } else if (id == R.id.h5) {
                // Copies the trimmed text view content. In web mode the view is hidden but still
                // holds result.translation. Blank text or a detached fragment skips the copy.
                String text = translationText.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && getContext() != null) {
                    TrackingManager.getInstance().onEvent("13065", "T0001", mailId);
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("translation", text);
                    clipboardManager.setPrimaryClip(clip);
                    ToastUtils.showLongRes(getContext(), R.string.vl);
                }
            } else if (id == R.id.D5) {
                // Sends the trimmed translation to the listener and closes; with blank text or no
                // listener the tap is ignored and the dialog stays open.
                String text = translationText.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && listener != null) {
                    TrackingManager.getInstance().onEvent("13066", "T0001", mailId);
                    listener.onSend(text);
                    dismiss();
                }
            }
        }
    };
    /**
     * Receiver of send and cancel; set only through setListener and may be null, which every use
     * checks.
     */
    private TranslationListener listener;
    /**
     * Routes links tapped inside the translation page: mailto, tel and http(s) links go to other
     * apps through a chooser, and other URLs stay in this WebView.
     */
    private WebViewClient webViewClient = new NBSWebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Returns true for any non-empty URL, so the WebView never loads it on its own; an empty
        // URL returns false and the default handling applies.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            } else if (url.startsWith(mailtoPrefix)) {
                // Each external intent is wrapped in a chooser. Failures, such as no matching app,
                // are printed and swallowed, and the link still counts as handled.
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith(telPrefix)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith(httpPrefix)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (view == null) {
                    JSHookAop.loadUrl(view, url);
                    view.loadUrl(url);
                } else {
                    NBSWebLoadInstrument.loadUrl((android.view.View) view, url);
                }
            }
            return true;
        }
    };

    /**
     * Gate for requestTranslation. With both languages null it allows the first, detection-only
     * request. Once either is set, both must be present and neither may carry the "-1" value.
     * Example: source eng with target -1 gives false, so no request is sent.
     */
    private boolean canRequestTranslation() {
        if (sourceLanguage == null && targetLanguage == null) {
            return true;
        }
        if (sourceLanguage == null || isUnknownLanguage(sourceLanguage)) {
            return false;
        } else if (targetLanguage == null || isUnknownLanguage(targetLanguage)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears WebView history, cache and session cookies; syncCookies calls it just before copying
     * the app cookies in, so earlier session cookies are removed first.
     */
    private void clearWebCache() {
        richWebView.clearHistory();
        richWebView.clearCache(true);
        android.webkit.CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * Marks which candidates count as selected and removes the rest from allLanguages in place, so
     * result.targetLans itself is pruned; the caller then takes the first selected entry as the
     * default target. Type "2" returns the list untouched. Example: source eng with type "1" keeps
     * only chi entries, all marked selected, so chi becomes the target.
     */
    private List<Language> filterLanguages(Language selectedLanguage, List<Language> allLanguages) {
        if (typeSecond.equalsIgnoreCase(type)) {
            return allLanguages;
        }
        // For an eng source, type "1" keeps only chi. Other types keep "-1" entries as selected
        // and other languages as unselected, and drop both chi and eng.
        if (isEnglish(selectedLanguage)) {
            if (typeFirst.equalsIgnoreCase(type)) {
                Iterator<Language> it = allLanguages.iterator();
                while (it.hasNext()) {
                    Language language = it.next();
                    if (isChinese(language)) {
                        language.selected = true;
                    } else {
                        it.remove();
                    }
                }
            } else {
                Iterator<Language> it = allLanguages.iterator();
                while (it.hasNext()) {
                    Language language = it.next();
                    if (isUnknownLanguage(language)) {
                        language.selected = true;
                    } else if (isOtherLanguage(language)) {
                        language.selected = false;
                    } else {
                        it.remove();
                    }
                }
            }
        } else if (isOtherLanguage(selectedLanguage)) {
            if (typeFirst.equalsIgnoreCase(type)) {
                Iterator<Language> it = allLanguages.iterator();
                while (it.hasNext()) {
                    Language language = it.next();
                    if (isChinese(language)) {
                        language.selected = false;
                    } else if (isEnglish(language)) {
                        language.selected = true;
                    } else {
                        it.remove();
                    }
                }
            } else {
                Iterator<Language> it = allLanguages.iterator();
                while (it.hasNext()) {
                    Language language = it.next();
                    if (isEnglish(language)) {
                        language.selected = true;
                    } else {
                        it.remove();
                    }
                }
            }
        } else if (isChinese(selectedLanguage)) {
            if (!typeFirst.equalsIgnoreCase(type)) {
                Iterator<Language> it = allLanguages.iterator();
                while (it.hasNext()) {
                    Language language = it.next();
                    if (isEnglish(language)) {
                        language.selected = true;
                    } else if (isOtherLanguage(language)) {
                        language.selected = false;
                    } else {
                        it.remove();
                    }
                }
            }
        } else if (isUnknownLanguage(selectedLanguage)) {
            if (typeFirst.equalsIgnoreCase(type)) {
                Iterator<Language> it = allLanguages.iterator();
                while (it.hasNext()) {
                    Language language = it.next();
                    if (isUnknownLanguage(language)) {
                        language.selected = true;
                    } else if (isEnglish(language)) {
                        language.selected = false;
                    } else if (isChinese(language)) {
                        language.selected = false;
                    } else {
                        it.remove();
                    }
                }
            } else {
                Iterator<Language> it = allLanguages.iterator();
                while (it.hasNext()) {
                    Language language = it.next();
                    if (isUnknownLanguage(language)) {
                        language.selected = true;
                    } else if (isEnglish(language)) {
                        language.selected = false;
                    } else if (isOtherLanguage(language)) {
                        language.selected = false;
                    } else {
                        it.remove();
                    }
                }
            }
        } else {
            for (Language language : allLanguages) {
                if (isUnknownLanguage(language)) {
                    language.selected = true;
                }
            }
        }
        return allLanguages;
    }

    /**
     * Copies the four argument strings into fields; with no arguments every field stays null. Must
     * run before initViews, which reads type.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mailId = args.getString("mailId");
        sourceContent = args.getString("sourceContent");
        type = args.getString("type");
        action = args.getString("action");
    }

    /**
     * Binds the views and wires the shared click listener to five of them. The fields set here are
     * used by the request and picker code, so requestTranslation must not run before this.
     */
    private void initViews(View view) {
        ImageButton closeButton = view.findViewById(R.id.b5);
        sourceLanButton = view.findViewById(R.id.q5);
        targetLanButton = view.findViewById(R.id.Q5);
        statusText = view.findViewById(R.id.yy0);
        loadingImage = view.findViewById(R.id.Xt);
        richWebView = view.findViewById(R.id.gF0);
        translationText = view.findViewById(R.id.pz0);
        hintLayout = view.findViewById(R.id.LD);
        Button copyButton = view.findViewById(R.id.h5);
        Button sendButton = view.findViewById(R.id.D5);

        closeButton.setOnClickListener(clickListener);
        sourceLanButton.setOnClickListener(clickListener);
        targetLanButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        // The hint row shows only for type "2", checked case-insensitively; a null or empty type
        // hides it.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(TranslationDialog.typeSecond)) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
        // These settings are applied before the client is attached and before any page is loaded
        // from richUrl.
        richWebView.getSettings().setJavaScriptEnabled(true);
        richWebView.getSettings().setAllowFileAccess(true);
        richWebView.getSettings().setDomStorageEnabled(true);
        richWebView.getSettings().setDatabaseEnabled(true);
        richWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (richWebView == null) {
            richWebView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(richWebView, webViewClient);
        }
    }

    /**
     * Enables cookies, including third-party ones for richWebView, clears the WebView cache and
     * session cookies, then copies every cookie from the app's HTTP cookie store onto url. Each
     * okhttp Cookie is written in its toString form with a trailing semicolon, and a
     * session-only=false cookie is added last. With a null cookie list nothing is copied, but the
     * clearing still happens. Returns url unchanged.
     */
    private String syncCookies(String url) {
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(richWebView, true);
        clearWebCache();
        List<Cookie> cookies = FMFCookieManager.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                String cookieString = cookies.get(i).toString() + ";";
                cookieManager.setCookie(url, cookieString);
            }
            cookieManager.setCookie(url, "session-only=false");
        }
        return url;
    }

    /**
     * The language checks compare the value field case-insensitively, so CHI and chi both match. A
     * null value matches none of chi, eng or -1 and so counts as other. The language itself must
     * not be null.
     */
    private boolean isChinese(Language language) {
        return "chi".equalsIgnoreCase(language.value);
    }

    private boolean isEnglish(Language language) {
        return "eng".equalsIgnoreCase(language.value);
    }

    /**
     * Anything that is not chi, eng or "-1", so the four checks put every language into exactly
     * one group.
     */
    private boolean isOtherLanguage(Language language) {
        return !isChinese(language) && !isEnglish(language) && !isUnknownLanguage(language);
    }

    private boolean isUnknownLanguage(Language language) {
        return "-1".equalsIgnoreCase(language.value);
    }

    /**
     * Stores the four strings as fragment arguments, which the framework keeps when the fragment
     * is recreated; the listener is not part of them and must be set with setListener.
     */
    public static TranslationDialog newInstance(String mailId, String sourceContent, String type, String action) {
        TranslationDialog dialog = new TranslationDialog();
        Bundle args = new Bundle();
        args.putString("mailId", mailId);
        args.putString("sourceContent", sourceContent);
        args.putString("type", type);
        args.putString("action", action);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds a fresh bottom sheet on each call and fills its list with the given languages. If the
     * sheet layout has no K50 RecyclerView, it returns without showing anything. Tapping an item
     * forwards it to picker and closes the sheet; the caller sets the binder's selected language
     * beforehand.
     */
    private void showLanguagePicker(Context c, List<Language> languages, final LanguagePicker picker) {
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(c);
        bottomSheet.setContentView(R.layout.V4);
        RecyclerView recyclerView = bottomSheet.findViewById(R.id.K50);
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(c));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        itemBinder.setOnItemClickListener(new OnItemClickListener<Language>() {
            @Override
            public void onItemClick(@androidx.annotation.NonNull ViewHolder holder, int position, @androidx.annotation.NonNull Language item) {
                picker.onLanguageSelected(item);
                bottomSheet.dismiss();
            }
        });
        adapter.register(Language.class, itemBinder);
        // The adapter receives references to the same Language objects held in result, so their
        // selected flags are shared with it.
        adapter.getData().addAll(languages);
        recyclerView.setAdapter(adapter);
        bottomSheet.show();
    }

    public TranslationListener getListener() {
        return listener;
    }

    public void setListener(TranslationListener listener) {
        this.listener = listener;
    }

    /**
     * The first request runs here, after onCreateView has read the arguments and bound the views;
     * with no languages chosen it passes canRequestTranslation and sends null language values.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestTranslation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.b6);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflated without attaching; the arguments are read before initViews because hint
        // visibility depends on type.
        View view = inflater.inflate(R.layout.W4, container, false);
        readArguments();
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    /**
     * This and the other annotated lifecycle overrides call super first, then report the event to
     * the fragment tracking helper; they do not change dialog state.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Window attributes are set after super.onStart, once the dialog window exists: full width,
     * content height, pinned to the bottom, with window animations from N4.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.N4;
                window.setAttributes(params);
            }
        }
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Toggles between the loading image and the text view. Ending the load always shows the text
     * view, and the success handler may then hide it again for web mode.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            loadingImage.setVisibility(View.VISIBLE);
            translationText.setVisibility(View.GONE);
            ImageLoader2.loadGif(R.drawable.lf, loadingImage,null);
        } else {
            loadingImage.setVisibility(View.GONE);
            translationText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends one translation request with the current languages and mail content, unless
     * canRequestTranslation refuses; both callbacks check isAdded, so a response that arrives
     * after the dialog is gone is dropped.
     */
    private void requestTranslation() {
        if (!canRequestTranslation()) {
            return;
        }
        setLoading(true);
        statusText.setVisibility(View.GONE);
        EventReporter.instance.logEvent(EventReporter.instance.getInquiryTranslate(), "询盘翻译请求mailId" + this.mailId);
        // Missing languages are sent as null, leaving them to the server.
        RequestCenter.getTranslation(mailId, sourceLanguage == null ? null : sourceLanguage.value,
                targetLanguage == null ? null : targetLanguage.value, sourceContent, type, action, new ResponseCallback<TranslationResponse>() {

                    @Override
                    public void onFailure(@NotNull String errorCode, @Nullable String errorMessage) {
                        // Failure stops the spinner, shows a toast and reports the error code and
                        // message; a detached fragment ignores it.
                        if (getContext() == null || !isAdded()) {
                            return;
                        }
                        setLoading(false);
                        ToastUtils.showLongRes(getContext(), R.string.l40);
                        EventReporter.instance.reportEvent(EventReporter.instance.getInquiryTranslate(),
                                "翻译请求失败时上报", errorCode, Collections.singletonMap("errorMsg", errorMessage));
                    }

                    @Override
                    public void onMicSuccess(TranslationResponse response) {
                        if (response == null || !isAdded()) {
                            return;
                        }
                        setLoading(false);
                        // A response without content leaves result and the views as they were,
                        // apart from stopping the spinner.
                        if (response.content != null) {
                            result = response.content;
                            // Statuses 2 to 5 each show their own message and return before any
                            // language or translation is applied. Any other status shows
                            // leftCount, when present, formatted into B40.
                            if (result.translateStatus == 2) {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.pf0);
                                return;
                            } else if (result.translateStatus == 3) {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.mf0);
                                return;
                            } else if (result.translateStatus == 4) {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.of0);
                                return;
                            } else if (result.translateStatus == 5) {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.nf0);
                                return;
                            } else {
                                if (!TextUtils.isEmpty(result.leftCount)) {
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText(String.format(getString(R.string.B40), result.leftCount));
                                }
                            }
                            if (result.sourceLans != null) {
                                // Runs only when no source is chosen yet. It takes the first
                                // sourceLans entry whose value equals detectLan ignoring case;
                                // otherwise it uses the last "-1" entry in the list, or null if
                                // there is none. Example: detectLan ENG with list [-1, eng]
                                // records -1 first, then matches eng and stops, so the source is
                                // eng and selectedIndex is 0.
                                if (sourceLanguage == null) {
                                    Language unknownLanguage = null;
                                    for (Language language : result.sourceLans) {
                                        if (!TextUtils.isEmpty(language.value) && language.value.equalsIgnoreCase(result.detectLan)) {
                                            sourceLanguage = language;
                                            if (selectedIndex == -1) {
                                                selectedIndex = 0;
                                            }
                                            break;
                                        } else if (isUnknownLanguage(language)) {
                                            unknownLanguage = language;
                                        }
                                    }
                                    if (sourceLanguage == null) {
                                        sourceLanguage = unknownLanguage;
                                        if (selectedIndex == -1) {
                                            selectedIndex = 1;
                                        }
                                    }
                                }
                                // Toast when no usable source was found; the label changes only
                                // when a language exists.
                                if (sourceLanguage == null || isUnknownLanguage(sourceLanguage)) {
                                    ToastUtils.showLongRes(getContext(), R.string.kf0);
                                }
                                if (sourceLanguage != null) {
                                    sourceLanButton.setText(sourceLanguage.label);
                                }
                            }
                            // The default target is picked once, as the first entry
                            // filterLanguages leaves selected; if none is selected the target
                            // stays null. Without a source language this step is skipped.
                            if (result.targetLans != null && sourceLanguage != null) {
                                if (targetLanguage == null) {
                                    for (Language language : filterLanguages(sourceLanguage, result.targetLans)) {
                                        if (language.selected) {
                                            targetLanguage = language;
                                            break;
                                        }
                                    }
                                }
                                if (targetLanguage != null) {
                                    targetLanButton.setText(targetLanguage.label);
                                }
                            }

                            // Toast when no usable target exists.
                            if (targetLanguage == null || isUnknownLanguage(targetLanguage)) {
                                ToastUtils.showLongRes(getContext(), R.string.lf0);
                            }

                            // Output is updated only when both languages are set and neither is
                            // "-1"; otherwise the previous output remains.
                            if (sourceLanguage == null || isUnknownLanguage(sourceLanguage)) {
                                // do nothing
                            } else if (targetLanguage == null || isUnknownLanguage(targetLanguage)) {
                                // do nothing
                            } else {
                                // A non-empty richUrl selects web mode; otherwise text mode is
                                // used.
                                if (!TextUtils.isEmpty(result.richUrl)) {
                                    //富文本模式
                                    WebView webView = richWebView;
                                    String url = result.richUrl;
                                    if (webView == null) {
                                        JSHookAop.loadUrl(webView , url);
                                        webView.loadUrl(url);
                                    } else {
                                        NBSWebLoadInstrument.loadUrl((android.view.View) webView, url);
                                    }
                                    if (TextUtils.isEmpty(result.richUrl)) {
                                        android.webkit.WebView reloadWebView = richWebView;
                                        String url2 = "about:blank";
                                        if (reloadWebView == null) {
                                            JSHookAop.loadUrl(reloadWebView , url2);
                                            reloadWebView.loadUrl(url2);
                                        } else {
                                            NBSWebLoadInstrument.loadUrl((android.view.View) reloadWebView, url2);
                                        }
                                        richWebView.setVisibility(View.VISIBLE);
                                        translationText.setVisibility(View.GONE);
                                    } else {
                                        // Cookies are copied into the WebView store before this
                                        // load so the page request carries the app's cookies. The
                                        // translation is still written into the hidden text view
                                        // because copy and send read from it.
                                        syncCookies(result.richUrl);
                                        WebView reloadWebView = richWebView;
                                        String url2 = result.richUrl;
                                        if (reloadWebView == null) {
                                            JSHookAop.loadUrl(reloadWebView, url2);
                                            reloadWebView.loadUrl(url2);
                                        } else {
                                            NBSWebLoadInstrument.loadUrl((android.view.View) reloadWebView, url2);
                                        }
                                        richWebView.setVisibility(View.VISIBLE);
                                        translationText.setVisibility(View.GONE);
                                        translationText.setText(result.translation);
                                    }
                                } else {
                                    //文本模式
                                    richWebView.setVisibility(View.GONE);
                                    // Text mode hides the WebView and shows result.translation,
                                    // which copy and send then read.
                                    translationText.setVisibility(View.VISIBLE);
                                    translationText.setText(result.translation);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Callback passed with each picker call; it receives the item the user tapped.
     */
    private interface LanguagePicker {
        void onLanguageSelected(Language language);
    }

    /**
     * Implemented by the caller: onSend receives the trimmed translation text before the dialog
     * dismisses itself, and onCancel is called when the b5 view is tapped.
     */
    public interface TranslationListener {
        void onSend(String content);

        void onCancel();
    }
}
