/*
 * Builds the chat input panel: a text box with emoji, send, voice-recording, quote and translate
 * rows, and a bottom area that swaps between an emoji page, an extend menu, a function panel and
 * quick-message views, all sized to a stored keyboard height. Each constructor inflates and binds
 * the views and reads the saved height, then applies the AppConfig2.isBuyer() styling and emoji
 * models, then wires the listeners. setListener must be called before any tap is handled, and
 * setTextCallBack before timers fire, because those paths call panelListener and textCallback
 * directly. Edits restart delayed messages on ChatPanelHandler: the main box queues an AI-message
 * flush after 2 seconds, the translate box queues an input-finished callback after 500 ms, and a
 * tip popup closes itself after 3 seconds. The public bottomFunctionsVisible flag records whether
 * the user opened the bottom area and drives the add-icon rotation and the bottom toggle button.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import cn.pelmelix.impl.DownloadCallback;
import cn.pelmelix.utils.VoiceRecordManager;
import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiTable;
import com.britevik.future.toast.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatAutoResponseActivity;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.activity.ChatRtcSettingActivity;
import com.tm.support.mic.tmsupmicsdk.activity.DraftActivity;
import com.tm.support.mic.tmsupmicsdk.activity.TMAiAcceptSettingActivity;
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgManager;
import com.tm.support.mic.tmsupmicsdk.bean.LanguageType;
import com.tm.support.mic.tmsupmicsdk.bean.OperationModel;
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductModel;
import com.tm.support.mic.tmsupmicsdk.extendMenu.view.ChatExtendMenu;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatEventCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatTextCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardHelper;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateSettings;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.SharedPrefsWrapper;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.view.TMIconFontTextView;
import commonutil.StringUtils2;
import app.chat.menu.ChatExtendMenuListenerSetter;
import app.chat.menu.ExtendMenuConfig;
import listener.DraftOpenListener;
import app.tracking.ViewClickTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.StringUtils;

/**
 * The panel is its own click, touch, text-input, draft-open and recording callback, so one
 * instance handles every button it binds plus the recorder's length-limit event; the context it is
 * built with must be a ChatListActivity, since many paths cast it.
 */
@SuppressLint("NonConstantResourceId")
@NBSInstrumented
public class ChatOperationPanelView extends LinearLayout implements View.OnClickListener, TMEditText.TextInputCallback, View.OnTouchListener, DraftOpenListener, DownloadCallback {
    private LinearLayout callLayout;
    public RelativeLayout textModeLayout;
    public RelativeLayout voiceModeLayout;
    private RelativeLayout keyboardSwitchLayout;
    private RelativeLayout sendButtonLayout;
    public TMEditText inputEditText;
    private BottomQuickMessageView quickMessageView;
    public EditText translateEditText;
    private TMIconFontTextView translateClearIcon;
    private Button voiceButton;
    private BottomExpressionPageView expressionPageView;
    private ChatEventCallback panelListener;
    /**
     * One OperationModel per emoji, built by initEmojiModels and handed to the expression page
     * each time it is shown.
     */
    private ArrayList<OperationModel> operationModels;
    private LinearLayout quickFunctionLayout;
    private LinearLayout bottomPanelContainer;
    private FrameLayout extendMenuContainer;
    private ChatExtendMenuListenerSetter extendMenuView;
    private LinearLayout translateSettingsLayout;
    private LinearLayout voiceInputContainer;
    private ImageView hintIcon;
    private ImageView voiceIcon;
    private LinearLayout aiSettingLayout;
    private LinearLayout quoteCloseLayout;
    private View contentView;
    private LinearLayout translateStatusLayout;
    /**
     * Shared VoiceRecordManager instance taken in initViews; onTouch drives it and pause cancels
     * it.
     */
    private VoiceRecordManager audioRecorder;
    /**
     * Cleared only by setSendDisabled for non-buyers; while false the send button has no click
     * listener and the translate-mode and draft send paths refuse to send.
     */
    private boolean inputEnabled = true;
    private RelativeLayout quoteContainer;
    private QuickMessageRecyclerView quickMessageList;
    private LinearLayout quickMessageContainer;
    private TextView quoteTitleView;
    private TextView quoteContentView;
    private TextView translateLanguageText;
    private Context context;
    private ImageView draftIcon;
    private RelativeLayout expressionToggleLayout;
    private ToggleButton translateToggle;
    /**
     * Y of the ACTION_DOWN on the voice button; ACTION_MOVE and ACTION_UP subtract the current Y
     * from it, so a positive value means the finger moved up.
     */
    private float touchStartY = 0.00f;
    /**
     * Id of the message being quoted, or empty when nothing is quoted; every send passes it along
     * and clearQuote empties it afterwards.
     */
    private String quoteId = "";
    private BottomTranslationSettingsView translationSettingsView;
    private LinearLayout functionPanelLayout;
    private LinearLayout textInputLayout;
    private RelativeLayout toggleBottomLayout;

    /**
     * The three setup steps must run in this order: init binds every view field, initTheme then
     * styles inputEditText and the input rows, and initListeners attaches to views that would
     * still be null before init.
     */
    public ChatOperationPanelView(Context context) {
        super(context);
        init(context);
        initTheme();
        initListeners();
    }

    /**
     * Same three-step setup as the single-argument constructor, for inflation from XML.
     */
    public ChatOperationPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initTheme();
        initListeners();
    }

    /**
     * Same three-step setup, with a default style attribute passed to the superclass.
     */
    public ChatOperationPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initTheme();
        initListeners();
    }

    /**
     * The ix container stays visible while at least one of the three feature flags is set; each of
     * setMenuFunctionEnabled, setSuggestEnabled and setAiEnabled stores its flag and then calls
     * this, though setInputEnabled also shows or hides ix directly.
     */
    private void updateMenuFunctionVisibility() {
        if (menuFunctionEnabled || suggestEnabled || aiEnabled) {
            findViewById(R.id.ix).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ix).setVisibility(GONE);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateSendButtonState() {
        if (StringUtils2.isNotEmpty(inputEditText.getText().toString()) && inputEnabled) {
            findViewById(R.id.T3).setOnClickListener(this);
            if (AppConfig2.isBuyer()) {
                findViewById(R.id.i3).setBackground(getResources().getDrawable(R.drawable.Wa));
            } else {
                findViewById(R.id.i3).setBackground(getResources().getDrawable(R.drawable.Va));
            }
        } else {
            findViewById(R.id.T3).setOnClickListener(null);
            if (AppConfig2.isBuyer()) {
                findViewById(R.id.i3).setBackground(getResources().getDrawable(R.drawable.Ya));
            } else {
                findViewById(R.id.i3).setBackground(getResources().getDrawable(R.drawable.Xa));
            }
        }
    }

    /**
     * ofFloat with a single value animates from the current rotation of N3 to 0 over 300 ms, so it
     * works from any angle left by rotateAddIcon.
     */
    private void resetAddIconRotation() {
        ImageView voiceImage = (ImageView) findViewById(R.id.N3);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(voiceImage, "rotation", 0f);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotation.setDuration(300);
        rotation.start();
    }

    /**
     * Reads bottomFunctionsVisible to pick the angle, so callers must update the flag first:
     * opening sets it true and the icon turns to 135 degrees; closing sets it false and the icon
     * turns back to 0.
     */
    private void rotateAddIcon() {
        ImageView voiceImage = (ImageView) findViewById(R.id.N3);
        float target = 0f;
        if (bottomFunctionsVisible) {
            target = 135f;
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(voiceImage, "rotation", target);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotation.setDuration(300);
        rotation.start();
    }

    /**
     * Calls updateItem with false for the dw menu entry before passing the tapped view on to
     * panelListener.sendInquiry.
     */
    private void onInquiryMenuClick(View view) {
        ((ChatExtendMenu) extendMenuView).updateItem(R.id.dw, false);
        panelListener.sendInquiry(view);
    }

    /**
     * Picks the background, icon and text colour of the s8 entry from two fixed sets by the buyer
     * flag; setMenuFunctionEnabled calls it only when enabling.
     */
    private void applyMenuFunctionStyle() {
        if (AppConfig2.isBuyer()) {
            (findViewById(R.id.s8)).setBackgroundResource(R.drawable.md);
            ((ImageView) findViewById(R.id.r8)).setImageResource(R.drawable.pd);
            ((TextView) findViewById(R.id.C8)).setTextColor(context.getResources().getColor(R.color.Qh));
        } else {
            (findViewById(R.id.s8)).setBackgroundResource(R.drawable.ld);
            ((ImageView) findViewById(R.id.r8)).setImageResource(R.drawable.kd);
            ((TextView) findViewById(R.id.C8)).setTextColor(context.getResources().getColor(R.color.Fh));
        }
    }

    private void openServiceMenu() {
        panelListener.onServiceMenuClick();
    }

    private void openFeatureMenu() {
        ((ChatExtendMenu) extendMenuView).updateItem(R.id.fw, false);
        panelListener.onFeatureMenuClick();
    }

    private void openExtraServiceMenu() {
        panelListener.onExtraServiceMenuClick();
    }

    /**
     * Places an H7 popup centred above the tapped view and schedules its own dismissal. measure(0,
     * 0) uses unspecified specs so the size is known before showing. Example: view at screen (100,
     * 800) with width 60 and popup 200 by 80 gives x = 100 + 30 - 100 = 30 and y = 800 - 80 - 20 =
     * 700.
     */
    private void showTipPopup(View view) {
        View popupContentView = LayoutInflater.from(context).inflate(R.layout.H7, null);
        PopupWindow popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupContentView.measure(0, 0);
        int popupHeight = popupContentView.getMeasuredHeight();
        int popupWidth = popupContentView.getMeasuredWidth();
        int[] location = new int[2];
        // 获取控件当前的位置，x, y
        view.getLocationOnScreen(location);
        // 展示弹窗
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 20);
        // Message code 2 with the popup as obj makes ChatPanelHandler dismiss it 3 seconds later;
        // these messages are not removed before sending, so each popup gets its own dismissal.
        Message message = new Message();
        message.obj = popupWindow;
        message.what = 2;
        messageHandler.sendMessageDelayed(message, 3000L);
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        productCardView = findViewById(R.id.Kl);
        extendMenuContainer = findViewById(R.id.Z3);
        expressionPageView = findViewById(R.id.e8);
        textModeLayout = findViewById(R.id.Q3);
        voiceModeLayout = findViewById(R.id.R3);
        keyboardSwitchLayout = findViewById(R.id.S3);
        sendButtonLayout = findViewById(R.id.T3);
        inputEditText = findViewById(R.id.J3);
        draftIcon = findViewById(R.id.c4);
        bottomPanelContainer = findViewById(R.id.V3);
        translateStatusLayout = findViewById(R.id.rx);
        translateSettingsLayout = findViewById(R.id.Rx);
        translateLanguageText = findViewById(R.id.ay);
        translateEditText = findViewById(R.id.Px);
        translateClearIcon = findViewById(R.id.Ox);
        hintIcon = findViewById(R.id.yA);
        voiceIcon = findViewById(R.id.zA);
        textInputLayout = findViewById(R.id.Zx);
        voiceInputContainer = findViewById(R.id.Mx);
        translateToggle = findViewById(R.id.Xw);
        expressionToggleLayout = findViewById(R.id.j3);
        quickFunctionLayout = findViewById(R.id.Lv);
        quickMessageView = findViewById(R.id.Pv);
        quickMessageList = findViewById(R.id.Vm);
        translationSettingsView = findViewById(R.id.Rv);
        functionPanelLayout = findViewById(R.id.I3);
        toggleBottomLayout = findViewById(R.id.X3);
        callLayout = findViewById(R.id.U3);
        aiSettingLayout = findViewById(R.id.P3);
        quoteContainer = findViewById(R.id.ox);
        quoteTitleView = findViewById(R.id.C3);
        quoteContentView = findViewById(R.id.B3);
        quoteCloseLayout = findViewById(R.id.A3);
        quickMessageContainer = findViewById(R.id.Mv);
        voiceButton = findViewById(R.id.MA);
        ImageView reminderIcon = findViewById(R.id.Qx);
        if (ThemeUtils.isThemeEnabled()) {
            ThemeUtils.applyTheme(reminderIcon);
        }
        // setFilters replaces any filters from the layout, so the main box accepts at most 3000
        // characters; the translate box gets the same limit in initSendTranslateBar.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
        initInputState();
        audioRecorder = VoiceRecordManager.getInstance();
        // The stored value is the string written by setPanelHeight; when nothing is stored
        // keyboardHeight keeps its 290 dp default, already set because field initializers run
        // before the constructor body.
        String keyBoardHeightStr = SharedPrefsWrapper.getString(context, prefsName, "keyBoardHeight");
        if (StringUtils2.isNotEmpty(keyBoardHeightStr)) {
            keyboardHeight = Integer.parseInt(keyBoardHeightStr);
        }
        // Applies the height to all seven bottom containers and writes it back to preferences, so
        // the stored value exists from the first construction on.
        setPanelHeight(keyboardHeight);
        // Posted so the draft icon is placed after the input has been laid out and has a line
        // count.
        updateDraftIconPosition();
    }

    /**
     * Starting state: textModeLayout, the send layout and the keyboard switch are shown;
     * voiceModeLayout, quickFunctionLayout and functionPanelLayout are hidden until a tap opens
     * them.
     */
    private void initInputState() {
        voiceModeLayout.setVisibility(GONE);
        textModeLayout.setVisibility(VISIBLE);
        sendButtonLayout.setVisibility(VISIBLE);
        keyboardSwitchLayout.setVisibility(VISIBLE);
        quickFunctionLayout.setVisibility(GONE);
        functionPanelLayout.setVisibility(GONE);
    }

    /**
     * Emoji models are built first so they exist before any expression page is shown. The cursor
     * drawable goes through setTextCursorDrawable on API 29 and later and through the
     * setCursorDrawableRes helper on older systems, using Lc for buyers and Kc otherwise.
     */
    private void initTheme() {
        initEmojiModels();
        if (AppConfig2.isBuyer()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                inputEditText.setTextCursorDrawable(R.drawable.Lc);
                inputEditText.setVerticalScrollbarThumbDrawable(ContextCompat.getDrawable(context, R.drawable.Lc));
            } else {
                inputEditText.setCursorDrawableRes(inputEditText, R.drawable.Lc);
            }
            // Buyers get voiceInputContainer in place of textInputLayout and a language list that
            // includes auto-detect; the translate toggle's taps reach onClick, where Xw only
            // triggers the tracking and onPanelClick steps shared by every tap.
            textInputLayout.setVisibility(GONE);
            voiceInputContainer.setVisibility(VISIBLE);
            languageTypes = LanguageUtils.languagesWithAutoDetect();
            translateToggle.setOnClickListener(this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                inputEditText.setTextCursorDrawable(R.drawable.Kc);
                inputEditText.setVerticalScrollbarThumbDrawable(ContextCompat.getDrawable(context, R.drawable.Kc));
            } else {
                inputEditText.setCursorDrawableRes(inputEditText, R.drawable.Kc);
            }
            voiceInputContainer.setVisibility(GONE);
            textInputLayout.setVisibility(VISIBLE);
        }
        ImageView customLogo = findViewById(R.id.Y3);
        if (ThemeUtils.isThemeEnabled()) {
            ThemeUtils.applyTheme(customLogo);
        }
        // Sets the send button's initial drawable and listener, which depend on the empty input
        // and inputEnabled.
        updateSendButtonState();
    }

    /**
     * Pairs tag i with key i, so getEmojiKeys must return at least as many entries as
     * getEmojiTagResIds; an empty tag array leaves an empty list.
     */
    private void initEmojiModels() {
        int[] tags = EmojiHelper.getEmojiTagResIds();
        String[] keys = EmojiHelper.getEmojiKeys();
        operationModels = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            operationModels.add(new OperationModel(tags[i], keys[i], ""));
        }
    }

    /**
     * Rebinds on every showBottomPanel(true), so the page takes the current keyboardHeight and the
     * ChatListActivity width; 4 and 7 are passed through as fixed values.
     */
    private void bindExpressionPage() {
        expressionPageView.setData(operationModels, 4, 7, keyboardHeight, ImageUtils.getActivityWidth((ChatListActivity) context));
    }

    /**
     * Applies to suppliers only and is rerun whenever the send-translate setting or input state
     * changes. When auto-translate on send is on it shows the status row with the target language
     * upper-cased, for example zh becomes ZH and a null target shows en, and wires the clear,
     * settings and text-watch hooks; otherwise it detaches them.
     */
    private void initSendTranslateBar() {
        if (AppTypeChecker.INSTANCE.isNotSupplier()) return;
        if (TranslateSettings.isSendAutoTranslateEnabled(context)) {
            translateStatusLayout.setVisibility(VISIBLE);
            String target = TranslateSettings.getSendTargetLanguage(context, true);
            String targetUpperCase = target != null ? target.toUpperCase() : "en";
            translateLanguageText.setText(targetUpperCase);
            translateClearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clear icon empties the translate box, hides the status row and stores
                    // false under auto_translate_send, turning send translation off as well as
                    // clearing the text.
                    translateEditText.setText("");
                    translateEditText.scrollTo(0, 0);
                    translateStatusLayout.setVisibility(GONE);
                    ToastUtils.show(context, context.getString(R.string.oo), 0);
                    SharedPrefsWrapper.putBoolean(context, LanguageUtils.getSpFileNameTagWithUserId(), "auto_translate_send", false);
                }
            });
            translateSettingsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TranslateSettings.TranslateSettingsHelper.showSettingsDialog(context);
                }
            });
            // The previous watcher is removed before a new one is made, since this method runs
            // from setupPanel, setInputEnabled and both send-listener callbacks; without it each
            // call would stack another watcher and every edit would schedule several translations.
            translateEditText.removeTextChangedListener(translateTextWatcher);
            translateTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Emptying the translate box, or leaving only spaces, also empties the main
                    // input, so the two boxes never disagree about having text.
                    if (StringUtils2.isEmpty(editable.toString().trim())) {
                        inputEditText.setText("");
                        inputEditText.scrollTo(0, 0);
                    }
                    String text = editable.toString().trim();
                    // The trimmed text is debounced by scheduleTranslateInput; an empty string is
                    // still scheduled, but ChatPanelHandler ignores empty text.
                    scheduleTranslateInput(text);
                    updateClearIconPosition();
                }
            };
            translateEditText.addTextChangedListener(translateTextWatcher);
            updateClearIconPosition();
            translateEditText.setOnFocusChangeListener(focusChangeListener);
            translateEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
        } else {
            translateStatusLayout.setVisibility(GONE);
            translateClearIcon.setOnClickListener(null);
            translateSettingsLayout.setOnClickListener(null);
            translateEditText.removeTextChangedListener(translateTextWatcher);
            translateEditText.setOnFocusChangeListener(null);
        }
    }

    /**
     * Handles the S3 tap. With the extend menu open and either edit box focused, it only hides the
     * keyboard and keeps the menu showing, leaving bottomFunctionsVisible as it was; with the menu
     * open and no focus it reports closed and clears the flag; with the menu closed it reports
     * open, sets the flag, hides the keyboard and shows the menu.
     */
    private void toggleExtendMenu() {
        hintIcon.setVisibility(GONE);
        if (bottomPanelContainer.getVisibility() == VISIBLE && extendMenuContainer.getVisibility() == VISIBLE) {
            if (inputEditText.hasFocus()) {
                ThemeUtils.hideSoftInput((ChatListActivity) context);

                inputEditText.clearFocus();

                // The panel change is posted so it runs after the queued focus change and keyboard
                // hide have been handled.
                inputEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        showBottomPanel(false);
                        textModeLayout.setVisibility(VISIBLE);
                        voiceModeLayout.setVisibility(GONE);
                    }
                });
                rotateAddIcon();
                return;
            }
            // The translate box is only checked while auto-translate on send is on, because only
            // then is it part of the input.
            if (TranslateSettings.isSendAutoTranslateEnabled(context)) {
                if (translateEditText.hasFocus()) {
                    ThemeUtils.hideSoftInput((ChatListActivity) context);
                    translateEditText.clearFocus();
                    translateEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            showBottomPanel(false);
                            textModeLayout.setVisibility(VISIBLE);
                            voiceModeLayout.setVisibility(GONE);
                        }
                    });
                    rotateAddIcon();
                    return;
                }
            }
            // Only the flag and the listener change here; the rotateAddIcon after the branch then
            // turns the icon back to 0.
            panelListener.onBottomPanelToggle(false);
            bottomFunctionsVisible = false;
        } else {
            panelListener.onBottomPanelToggle(true);
            bottomFunctionsVisible = true;
            ThemeUtils.hideSoftInput((ChatListActivity) context);
            inputEditText.clearFocus();
            inputEditText.post(new Runnable() {
                @Override
                public void run() {
                    showBottomPanel(false);
                    textModeLayout.setVisibility(VISIBLE);
                    voiceModeLayout.setVisibility(GONE);
                }
            });
            // With auto-translate on, the translate box is unfocused too and the same panel change
            // is posted a second time, which leaves the extend menu showing.
            if (TranslateSettings.isSendAutoTranslateEnabled(context)) {
                translateEditText.clearFocus();
                translateEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        showBottomPanel(false);
                        textModeLayout.setVisibility(VISIBLE);
                        voiceModeLayout.setVisibility(GONE);
                    }
                });
            }
        }
        rotateAddIcon();
    }

    /**
     * Null-guarded and posted because it runs on every text change and from initViews; the posted
     * step reads the line count after layout.
     */
    private void updateDraftIconPosition() {
        if (inputEditText == null || draftIcon == null) {
            return;
        }
        inputEditText.post(() -> applyDraftIconPosition());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        voiceModeLayout.setOnClickListener(this);
        textModeLayout.setOnClickListener(this);
        keyboardSwitchLayout.setOnClickListener(this);
        updateSendButtonState();
        draftIcon.setOnClickListener(this);
        toggleBottomLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        aiSettingLayout.setOnClickListener(this);
        voiceButton.setOnTouchListener(this);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(inputTextWatcher);
        inputEditText.setCallBack(this);
        expressionToggleLayout.setOnClickListener(this);
        expressionPageView.setOnItemClickListener(new BottomExpressionPageView.ExpressionItemClickListener() {
            @Override
            public void onItemClick(int imageResId, String imageText) {
                if (StringUtils.isNotEmpty(imageText)) {
                    // The value *tmdel marks the delete key of the emoji page rather than an emoji
                    // to insert.
                    if (imageText.equals("*tmdel")) {
                        Editable editable = inputEditText.getText();
                        int start = inputEditText.getSelectionStart();
                        // A negative selection start means the box has no cursor, so nothing is
                        // deleted.
                        if (start >= 0) {
                            int selectionStart = inputEditText.getSelectionStart();//获取光标所在位置
                            int selectionEnd = inputEditText.getSelectionEnd();
                            // A selected range is deleted as a whole and the key does nothing
                            // more.
                            if (selectionStart != selectionEnd) {
                                editable.delete(selectionStart, selectionEnd);
                                return;
                            }
                            // With the cursor at position 0 there is nothing before it to delete.
                            if (start > 0) {
                                ImageSpan[] tempSpans = editable.getSpans(start - 1, start, ImageSpan.class);
                                if (tempSpans.length > 0) {
                                    //如果在表情符号上删除，删除文本中的表情本文
                                    int spanStart = editable.getSpanStart(tempSpans[0]);
                                    int spanEnd = editable.getSpanEnd(tempSpans[0]);
                                    editable.removeSpan(tempSpans[0]);
                                    editable.delete(spanStart, spanEnd);
                                } else {
                                    //如果删除的不是表情符号
                                    int selection = inputEditText.getSelectionStart();
                                    String text = inputEditText.getText().toString().substring(0, selection);
                                    // Text typed without a span is handled by content: for "hi
                                    // [ok]" with the cursor at 7, the last character is ] and the
                                    // last [ is at 3, so characters 3 to 7 are deleted; otherwise
                                    // one character goes.
                                    if (!TextUtils.isEmpty(text)) {
                                        String checkEmoji = text.substring(selection - 1, selection);
                                        int index = text.lastIndexOf("[");
                                        if ("]".equals(checkEmoji) && index >= 0) {
                                            inputEditText.getText().delete(index, selection);
                                        } else {
                                            inputEditText.getText().delete(selection - 1, selection);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //【imageResID】将xml用drawable对象表示，imageText为标签
                        Drawable drawable = ContextCompat.getDrawable(context, imageResId);
                        EmojiDrawableSpan imageSpan = new EmojiDrawableSpan(drawable);
                        String emoji = "[" + imageText + "]";
                        //SpannableString用于在文本中显示图片
                        SpannableString spannableString = new SpannableString(emoji);
                        //设置Span
                        spannableString.setSpan(imageSpan, 0, emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //插入光标所在位置的Span
                        int index = inputEditText.getSelectionStart();
                        Editable edit = inputEditText.getText();
                        edit.insert(index, spannableString);
                    }
                }
            }
        });
        // A chosen quick message goes into the translate box while auto-translate on send is on,
        // and into the main box otherwise, replacing what was there.
        quickMessageList.setEditDialogListener(new QuickMessageRecyclerView.EditDialogListener() {
            @Override
            public void onMessageSelected(String command) {
                if (TranslateSettings.isSendAutoTranslateEnabled(context)) {
                    translateEditText.setText("");
                    translateEditText.getText().insert(0, EmojiHelper.spanEmojis(command));
                } else {
                    inputEditText.setText("");
                    // onTextPasted inserts at the cursor and turns emoji tags in the command into
                    // spans.
                    onTextPasted(command);
                }
            }

            @Override
            public void onDialogDismissed() {
                // Posted so it runs after the dialog is gone; showBottomPanel(false) makes the
                // bottom container visible and notifies onBottomPanelShown, then
                // showQuickMessage(true) swaps the extend menu for the quick-message view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showBottomPanel(false);
                        showQuickMessage(true);
                    }
                });
            }
        });
        ((TextView) findViewById(R.id.Ap)).setOnClickListener(this);
        // The quote close button is A3, which onClick sends to clearQuote.
        quoteCloseLayout.setOnClickListener(this);
    }

    /**
     * Same as updateDraftIconPosition, for the translate box's clear icon.
     */
    private void updateClearIconPosition() {
        if (translateEditText == null || translateClearIcon == null) {
            return;
        }
        translateEditText.post(new Runnable() {
            @Override
            public void run() {
                applyClearIconPosition();
            }
        });
    }

    /**
     * The context is stored before initViews runs because the preferences read there need it.
     */
    private void init(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns the root, so contentView is this panel itself
        // and the slide animations move the whole panel.
        contentView = LayoutInflater.from(context).inflate(R.layout.g8, this, true);
        initViews();
    }

    /**
     * Debounces translation: any pending code-1 message is removed and a new one sent 500 ms
     * later, so typing h then e 200 ms apart delivers only he, 500 ms after the e.
     */
    private void scheduleTranslateInput(String text) {
        messageHandler.removeMessages(1);
        final Message message = new Message();
        message.obj = text;
        message.what = 1;
        messageHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Picks the media permissions for openAlbum by API level: 34 and later add partial photo
     * access to the image and video reads, 33 asks for images and video, and older levels ask for
     * external storage write.
     */
    private String[] getPictureVideoAlbumPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 0 asks for the keyboard with no extra show flags; requestShowKeyboard posts
        // this call onto the view's thread.
        imm.showSoftInput(inputEditText, 0);
    }

    /**
     * Keeps the draft icon next to the first line of text: one line centres it vertically, more
     * lines pin it to the top with a 10 dp margin. getLineCount is 0 before the first layout, and
     * the <= 1 test treats that as one line.
     */
    private void applyDraftIconPosition() {
        if (!(draftIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draftIcon.getLayoutParams();
        int lineCount = inputEditText.getLineCount();
        // The horizontal margins are kept as they were: margindBottom holds the start margin and
        // marginTop the end margin, and setMargins receives them as left and right.
        int marginTop = layoutParams.getMarginEnd();
        int margindBottom = layoutParams.getMarginStart();
        if (lineCount <= 1) {
            // A subject of 0 removes a rule, so each branch turns one of the two vertical rules on
            // and the other off.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.setMargins(margindBottom, 0, marginTop, 0);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.setMargins(margindBottom, ImageUtils.dpToPx(10), marginTop, 0);
        }
        draftIcon.setLayoutParams(layoutParams);
    }

    /**
     * Same placement rule as the draft icon for the clear icon in the translate box's FrameLayout:
     * centred on the right for one line, top right for several.
     */
    private void applyClearIconPosition() {
        if (!(translateClearIcon.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) translateClearIcon.getLayoutParams();
        int lineCount = translateEditText.getLineCount();
        if (lineCount <= 1) {
            layoutParams.gravity = (Gravity.CENTER_VERTICAL) | (Gravity.END);
        } else {
            layoutParams.gravity = (Gravity.TOP) | (Gravity.END);
        }
        translateClearIcon.setLayoutParams(layoutParams);
    }

    private void openAiAcceptSetting() {
        getContext().startActivity(new Intent(getContext(), TMAiAcceptSettingActivity.class));
    }

    /**
     * When hasPermissions reports the media permissions missing, it asks for them with request
     * code 103 and stops, so onAlbumClick is reached only when the check passes.
     */
    private void openAlbum() {
        String[] permission = getPictureVideoAlbumPermission();
        if (!((ChatListActivity) context).hasPermissions(permission)) {
            ((ChatListActivity) context).requestAppPermissions(103, permission);
            return;
        }
        panelListener.onAlbumClick();
    }

    /**
     * The tracking event is sent only when a TrackListener is configured; the activity starts
     * either way.
     */
    private void openAutoResponse() {
        TrackListener trackListener = ConfigManager.getInstance().getTrackListener();
        if (trackListener != null) {
            trackListener.onTMClickEvent("19021");
        }
        getContext().startActivity(new Intent(getContext(), ChatAutoResponseActivity.class));
    }

    /**
     * Camera and audio recording are checked together under request code 100.
     */
    private void openCamera() {
        if (!((ChatListActivity) context).hasPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)) {
            ((ChatListActivity) context).requestAppPermissions(100, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
            return;
        }
        panelListener.onCameraClick();
    }

    /**
     * Only systems below API 29 check the storage read permission, under request code 111; newer
     * ones go straight to onFileClick.
     */
    private void openFilePicker() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!((ChatListActivity) context).hasPermissions(permission)) {
                ((ChatListActivity) context).requestAppPermissions(111, permission);
                return;
            }
        }
        panelListener.onFileClick();
    }

    /**
     * Same pattern as openAutoResponse: optional tracking event, then the RTC settings screen.
     */
    private void openRtcSetting() {
        TrackListener trackListener = ConfigManager.getInstance().getTrackListener();
        if (trackListener != null) {
            trackListener.onTMClickEvent("19026");
        }
        Intent intent = new Intent(getContext(), ChatRtcSettingActivity.class);
        getContext().startActivity(intent);
    }

    private void onCallLayoutClick() {
        panelListener.onCallClick();
    }

    private void openTransferMenu() {
        panelListener.onTransferMenuClick();
    }

    /**
     * Shows the function panel alone in the bottom container; reached after the 100 ms delay in
     * toggleFunctionPanel.
     */
    private void showFunctionPanel() {
        bottomPanelContainer.setVisibility(VISIBLE);
        quickFunctionLayout.setVisibility(GONE);
        extendMenuContainer.setVisibility(GONE);
        expressionPageView.setVisibility(GONE);
        functionPanelLayout.setVisibility(VISIBLE);
        panelListener.onBottomPanelShown();
    }

    /**
     * The bottom container is always made visible, then true shows the emoji page and rebinds it
     * while false shows the extend menu; both end with onBottomPanelShown, so callers need not
     * notify it themselves.
     */
    private void showBottomPanel(boolean isShow) {
        bottomPanelContainer.setVisibility(VISIBLE);
        if (isShow) {
            quickFunctionLayout.setVisibility(GONE);
            extendMenuContainer.setVisibility(GONE);
            expressionPageView.setVisibility(VISIBLE);
            functionPanelLayout.setVisibility(GONE);
            bindExpressionPage();
        } else {
            quickFunctionLayout.setVisibility(GONE);
            functionPanelLayout.setVisibility(GONE);
            extendMenuContainer.setVisibility(VISIBLE);
            expressionPageView.setVisibility(GONE);
        }
        panelListener.onBottomPanelShown();
    }

    /**
     * With false only the bottom container is made visible and no child changes; true hides the
     * other panels and shows the quick-message view.
     */
    private void showQuickMessage(boolean show) {
        bottomPanelContainer.setVisibility(VISIBLE);
        if (show) {
            extendMenuContainer.setVisibility(GONE);
            functionPanelLayout.setVisibility(GONE);
            expressionPageView.setVisibility(GONE);
            quickFunctionLayout.setVisibility(GONE);
            quickMessageContainer.setVisibility(GONE);
            quickMessageView.setVisibility(VISIBLE);
        }
    }

    /**
     * The container is made visible even for false; true opens the translation settings dialog.
     */
    private void showTranslationSettings(boolean show) {
        bottomPanelContainer.setVisibility(VISIBLE);
        if (show) {
            TranslateSettings.TranslateSettingsHelper.showSettingsDialog(context);
        }
    }

    /**
     * Like showQuickMessage, but shows quickMessageContainer, the view reached from the kw menu
     * entry.
     */
    private void showQuickMessageContainer(boolean show) {
        bottomPanelContainer.setVisibility(VISIBLE);
        if (show) {
            extendMenuContainer.setVisibility(GONE);
            functionPanelLayout.setVisibility(GONE);
            expressionPageView.setVisibility(GONE);
            quickFunctionLayout.setVisibility(GONE);
            quickMessageView.setVisibility(GONE);
            quickMessageContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * true is the R3 tap that focuses the main box and shows the keyboard; false is the Q3 tap
     * that opens the emoji page, sets bottomFunctionsVisible and shows voiceModeLayout in place of
     * textModeLayout, so the next tap on that pair goes back to the keyboard.
     */
    public void switchKeyboardOrExpression(boolean first) {
        if (first) {
            inputEditText.requestFocus();
            inputEditText.post(new Runnable() {
                @Override
                public void run() {
                    ThemeUtils.showSoftInput((ChatListActivity) context, inputEditText);
                }
            });
            // The translate box is focused after the main box, so while auto-translate on send is
            // on it ends up holding focus and the keyboard.
            if (TranslateSettings.isSendAutoTranslateEnabled(context)) {
                translateEditText.requestFocus();
                translateEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        ThemeUtils.showSoftInput((ChatListActivity) context, translateEditText);
                    }
                });
            }
        } else {
            panelListener.onBottomPanelToggle(true);
            voiceModeLayout.setVisibility(VISIBLE);
            textModeLayout.setVisibility(GONE);
            bottomFunctionsVisible = true;
            showBottomPanel(true);
            if (inputEditText.hasFocus()) {
                inputEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        ThemeUtils.hideSoftInput((ChatListActivity) context);
                    }
                });
            }
            if (TranslateSettings.isSendAutoTranslateEnabled(context)) {
                if (translateEditText.hasFocus()) {
                    // Focus moves from the translate box to the main box with the cursor at the
                    // end, and the posted step then clears the translate box focus and hides the
                    // keyboard.
                    inputEditText.setSelection(inputEditText.getText().length());
                    inputEditText.requestFocus();
                    translateEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            translateEditText.clearFocus();
                            ThemeUtils.hideSoftInput((ChatListActivity) context);
                        }
                    });
                }
            }
        }
    }

    /**
     * Passes each listener to its removal method and then drops the references, so the next
     * setupPanel registers fresh listeners.
     */
    public void removeTranslateListeners() {
        TranslateSettings.TranslateSettingsHelper.removeReceiveListenerIfSame(translateStateListener);
        TranslateSettings.TranslateSettingsHelper.removeSendListenerIfSame(translateListener);

        translateStateListener = null;
        translateListener = null;
    }

    /**
     * setPanelHeight only changes LayoutParams; these calls make the new height take effect on the
     * bottom views.
     */
    public void requestPanelLayout() {
        bottomPanelContainer.requestLayout();
        expressionPageView.requestLayout();
        functionPanelLayout.requestLayout();
        extendMenuContainer.requestLayout();
        quickFunctionLayout.requestLayout();
        quickMessageView.requestLayout();
        quickMessageContainer.requestLayout();
    }

    /**
     * Sends the text and any quote, queues the text for the AI flush and clears the input. With
     * auto-translate on send, a disabled input reports onInputDisabled and keeps the text; an
     * empty translate box sends plain text in chunks, otherwise the translate box text and the
     * main box text go to sendTranslatedMessage together.
     */
    public void sendMessage(String text) {
        if (TranslateSettings.TranslateSettingsHelper.isSendAutoTranslateEnabled(context)) {
            if (!inputEnabled) {
                if (textCallback != null) {
                    textCallback.onInputDisabled();
                }
                return;
            }
            // The translate box is read before the boxes are cleared below, since clearing it also
            // empties the main box through its watcher.
            String str = translateEditText.getText().toString();
            appendAiMessage(text);
            // Clearing the boxes fires their watchers: the send button returns to its empty state
            // and the 2-second AI timer restarts, so the text just queued by appendAiMessage goes
            // out 2 seconds after the send.
            inputEditText.setText("");
            translateEditText.setText("");
            if (StringUtils2.isEmpty(str)) {
                //不走自动翻译
                panelListener.sendTextMessage(ChatSdkFacade.splitIntoChunks(EmojiTable.convertEmoji(text)), quoteId);
            } else {
                //走自动翻译
                panelListener.sendTranslatedMessage(EmojiTable.convertEmoji(str), EmojiTable.convertEmoji(text), quoteId);
                // Non-buyer translated sends report the source language as zh and the target from
                // the send settings.
                if (!AppConfig2.isBuyer()) {
                    TmTrackReporter.trackEventWithMap(
                            ReportEventType.SendTranslationClick.eventName,
                            new HashMap<String, String>() {{
                                put("SourceLanguage", "zh");
                                put("TargetLanguage", TranslateSettings.getSendTargetLanguage(context, false));
                            }}
                    );
                }
            }
            // The quote is cleared only after sending, so quoteId has already been passed with the
            // message.
            clearQuote();
        } else {
            // The plain branch checks only for empty text; it is reached through the send button,
            // which updateSendButtonState detaches while inputEnabled is false.
            if (StringUtils2.isEmpty(text)) {
                return;
            }
            appendAiMessage(text);
            inputEditText.setText("");
            panelListener.sendTextMessage(ChatSdkFacade.splitIntoChunks(EmojiTable.convertEmoji(text)), quoteId);
            clearQuote();
        }
    }

    /**
     * Shows the X3 toggle only for non-buyers while the service is enabled, isShow is true, the
     * input is empty and the bottom area is closed; for example typing one character hides it, and
     * deleting it again shows it unless the bottom area is open.
     */
    public void updateBottomToggleVisibility(boolean isShow) {
        if (AppConfig2.isBuyer()) return;
        if (inputEditText.getText() == null)
            return;

        if (!MTCoreData.getDefault().serviceEnable) return;

        if (isShow) {
            if (StringUtils2.isNotEmpty(getSafeText()) || bottomFunctionsVisible) {
                findViewById(R.id.X3).setVisibility(GONE);
            } else {
                findViewById(R.id.X3).setVisibility(VISIBLE);
            }
        } else {
            findViewById(R.id.X3).setVisibility(GONE);
        }
    }

    /**
     * Turns the input rows on or off together and sets inputDisabled, which showQuote and
     * onIconClick check. When disabling, non-buyers see the given hint in the box and lose the
     * translate row; buyers see it in i6 with gx shown and a fixed hint in the box. Re-enabling
     * clears the hint and restores 14 sp text.
     */
    public void setInputEnabled(String hint, boolean enabled) {
        if (enabled) {
            findViewById(R.id.R3).setEnabled(true);
            findViewById(R.id.Q3).setEnabled(true);
            findViewById(R.id.S3).setEnabled(true);
            findViewById(R.id.X3).setEnabled(true);
            findViewById(R.id.X3).setEnabled(true);
            findViewById(R.id.ix).setVisibility(VISIBLE);
            findViewById(R.id.cf).setAlpha(1.0f);
            inputEditText.setEnabled(true);
            if (!AppConfig2.isBuyer()) {
                findViewById(R.id.qx).setVisibility(VISIBLE);
                // The translate row was hidden when input was disabled, so it is rebuilt from the
                // current send-translate setting.
                initSendTranslateBar();
                updateBottomToggleVisibility(true);
                inputDisabled = false;
                inputEditText.setHint("");
                inputEditText.setTextSize(14.0f);
            } else {
                findViewById(R.id.ix).setAlpha(1.0f);
                findViewById(R.id.s8).setEnabled(true);
                findViewById(R.id.bn).setEnabled(true);
                findViewById(R.id.Ct).setEnabled(true);
                findViewById(R.id.gx).setVisibility(GONE);
                inputDisabled = false;
                inputEditText.setHint("");
                inputEditText.setTextSize(14.0f);
            }
        } else {
            findViewById(R.id.R3).setEnabled(false);
            findViewById(R.id.Q3).setEnabled(false);
            findViewById(R.id.S3).setEnabled(false);
            findViewById(R.id.X3).setEnabled(false);
            findViewById(R.id.cf).setAlpha(0.5f);
            findViewById(R.id.ix).setVisibility(GONE);
            inputEditText.setEnabled(false);
            if (!AppConfig2.isBuyer()) {
                updateBottomToggleVisibility(false);
                inputDisabled = true;
                inputEditText.setHintTextColor(context.getResources().getColor(R.color.Qh));
                inputEditText.setHint(hint);
                inputEditText.setTextSize(13.0f);
                translateStatusLayout.setVisibility(GONE);
            } else {
                findViewById(R.id.ix).setAlpha(0.5f);
                findViewById(R.id.s8).setEnabled(false);
                findViewById(R.id.bn).setEnabled(false);
                findViewById(R.id.Ct).setEnabled(false);
                findViewById(R.id.gx).setVisibility(VISIBLE);
                ((TextView) findViewById(R.id.i6)).setText(hint);
                inputDisabled = true;
                inputEditText.setHintTextColor(context.getResources().getColor(R.color.Qh));
                inputEditText.setHint(context.getResources().getString(R.string.ge));
                inputEditText.setTextSize(13.0f);
            }
        }
    }

    /**
     * Removes every pending handler message: a queued AI flush, translate callback or popup
     * dismissal will not run, and pendingAiMessage keeps its text until handleAIMessage or the
     * next timer.
     */
    public void clearMessages() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Focuses the main box with the cursor at the end and asks for the keyboard 300 ms later. The
     * TimerTask runs on the Timer's own thread, which is why it goes through requestShowKeyboard,
     * whose post moves showKeyboard onto the UI thread; cancelling inside the task ends that
     * thread after one run.
     */
    public void focusInputAndShowKeyboard() {
        inputEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, inputEditText.getLeft() + 5, inputEditText.getTop() + 5, 0));
        inputEditText.requestFocus();
        inputEditText.setSelection(inputEditText.getText().length());
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestShowKeyboard();
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Builds the extend menu and registers the translation listeners; the send-translate bar and
     * send listener are set up for suppliers only, and the receive listener for everyone.
     * setTextCallBack must already have been called, because enabling receive translation calls
     * textCallback directly.
     */
    public void setupPanel(String appId, String linkUrl, Activity activity, int[] extendMenuList) {
        initExtendMenu(appId, linkUrl, activity, extendMenuList);
        TranslateSettings.TranslateSettingsHelper.initReceiveTranslationDefault();
        if (AppTypeChecker.INSTANCE.isSupplier()) {
            TranslateSettings.migrateLegacySendSetting(context);
            initSendTranslateBar();
            translateListener = new TranslateSettings.SendTranslateListener() {
                @Override
                public void onSendTargetChanged(boolean enabled, @Nullable String language) {
                    if (TranslateSettings.isSendAutoTranslateEnabled(context)) {
                        translateStatusLayout.setVisibility(View.VISIBLE);
                        initSendTranslateBar();
                        String target = TranslateSettings.getSendTargetLanguage(context, true);
                        String targetUpperCase = target != null ? target.toUpperCase() : "en";
                        translateLanguageText.setText(targetUpperCase);
                        scheduleTranslateInput(translateEditText.getText().toString());
                    } else {
                        translateStatusLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSendEnabledChanged(boolean enabled) {
                    initSendTranslateBar();
                    if (enabled) {
                        TranslateSettings.TranslateSettingsHelper.migrateLegacySendSetting(context);
                        ToastUtils.show(context, context.getString(R.string.po), 0);
                    } else {
                        ToastUtils.show(context, context.getString(R.string.oo), 0);
                    }
                }
            };
            TranslateSettings.TranslateSettingsHelper.setSendListener(translateListener);
        }
        translateStateListener = new TranslateSettings.ReceiveTranslateListener() {
            @Override
            public void onReceiveEnabledChanged(boolean enabled) {
                if (enabled) {
                    ToastUtils.show(context, context.getString(R.string.to), 0);
                    textCallback.onReceiveTranslateEnabled();
                } else {
                    ToastUtils.show(context, context.getString(R.string.so), 0);
                }
            }
        };
        TranslateSettings.TranslateSettingsHelper.setReceiveListener(translateStateListener);
    }

    /**
     * Resets the quote id and clears and hides the quote row; called after each send and from the
     * A3 tap.
     */
    public void clearQuote() {
        quoteId = "";
        quoteTitleView.setText("");
        quoteContentView.setText("");
        quoteContainer.setVisibility(View.GONE);
    }

    /**
     * Disabling also hides s8; enabling only restyles it, so its visibility is left to the layout.
     */
    public void setMenuFunctionEnabled(boolean isShow) {
        menuFunctionEnabled = isShow;
        if (isShow) {
            applyMenuFunctionStyle();
        } else {
            findViewById(R.id.s8).setVisibility(GONE);
        }
        updateMenuFunctionVisibility();
    }

    /**
     * Marks the card pending with no product, so setProductCardHidden does nothing until
     * showProductCard sets a product again.
     */
    public void hideProductCard() {
        productPending = true;
        currentProduct = null;
        ProductCardHelper.INSTANCE.hideCard(productCardView);
    }

    /**
     * Same as the closing branch of animateBottomPanel but with zero duration; only runs while the
     * bottom container is visible.
     */
    public void hideBottomPanelImmediately() {
        if (bottomPanelContainer.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, keyboardHeight);

            animation.setDuration(0);
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // fillAfter leaves the panel shifted down, so after hiding the bottom views an
                    // identity translation resets its position.
                    hideBottomFunctionView(true);
                    TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, 0);
                    animation1.setDuration(100);
                    contentView.startAnimation(animation1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentView.startAnimation(animation);
        }
    }

    /**
     * Clears bottomFunctionsVisible and hides the bottom container and its panels; close chooses
     * whether onBottomPanelClosed is sent, while the icon reset and onPanelExpandChanged(false)
     * always happen.
     */
    public void hideBottomFunctionView(boolean close) {
        System.out.println("test hideBottomFunctionView");
        bottomFunctionsVisible = false;

        bottomPanelContainer.setVisibility(GONE);
        extendMenuContainer.setVisibility(GONE);
        expressionPageView.setVisibility(GONE);

        quickFunctionLayout.setVisibility(GONE);
        functionPanelLayout.setVisibility(GONE);

        if (close) {
            panelListener.onBottomPanelClosed();
        }
        resetAddIconRotation();
        panelListener.onPanelExpandChanged(false);
    }

    /**
     * Stores the product and clears productPending so setProductCardHidden can show or hide this
     * card later.
     */
    public void showProductCard(ProductModel product, ProductCardHelper.ProductTextListener productTextListener) {

        currentProduct = product;
        productPending = false;
        ProductCardHelper.INSTANCE.bindTextCard(ChatOperationPanelView.this.context, productCardView, product, productTextListener);

    }

    /**
     * Ignored while input is disabled; otherwise the id is kept for the next send and the row
     * shows the title and content.
     */
    public void showQuote(String title, String content, String quoteId) {
        if (inputDisabled) return;
        this.quoteId = quoteId;
        quoteTitleView.setText(title);
        quoteContentView.setText(content);
        quoteContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Disabling hides bn before the shared ix visibility is recomputed.
     */
    public void setSuggestEnabled(boolean isShow) {
        suggestEnabled = isShow;
        if (!isShow) {
            findViewById(R.id.bn).setVisibility(GONE);
        }
        updateMenuFunctionVisibility();
    }

    /**
     * Disabling hides Ct before the shared ix visibility is recomputed.
     */
    public void setAiEnabled(boolean isShow) {
        aiEnabled = isShow;
        if (!isShow) {
            findViewById(R.id.Ct).setVisibility(GONE);
        }
        updateMenuFunctionVisibility();
    }

    /**
     * Applies to non-buyers only: true clears inputEnabled and swaps Y3 for W3, false restores
     * them, and the send button's listener and drawable follow.
     */
    public void setSendDisabled(boolean show) {
        if (!AppConfig2.isBuyer()) {
            if (show) {
                inputEnabled = false;
                findViewById(R.id.W3).setVisibility(VISIBLE);
                findViewById(R.id.Y3).setVisibility(GONE);
            } else {
                inputEnabled = true;
                findViewById(R.id.W3).setVisibility(GONE);
                findViewById(R.id.Y3).setVisibility(VISIBLE);
            }
            updateSendButtonState();
        }
    }

    /**
     * Rebuilds the menu entries as three parallel arrays of text, icon and item ids; every removal
     * or addition touches all three with matching values so the entries stay aligned. Buyers start
     * from the config defaults and gain entries by condition, others start from a fixed list of
     * twelve and lose entries; ids in extendMenuList are removed in both cases.
     */
    public void initExtendMenu(String appId, String linkUrl, Activity activity, int[] extendMenuList) {
        ExtendMenuConfig.reset();
        // Cleared so the check below always builds a new ChatExtendMenu over the new items.
        extendMenuView = null;

        int[] textList = ExtendMenuConfig.getTextIds();
        int[] icList = ExtendMenuConfig.getIconIds();
        int[] idList = ExtendMenuConfig.getItemIds();

        if (AppConfig2.isBuyer()) {
            textList = ChatListUtils.subtractIntArrays(textList, new int[]{R.string.Ie, R.string.wo, R.string.Pd});
            icList = ChatListUtils.subtractIntArrays(icList, new int[]{R.drawable.yh, R.drawable.Lf, R.drawable.Na});
            idList = ChatListUtils.subtractIntArrays(idList, new int[]{R.id.cw, R.id.jw, R.id.Xv});

            if (StringUtils2.isNotEmpty(linkUrl)) {
                textList = ChatListUtils.concatIntArrays(textList, new int[]{R.string.Je});
                icList = ChatListUtils.concatIntArrays(icList, new int[]{R.drawable.Gc});
                idList = ChatListUtils.concatIntArrays(idList, new int[]{R.id.dw});
            }
            if (ChatListUtils.isTransactionOpen()) {
                textList = ChatListUtils.concatIntArrays(textList, new int[]{R.string.Ke});
                icList = ChatListUtils.concatIntArrays(icList, new int[]{R.drawable.jc});
                idList = ChatListUtils.concatIntArrays(idList, new int[]{R.id.ew});
            }
            ChatUserConfig user = ConfigManager.getInstance().getUserConfig();
            // Either check passes for any English locale; for example Locale.US has language en,
            // so the kw entry is added.
            if (StringUtils2.isNotNull(user) && (user.getLocale() == Locale.ENGLISH || user.getLocale().getLanguage().equals(Locale.ENGLISH.getLanguage()))) {
                textList = ChatListUtils.concatIntArrays(textList, new int[]{R.string.Ne});
                icList = ChatListUtils.concatIntArrays(icList, new int[]{R.drawable.Vi});
                idList = ChatListUtils.concatIntArrays(idList, new int[]{R.id.kw});
            }
            // Ids passed in extendMenuList are removed along with the text and icon ids
            // ExtendMenuConfig maps them to.
            if (extendMenuList != null && extendMenuList.length > 0) {
                int[] iconJson = ExtendMenuConfig.getIconIdsFor(extendMenuList);
                int[] textJson = ExtendMenuConfig.getTextIdsFor(extendMenuList);
                textList = ChatListUtils.subtractIntArrays(textList, textJson);
                icList = ChatListUtils.subtractIntArrays(icList, iconJson);
                idList = ChatListUtils.subtractIntArrays(idList, extendMenuList);
            }
            ExtendMenuConfig.setMenuItems(textList, icList, idList);
        } else {
            textList = new int[]{R.string.be, R.string.Zd, R.string.Wf, R.string.wo, R.string.Ke, R.string.Rd, R.string.Le, R.string.oe, R.string.ce, R.string.Ie, R.string.Pd, R.string.Ne};

            icList = new int[]{R.drawable.Za, R.drawable.Sa, R.drawable.mc, R.drawable.Lf, R.drawable.jc, R.drawable.hc, R.drawable.cf, R.drawable.qg, R.drawable.yi, R.drawable.yh, R.drawable.Na, R.drawable.Vi};
            idList = new int[]{R.id.aw, R.id.hw, R.id.Zv, R.id.jw, R.id.ew, R.id.Yv, R.id.fw, R.id.bw, R.id.iw, R.id.cw, R.id.Xv, R.id.kw};
            try {
                String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
                String domainUserId = MTCoreData.getDefault().getFriendDomainUserId(currentUserId, appId);
                // The assign-permission check is skipped only for a supplier user with
                // isLanguageCodeTwo true whose domain user is not their own; in every other case
                // the jw entry is removed when the permission is missing.
                if ((!ChatListUtils.isSupplierUser() || !ChatListUtils.isLanguageCodeTwo()) || ChatListUtils.isOwnDomainUser(domainUserId)) {
                    if (!AssignMsgManager.INSTANCE.hasAssignPermission()) {
                        textList = ChatListUtils.subtractIntArrays(textList, new int[]{R.string.wo});
                        icList = ChatListUtils.subtractIntArrays(icList, new int[]{R.drawable.Lf});
                        idList = ChatListUtils.subtractIntArrays(idList, new int[]{R.id.jw});
                    }
                }
                // With transactions closed the fw, ew and Yv entries are all removed.
                if (!ChatListUtils.isTransactionOpen()) {
                    textList = ChatListUtils.subtractIntArrays(textList, new int[]{R.string.Le});
                    icList = ChatListUtils.subtractIntArrays(icList, new int[]{R.drawable.cf});
                    idList = ChatListUtils.subtractIntArrays(idList, new int[]{R.id.fw});
                }
                if (!ChatListUtils.isTransactionOpen()) {
                    textList = ChatListUtils.subtractIntArrays(textList, new int[]{R.string.Ke});
                    icList = ChatListUtils.subtractIntArrays(icList, new int[]{R.drawable.jc});
                    idList = ChatListUtils.subtractIntArrays(idList, new int[]{R.id.ew});

                    textList = ChatListUtils.subtractIntArrays(textList, new int[]{R.string.Rd});
                    icList = ChatListUtils.subtractIntArrays(icList, new int[]{R.drawable.hc});
                    idList = ChatListUtils.subtractIntArrays(idList, new int[]{R.id.Yv});
                }
                if (extendMenuList != null && extendMenuList.length > 0) {
                    int[] iconJson = ExtendMenuConfig.getIconIdsFor(extendMenuList);
                    int[] textJson = ExtendMenuConfig.getTextIdsFor(extendMenuList);
                    textList = ChatListUtils.subtractIntArrays(textList, textJson);
                    icList = ChatListUtils.subtractIntArrays(icList, iconJson);
                    idList = ChatListUtils.subtractIntArrays(idList, extendMenuList);
                }
            } catch (Exception e) {
            }

            // An exception in the block above leaves whichever subtractions had already run, and
            // the arrays are still stored.
            ExtendMenuConfig.setMenuItems(textList, icList, idList);
        }
        if (extendMenuView == null) {
            ChatExtendMenu menu = new ChatExtendMenu(getContext());
            extendMenuView = menu;
            menu.setup();
        }

        if (extendMenuView instanceof View) {
            // The container is shown before its children are replaced with the new menu.
            extendMenuContainer.setVisibility(GONE);
            extendMenuContainer.setVisibility(VISIBLE);
            extendMenuContainer.removeAllViews();
            extendMenuContainer.addView((View) extendMenuView);
            // Routes each menu id to its handler: bw and kw open the two quick-message views, aw,
            // hw and Zv open media pickers behind permission checks, and the rest open settings
            // screens or forward to panelListener.
            extendMenuView.setChatExtendMenuItemClickListener(new ChatExtendMenu.MenuItemListener() {
                @Override
                public void onItemClick(int itemId, @NonNull View view) {
                    System.out.println("onChatExtendMenuItemClick itemId = " + itemId);
                    if (itemId == R.id.bw) {
                        showQuickMessage(true);
                    } else if (itemId == R.id.aw) {
                        openAlbum();
                    } else if (itemId == R.id.hw) {
                        openCamera();
                    } else if (itemId == R.id.Zv) {
                        openFilePicker();
                    } else if (itemId == R.id.iw) {
                        showTranslationSettings(true);
                    } else if (itemId == R.id.Xv) {
                        openAutoResponse();
                    } else if (itemId == R.id.cw) {
                        openRtcSetting();
                    } else if (itemId == R.id.jw) {
                        openTransferMenu();
                    } else if (itemId == R.id.fw) {
                        openFeatureMenu();
                    } else if (itemId == R.id.dw) {
                        onInquiryMenuClick(view);
                    } else if (itemId == R.id.ew) {
                        openServiceMenu();
                    } else if (itemId == R.id.Yv) {
                        openExtraServiceMenu();
                    } else if (itemId == R.id.kw) {
                        showQuickMessageContainer(true);
                    }
                }

                @Override
                public void onItemLongClick(int itemId, @NonNull View view) {
                    try {
                        // Long-pressing dw tracks the companyId and productId query parameters of
                        // linkUrl; getQueryParameter gives null for a missing one, and that null
                        // is put into the map.
                        if (itemId == R.id.dw) {
                            TrackListener trackListener = ConfigManager.getInstance().getTrackListener();
                            if (StringUtils2.isNotEmpty(linkUrl) && trackListener != null) {
                                Uri uri = Uri.parse(linkUrl);
                                String id = uri.getQueryParameter("companyId");
                                String productId = uri.getQueryParameter("productId");
                                Map<String, String> map = new HashMap<>();
                                map.put("st", "24");
                                map.put("module", "bottom_function");
                                map.put("productId", productId);
                                map.put("companyId", id);
                                trackListener.trackViewEvent(getClass().getName(), activity, view, map);
                            }
                        } else if (itemId == R.id.ew) {
                            TrackListener trackListener = ConfigManager.getInstance().getTrackListener();
                            if (trackListener != null) {
                                Map<String, String> map = new HashMap<>();
                                map.put("ele_st", "202");
                                map.put("module_name", "tm_menu");
                                trackListener.trackViewEvent(getClass().getName(), activity, view, map);
                            }
                        } else if (itemId == R.id.Yv) {
                            TrackListener trackListener = ConfigManager.getInstance().getTrackListener();
                            if (trackListener != null) {
                                Map<String, String> map = new HashMap<>();
                                map.put("ele_st", "94");
                                map.put("module_name", "tm_menu");
                                trackListener.trackViewEvent(getClass().getName(), activity, view, map);
                            }
                        } else if (itemId == R.id.jw) {
                            TrackListener trackListener = ConfigManager.getInstance().getTrackListener();
                            if (trackListener != null) {
                                Map<String, String> map = new HashMap<>();
                                map.put("ele_st", "203");
                                map.put("module_name", "tm_menu");
                                trackListener.trackViewEvent(getClass().getName(), activity, view, map);
                            }
                        }
                    } catch (Exception e) {
                        // Tracking failures are printed and do not reach the menu.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Handles the X3 tap: with the function panel showing it closes the bottom area and reports
     * closed; otherwise it reports open, hides the keyboard and shows the function panel 100 ms
     * later.
     */
    public void toggleFunctionPanel() {
        if (functionPanelLayout.getVisibility() == VISIBLE && functionPanelLayout.getVisibility() == VISIBLE) {
            hideBottomFunctionView(true);
            panelListener.onBottomPanelToggle(false);
            bottomFunctionsVisible = false;
        } else {
            panelListener.onBottomPanelToggle(true);
            bottomFunctionsVisible = true;
            ThemeUtils.hideSoftInput((ChatListActivity) context);
            inputEditText.clearFocus();
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFunctionPanel();
                    textModeLayout.setVisibility(VISIBLE);
                    voiceModeLayout.setVisibility(GONE);
                }
            }, 100);
        }
    }

    /**
     * A focused box only loses the keyboard; otherwise the bottom area is closed and
     * textModeLayout restored.
     */
    public void collapseInput(Activity activity) {
        if (inputEditText.hasFocus()) {
            ThemeUtils.hideSoftInput(activity);
            inputEditText.clearFocus();
        } else {
            hideBottomFunctionView(true);
            voiceModeLayout.setVisibility(GONE);
            textModeLayout.setVisibility(VISIBLE);
            panelListener.onBottomPanelToggle(false);
            bottomFunctionsVisible = false;
        }
    }

    /**
     * Showing only plays a 300 ms slide up from keyboardHeight while the bottom container is still
     * gone; making it visible is left to the caller. Hiding slides the panel down, then hides the
     * bottom views.
     */
    public void animateBottomPanel(boolean isShow) {

        if (isShow) {
            if (bottomPanelContainer.getVisibility() == View.GONE) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, keyboardHeight, 0);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setInterpolator(new DecelerateInterpolator());
                contentView.startAnimation(animation);
            }
        } else {
            if (bottomPanelContainer.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, keyboardHeight);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideBottomFunctionView(true);
                        TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, 0);
                        animation1.setDuration(100);
                        contentView.startAnimation(animation1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentView.startAnimation(animation);
            }
        }
    }

    /**
     * onBottomPanelClosed is sent only when the bottom area was open by flag; either way the
     * toggle is reported closed and the keyboard reopens 100 ms later.
     */
    public void closeBottomPanel() {

        if (bottomFunctionsVisible) {
            hideBottomFunctionView(true);
        } else {
            hideBottomFunctionView(false);
        }

        panelListener.onBottomPanelToggle(false);
        bottomFunctionsVisible = false;
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemeUtils.openSoftInput((ChatListActivity) context, inputEditText);
            }
        }, 100);
    }

    @Override
    public void onTextPasted(String command) {
        int index = inputEditText.getSelectionStart();
        inputEditText.getText().insert(index, EmojiHelper.spanEmojis(command));
    }

    /**
     * The recorder reached its length limit: the recording (path, seconds) is sent as on release.
     */
    @Override
    public void onProgress(String text, long timestamp) {
        System.out.println("ACTION_UP onReachMaxLenth");
        // sendVoiceMessage takes the length first and the path second, the order the ACTION_UP
        // path also uses.
        panelListener.sendVoiceMessage(timestamp, text);
    }

    /**
     * Has effect only after showProductCard and before hideProductCard.
     */
    public void setProductCardHidden(boolean hide) {
        if (!productPending && currentProduct != null) {
            if (hide) {
                ProductCardHelper.INSTANCE.hideCard(productCardView);
            } else {
                ProductCardHelper.INSTANCE.showCard(productCardView);
            }
        }
    }

    /**
     * Reloads the stored height and tells whether it still equals the 290 dp default; the focus
     * listener uses it to close an open extend menu when the box gains focus.
     */
    public boolean isDefaultKeyboardHeight() {
        String heightStr = SharedPrefsWrapper.getString(context, prefsName, "keyBoardHeight");
        if (StringUtils2.isNotEmpty(heightStr)) {
            keyboardHeight = Integer.parseInt(heightStr);
        }
        return keyboardHeight == ImageUtils.dpToPx(290);
    }

    /**
     * Joins messages sent within one timer window with a newline: hi then ok gives hi and ok on
     * two lines, and the 2-second timer restarts each time.
     */
    public void appendAiMessage(String sendMessage) {
        sendMessage = EmojiTable.convertEmoji(sendMessage);
        if (StringUtils2.isNotEmpty(pendingAiMessage)) {
            pendingAiMessage = pendingAiMessage + "\n" + sendMessage;
        } else {
            pendingAiMessage = sendMessage;
        }
        scheduleAiMessage();
    }

    /**
     * Re-shows the quick-message view only while its edit dialog is open, posted so it runs after
     * the current layout pass.
     */
    public void refreshBottomFunctionView() {
        if (quickMessageList != null && quickMessageList.isEditDialogShowing()) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("test refreshBottomFunctionView");
                    showBottomPanel(false);
                    showQuickMessage(true);
                }
            });
        }
    }

    public Editable getInputContent() {
        return inputEditText.getText();
    }

    /**
     * Returns an empty string when the box has no Editable.
     */
    public String getSafeText() {
        Editable editable = inputEditText.getText();
        return editable != null ? editable.toString() : "";
    }

    /**
     * Sends the pending AI text at once instead of waiting for the timer, and empties it so it is
     * not sent twice.
     */
    public void handleAIMessage() {
        if (StringUtils2.isNotEmpty(pendingAiMessage)) {
            Log.i("ddddd", "handleAIMessage() 开始发送AI消息 " + pendingAiMessage);
            textCallback.sendAiMessage(pendingAiMessage);
            pendingAiMessage = "";
        }
    }

    /**
     * Only acts while the bottom area is open: a shown keyboard brings back textModeLayout, a
     * hidden one voiceModeLayout.
     */
    public void onKeyboardVisibilityChanged(Boolean inputKeyboardVisible) {
        if (!bottomFunctionsVisible) {
            return;
        }
        if (inputKeyboardVisible) {
            voiceModeLayout.setVisibility(GONE);
            textModeLayout.setVisibility(VISIBLE);
        } else {
            voiceModeLayout.setVisibility(VISIBLE);
            textModeLayout.setVisibility(GONE);
        }
    }

    /**
     * Every tap is tracked and reported through onPanelClick before its id is dispatched, so even
     * Bp and Xw taps reach the listener.
     */
    @Override
    public void onClick(View viewClicked) {
        ViewClickTracker.trackViewOnClick(viewClicked);
        panelListener.onPanelClick();
        int viewId = viewClicked.getId();
        if (R.id.Bp == viewId) {
            //do nothing.
        } else if (R.id.Xw == viewId) {
            //do nothing.
        } else if (R.id.dy == viewId) {
            showTipPopup(viewClicked);
        } else if (R.id.Q3 == viewId) {
            switchKeyboardOrExpression(false);
        } else if (R.id.S3 == viewId) {
            toggleExtendMenu();
        } else if (R.id.R3 == viewId) {
            switchKeyboardOrExpression(true);
        } else if (R.id.T3 == viewId) {
            // The main box text is sent; in translate mode sendMessage reads the translate box
            // itself.
            sendMessage(inputEditText.getText().toString());
        } else if (R.id.A3 == viewId) {
            clearQuote();
        } else if (R.id.U3 == viewId) {
            onCallLayoutClick();
        } else if (R.id.X3 == viewId) {
            toggleFunctionPanel();
        } else if (R.id.P3 == viewId) {
            openAiAcceptSetting();
        } else if (R.id.c4 == viewId) {
            onIconClick();
        }
    }

    @Override
    public boolean onTouch(View pView, MotionEvent motionEvent) {
        // Only the voice button is handled; the method returns false in every case, so the
        // button's own touch handling still runs.
        if (pView.getId() == R.id.MA) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = motionEvent.getY();
                    // Recording starts only while external storage is mounted; otherwise the press
                    // does nothing.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            String[] permission;
                            // API 29 and later need only the microphone permission; older systems
                            // also ask for storage write, under request code 101.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                permission = new String[]{Manifest.permission.RECORD_AUDIO};
                            } else {
                                permission = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            }
                            if (!((ChatListActivity) context).hasPermissions(permission)) {
                                ((ChatListActivity) context).requestAppPermissions(101, permission);
                                return false;
                            }
                            ((TextView) findViewById(R.id.NA)).setText(R.string.Pn);
                            voiceButton.setBackgroundResource(R.drawable.Qb);
                            audioRecorder.startRecording(context);
                            // The panel becomes the recorder's callback, so onProgress sends the
                            // recording when the recorder hits its limit.
                            audioRecorder.setCallback(this);
                        } catch (Exception e) {
                            Log.i("RECORD_AUDIO", "onTouch: ");
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Positive when the finger moved up: a release more than 100 pixels above the
                    // press discards the recording.
                    float endY = touchStartY - motionEvent.getY();
                    voiceButton.setBackgroundResource(R.drawable.Rb);
                    ((TextView) findViewById(R.id.NA)).setText(R.string.cg);
                    if (audioRecorder != null) {
                        try {
                            audioRecorder.stopRecording();
                            if (audioRecorder.isSendable()) {
                                String mAudioAMRPath = audioRecorder.getRecordPath();
                                if (endY > 100) {
                                    File file = new File(mAudioAMRPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } else {
                                    // Recordings of 60 seconds or more are not sent here; a length
                                    // of 0 is sent as 1, so a tap-and-release still shows one
                                    // second.
                                    if (audioRecorder.getElapsedSeconds() < 60) {
                                        long time = audioRecorder.getElapsedSeconds();
                                        time = (0 == time ? 1 : time);
                                        System.out.println("ACTION_UP");
                                        panelListener.sendVoiceMessage(time, mAudioAMRPath);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Above the same 100-pixel line the volume display is turned off, signalling
                    // that release will discard.
                    endY = touchStartY - motionEvent.getY();
                    if (audioRecorder == null) {
                        return false;
                    }
                    if (endY > 100) {
                        audioRecorder.setShowVolume(false);
                    } else {
                        audioRecorder.setShowVolume(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture stops recording and deletes any sendable file, like a
                    // swipe-up release.
                    voiceButton.setBackgroundResource(R.drawable.Rb);
                    ((TextView) findViewById(R.id.NA)).setText(R.string.cg);
                    if (audioRecorder != null) {
                        try {
                            audioRecorder.cancelRecording();
                            if (audioRecorder.isSendable()) {
                                String mAudioAMRPath = audioRecorder.getRecordPath();
                                File file = new File(mAudioAMRPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Must be set before the first tap or panel change, since those paths call the listener
     * without a null check.
     */
    public void setListener(ChatEventCallback chatEventCallback) {
        panelListener = chatEventCallback;
    }

    /**
     * Stores the height as a string and sets it on all seven bottom containers without laying them
     * out again; requestPanelLayout makes the change take effect.
     */
    public void setPanelHeight(int height) {
        SharedPrefsWrapper.putString(context, prefsName, "keyBoardHeight", height + "");
        bottomPanelContainer.getLayoutParams().height = height;
        expressionPageView.getLayoutParams().height = height;
        functionPanelLayout.getLayoutParams().height = height;
        extendMenuContainer.getLayoutParams().height = height;
        quickFunctionLayout.getLayoutParams().height = height;
        quickMessageView.getLayoutParams().height = height;
        quickMessageContainer.getLayoutParams().height = height;
    }

    public void setTextCallBack(ChatTextCallback chatTextCallback) {
        textCallback = chatTextCallback;
    }

    /**
     * Posting runs showKeyboard on the view's thread, so it can be called from the Timer thread in
     * focusInputAndShowKeyboard.
     */
    public void requestShowKeyboard() {
        inputEditText.post(() -> showKeyboard());
    }

    /**
     * Package-visible so ChatPanelHandler can send it and empty it when the 2-second timer fires.
     */
    String pendingAiMessage = "";
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new ChatPanelHandler(this);
    /**
     * Shared by both edit boxes: gaining focus shows textModeLayout and resets the add icon if the
     * extend menu is open, and when the keyboard height is still the default it also closes that
     * menu.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                textModeLayout.setVisibility(VISIBLE);
                voiceModeLayout.setVisibility(GONE);
                if (bottomPanelContainer.getVisibility() == VISIBLE && extendMenuContainer.getVisibility() == VISIBLE) {
                    resetAddIconRotation();
                }

                if (isDefaultKeyboardHeight()) {
                    if (bottomPanelContainer.getVisibility() == VISIBLE && extendMenuContainer.getVisibility() == VISIBLE) {
                        hideBottomFunctionView(true);
                        resetAddIconRotation();
                    }
                }
            }
        }
    };
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateSendButtonState();
            scheduleAiMessage();

            if (TextUtils.isEmpty(getInputContent().toString().trim()) && !bottomFunctionsVisible) {
                updateBottomToggleVisibility(true);
            } else {
                updateBottomToggleVisibility(false);
            }
            updateDraftIconPosition();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Preferences file that holds the keyBoardHeight string read by initViews and
     * isDefaultKeyboardHeight.
     */
    private String prefsName = "com.zennoza.tm";
    /**
     * True while the bottom area was opened by the user; set by the open paths, cleared by every
     * close path and hideBottomFunctionView.
     */
    public boolean bottomFunctionsVisible = false;
    /**
     * Height in pixels used for every bottom container and slide animation; 290 dp until a stored
     * value replaces it.
     */
    public int keyboardHeight = ImageUtils.dpToPx(290);
    public boolean menuFunctionEnabled = false;
    public boolean suggestEnabled = false;
    public boolean aiEnabled = false;
    private ProductModel currentProduct;
    private boolean productPending = false;
    private View productCardView;
    private TranslateSettings.SendTranslateListener translateListener;
    private TranslateSettings.ReceiveTranslateListener translateStateListener;
    private TextWatcher translateTextWatcher;
    private List<LanguageType> languageTypes;
    /**
     * Set by setInputEnabled and separate from inputEnabled, which setSendDisabled sets; this one
     * blocks quoting and the draft screen.
     */
    public boolean inputDisabled = false;
    ChatTextCallback textCallback;

    /**
     * Restarts the 2-second timer: a pending code-0 message is removed first, so messages typed 1
     * second apart flush once, 2 seconds after the last.
     */
    public void scheduleAiMessage() {
        if (messageHandler != null) {
            messageHandler.removeMessages(0);
            messageHandler.sendEmptyMessageDelayed(0, 2000L);
        }
    }

    @Override
    public void onIconClick() {
        if (inputDisabled) return;
        if (inputEditText.hasFocus()) {
            ThemeUtils.hideSoftInput((ChatListActivity) context);
        }
        DraftActivity.DraftTextCallback textCallBack = new DraftActivity.DraftTextCallback() {
            @Override
            public void onSend(@NonNull String content) {
                // The draft text comes back with its emoji turned into spans, the cursor at the
                // end and the keyboard shown 500 ms later.
                inputEditText.setText(EmojiHelper.spanEmojis(EmojiHelper.translateEmoji(content)));
                inputEditText.setSelection(inputEditText.getText().length());
                inputEditText.requestFocus();
                inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThemeUtils.showSoftInput((ChatListActivity) context, inputEditText);
                    }
                }, 500);
            }

            @Override
            public void sendMsgContent(@NonNull String tm, @Nullable Function1<? super Boolean, Unit> re) {
                // A disabled send reports onInputDisabled and answers false through re; a
                // successful send answers true.
                if (!inputEnabled) {
                    if (textCallback != null) {
                        textCallback.onInputDisabled();
                    }
                    if (re != null) {
                        re.invoke(false);
                    }
                    return;
                }
                sendMessage(tm);
                if (re != null) {
                    re.invoke(true);
                }
            }

            @Override
            public void onInputChanged(@NonNull String content) {
            }
        };
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The context is cast to Activity to set the enter and exit animations.
                DraftActivity.Companion.start(context, EmojiTable.convertEmoji(inputEditText.getText().toString()), textCallBack);
                ((Activity) context).overridePendingTransition(R.anim.H0, R.anim.n0);
            }
        }, 100);
    }

    /** Read by the screen on resume: the panel asks the presenter to set it up again. */
    public boolean needRefresh = false;
    /** True while a call is going on; the screen ignores call taps then. */
    public boolean isCalling = false;

    /** Shows or hides the voice input row. */
    public void setVoiceInputVisible(boolean visible) {
        voiceInputContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The screen is hidden: a recording in progress is dropped. */
    public void pause() {
        if (audioRecorder != null) {
            try {
                audioRecorder.cancelRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The chat waits in the service queue: the user is told so. */
    public void showQueueTip() {
        ToastUtils.show(context, context.getString(R.string.p7_chat_queue_tip), 0);
    }

    /** In the message multi-select mode the input panel is hidden. */
    public void setEditMode(boolean editMode) {
        setVisibility(editMode ? GONE : VISIBLE);
    }

    /** Entering the multi-select mode closes an open bottom panel at once. */
    public void refreshEditMode(boolean editMode) {
        if (editMode) {
            // Does nothing unless the bottom container is visible.
            hideBottomPanelImmediately();
        }
    }

}
