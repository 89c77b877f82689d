/*
 * A chat-room input bar with three parts: a text box, a hold-to-talk voice recorder and an
 * expandable settings area. Typing on the supplier side with translation on waits for a pause,
 * then asks the listener to translate, and the result comes back through setTransTextResult and
 * showTransWaitView. Wheel pickers only change pending fields (language_form, language_to,
 * target_language); a confirm click writes them to RoomPrefsUtil and a cancel click leaves the
 * saved values as they were. Sends, translation requests, album, mention list and recognized
 * speech all go out through PanelViewListener. Set that listener before anyone touches the panel,
 * because most click, wheel and touch paths call it without a null check.
 */
package com.zennoza.library_room.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.airbnb.lottie.LottieAnimationView;
import com.zennoza.library_room.R;
import com.tm.support.mic.tmsupmicsdk.bean.LanguageType;
import com.zennoza.library_room.manager.RoomMeetingCloudManager;
import com.zennoza.library_room.manager.RoomMsgWatcherState;
import com.britevik.suppliers.util.DensityUtil;
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils;
import com.zennoza.library_room.util.RoomPrefsUtil;
import com.tm.support.mic.tmsupmicsdk.utils.LocaleUtils;
import com.zennoza.library_room.util.record.RecordListener;
import com.zennoza.library_room.util.record.RoomAudioRecorder;
import com.zennoza.library_room.view.scrollChoice.wheelPicker.NewWheelPicker;
import com.zennoza.tm.tminner.AppConfig2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

import callback.PanelViewListener;
import callback.RtcRoomEventDelegate;

/**
 * Chat input panel for a room. Buyer and supplier mode, read from AppConfig2.isBuyerMode(),
 * change the labels, icons and defaults, and only the supplier side has text translation. Settings
 * are kept in RoomPrefsUtil group "chat_room_LanguageType" under the keys isOpenTrans,
 * isAcceptTrans, Language_from, Language_to, accept_target_language and audio_source_language. The
 * switches hold "isOpen" or "isClose". Inside functionBottomViewlin, the function grid and the
 * trans, language, audio and target-language sub-panels are shown one at a time.
 */
public class RoomChatBottomPanelView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, RoomTMEditText.IClipCallback, RecordListener {
    /**
     * Outer container for every bottom sub-panel. Its visibility alone tells closeBottomFun and
     * showViewFunctionPicture whether any panel is open.
     */
    private LinearLayout functionBottomViewlin;
    /**
     * Grid of picture, audio and translation entries. refreshBottomFunctionView shows it and the
     * sub-panel helpers hide it.
     */
    private LinearLayout functionBottomView;
    /**
     * Translation settings sub-panel, holding the real-time toggle and the accept-language row.
     * Only refreshBottomTransSetting makes it visible.
     */
    private LinearLayout functionBottomLlTransLin;
    private LinearLayout functionBottomLlLanguageLin;
    private LinearLayout functionBottomLlAudioLin;
    /**
     * One target-language picker panel shared by two choices: the accept-target language and the
     * audio source language. Which one it edits depends on flag.
     */
    private LinearLayout functionBottomLlTargetLanguageLin;
    private RelativeLayout functionBottomLlAdd;
    private RelativeLayout functionBottomLlSend;
    private LinearLayout functionBottomPic;
    private LinearLayout functionBottomAudio;
    private LinearLayout functionBottomTrans;
    private LinearLayout linear_spinner;
    private ImageView rtc_room_spinner_iv;
    private TextView rtc_room_username_tv;
    /**
     * Add/close icon. It shows the close drawable while the function grid is being opened and an
     * open drawable for the current mode whenever the panel is hidden.
     */
    public ImageView functionBtn;
    private LinearLayout trans_chatting_bottom_lin;
    private RelativeLayout language_setting_for_room;
    private RelativeLayout tm_real_time_language_lin;
    private RelativeLayout tm_trans_target_language_tv;
    private LinearLayout rtc_room_show_lin;
    private TextView source_language_name;
    private TextView target_language_name;
    /**
     * Translated text of the current input. sendMsg sends it together with the original when
     * translation is on and this field is not empty.
     */
    public EditText  mTransText;
    /**
     * True while the mention-user list is meant to be visible. updateUserListStatus flips it and
     * disMissPopwindow resets it.
     */
    private boolean isShowUserList = false;
    public RoomTMEditText roomTmEditText;
    private LinearLayout tm_send_and_showcase;
    //下半部分，语言选择
    private NewWheelPicker scroll_choice_to;
    private NewWheelPicker scroll_choice_from;
    private TextView  languageSttingSuccess;
    private TextView functionTransLlSend;
    /**
     * "To" choices for the language picker. initLanguageToData rebuilds this list each time the
     * "from" code changes, so the wheel's indices refer to whichever list was built last.
     */
    private List<LanguageType> languageTypeList_to;
    private List<LanguageType> languageTypeList_from;
    /**
     * Pending "from" and "to" codes from the wheels. They reach prefs only in
     * saveAndRefreashLanguageStatus. They start as "zh" and "en", and initLanguageStatus overrides
     * them with any saved non-empty values.
     */
    private String language_form = "zh";
    private String language_to = "en";
    /**
     * Set to false when a translation request starts and back to true by showTransWaitView(false).
     * While it is false, sendMsg refuses to send in translation mode and shows a toast.
     */
    private boolean isCompleteTrans = true;
    //下半部分，语音选择
    private LinearLayout mAudioTargetLin;
    private NewWheelPicker scroll_choice_target;
    private TextView  target_language_setting_success;
    private ToggleButton accept_language_setting_btn;
    /**
     * Pending code from the shared target wheel. Its meaning depends on flag: with the accept flag
     * it is saved as accept_target_language, with the audio flag as audio_source_language.
     */
    private String target_language = "";
    /**
     * Lists for the shared target wheel. initData fills both per mode: English names and labels
     * for buyers, the same Chinese-labelled list for suppliers.
     */
    private List<LanguageType> acceptTargetLanguageAll;
    private List<LanguageType> audioSourceLanguageTypesAll;
    //下半部分，录音
    private Button mRecordTv;
    private TextView mRecordTextTv;
    private TextView mRecordTimeTv;
    //下半部分，翻译设置
    private ToggleButton toggleButton;

    /**
     * Recorder obtained from RoomAudioRecorder.getInstance(). This view passes itself to
     * prepareRecording as the RecordListener, so recording callbacks arrive in onRecording,
     * onRecordEnd and onRecordTooShort.
     */
    private RoomAudioRecorder mRoomAudioUtils;
    /**
     * Last recognized speech text. When speech fills the input box, the debounced handler compares
     * against it and skips asking for a translation that setAudioTransResult already supplied.
     */
    private String mAudioToText = "";
    private PanelViewListener panelViewListener;
    //底部，加载
    private LottieAnimationView animationView;
    private LottieAnimationView transAnimationView;
    private RoomMeetingCloudManager tMRtcCloudManager;
    /**
     * Which choice the shared target panel is editing, either acceptLanguageFlag or
     * audioSourceLanguageFlag. It starts empty, so the panel's confirm and cancel clicks do
     * nothing until the accept row or audio_target_lin has been tapped.
     */
    private String flag = "";
    private String acceptLanguageFlag = "accept_language_setting";
    private String audioSourceLanguageFlag = "audio_source_language_setting";
    /**
     * Records whether the function grid was open when the language picker opened. Closing the
     * picker returns to the grid when this is true and hides the whole panel when it is false.
     */
    private boolean isShowBottomPanel = false;
    private RtcRoomEventDelegate tmRtcRoomEventDelegate;
    private Context mContext;

    /**
     * Every constructor runs initView, initData and initListener in that order. initData and
     * initListener dereference the views that initView looks up, so the order cannot change.
     */
    public RoomChatBottomPanelView(Context context) {
        super(context);
        initView(context);
        initData();
        initListener();
    }

    public RoomChatBottomPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
        initListener();
    }

    public RoomChatBottomPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
        initListener();
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.tm_room_chat_operation_panel_layout, this, true);
        functionBottomViewlin = (LinearLayout) findViewById(R.id.tm_rtc_room_chat_bottom_function_ll);
        functionBottomView = (LinearLayout) findViewById(R.id.tm_rtc_room_chat_bottom_function_view);
        functionBottomLlTransLin = (LinearLayout) findViewById(R.id.tm_rtc_room_chat_bottom_function_trans_lin);
        functionBottomLlLanguageLin = (LinearLayout) findViewById(R.id.tm_rtc_room_chat_bottom_function_language_lin);
        functionBottomLlAdd = (RelativeLayout) findViewById(R.id.chatting_bottom_function_ll_add_for_room);
        functionBottomLlSend = (RelativeLayout) findViewById(R.id.chatting_bottom_function_ll_send_for_room);
        functionBottomLlAudioLin = (LinearLayout) findViewById(R.id.tm_rtc_room_chat_bottom_function_Audio_lin);
        functionBottomLlTargetLanguageLin = (LinearLayout) findViewById(R.id.tm_rtc_room_chat_bottom_function_target_language_lin);

        //实时翻译语言
        tm_real_time_language_lin= (RelativeLayout) findViewById(R.id.tm_real_time_language_lin);

        tm_trans_target_language_tv= (RelativeLayout) findViewById(R.id.rtc_room_chat_change_accept_language);
        scroll_choice_target = (NewWheelPicker) findViewById(R.id.rtc_room_scroll_choice_target_language);
        target_language_setting_success= (TextView) findViewById(R.id.rtc_room_target_language_setting_success);
        accept_language_setting_btn= (ToggleButton) findViewById(R.id.tm_trans_accept_language_setting);
        toggleButton = (ToggleButton) findViewById(R.id.tm_rtc_room_trans_toggle_button_setting);
        functionBottomPic = (LinearLayout) findViewById(R.id.rtc_room_bottom_function_ll_pic);
        functionBottomAudio = (LinearLayout) findViewById(R.id.rtc_room_bottom_function_ll_audio);
        functionBottomTrans = (LinearLayout) findViewById(R.id.rtc_room_bottom_function_ll_trans);
        //录音
        mRecordTv = (Button) findViewById(R.id.tv_record);
        mRecordTextTv = (TextView) findViewById(R.id.tv_record_text);
        mRecordTimeTv = (TextView) findViewById(R.id.tv_record_time_text);
        mAudioTargetLin= (LinearLayout) findViewById(R.id.audio_target_lin);
        //语言选择
        scroll_choice_from = (NewWheelPicker) findViewById(R.id.rtc_room_scroll_choice_from);
        scroll_choice_to = (NewWheelPicker) findViewById(R.id.rtc_room_scroll_choice_to);
        languageSttingSuccess= (TextView) findViewById(R.id.rtc_room_language_setting_success);
        roomTmEditText = (RoomTMEditText) findViewById(R.id.room_chatting_bottom_function_content);
        tm_send_and_showcase = (LinearLayout) findViewById(R.id.tm_send_and_showcase);
        linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
        rtc_room_spinner_iv = (ImageView) findViewById(R.id.rtc_room_spinner_iv);
        rtc_room_username_tv = (TextView) findViewById(R.id.rtc_room_username_tv);
        functionBtn = (ImageView) findViewById(R.id.chatting_bottom_function_iv_add_for_room);

        trans_chatting_bottom_lin = (LinearLayout) findViewById(R.id.tm_view_trans_chatting_bottom_lin_for_room);
        language_setting_for_room = (RelativeLayout) findViewById(R.id.rtc_room_chat_language_setting);
        source_language_name = (TextView) findViewById(R.id.source_language_name);
        target_language_name = (TextView) findViewById(R.id.target_language_name);
        mTransText = (EditText) findViewById(R.id.rtc_room_chat_bottom_trans_et_content);
        //动图
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);

        transAnimationView = (LottieAnimationView) findViewById(R.id.rtc_room_trans_wait_image);
        // The waiting animation is assigned once here. showTransWaitView only starts and stops it.
        transAnimationView.setAnimation("rtc_trans_ing.json");
        functionTransLlSend = (TextView) findViewById(R.id.supplier_send_tv);
        rtc_room_show_lin = (LinearLayout) findViewById(R.id.rtc_room_show_lin);

    }

    private void initData() {
        // The cloud manager may be null. The recording code checks for null before muting or
        // unmuting local audio around a recording.
        tMRtcCloudManager=RoomMsgWatcherState.getInstance().gettMRtcCloudManager();
        mRoomAudioUtils=RoomAudioRecorder.getInstance();
        // The recorder is a shared singleton, and each new panel re-initializes it with its own
        // context.
        mRoomAudioUtils.init(mContext);
        // Both text fields are capped at 500 characters. For example, with 490 characters already
        // present, a 20-character insert keeps only the first 10.
        roomTmEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
        mTransText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
        ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setAlpha(0.5f);
        // Buyer setup: red accents, no text translation row and no real-time language row, and
        // buyer-specific strings on the accept and target panels.
        if (AppConfig2.isBuyerMode()) {
            functionBtn.setImageResource(R.drawable.tm_room_open_button_buyer);

            ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setTextColor(getResources().getColor(R.color.tm_color_e64545));
            trans_chatting_bottom_lin.setVisibility(GONE);
            tm_real_time_language_lin.setVisibility(GONE);

            // Seeds the buyer's audio source language from the device locale ("zh" for a Chinese
            // locale, otherwise "en"), and only when nothing is saved, so an earlier choice
            // survives.
            if (StringUtils2.isEmpty(RoomPrefsUtil.getString(mContext, "chat_room_LanguageType", "audio_source_language"))) {
                if (LocaleUtils.isChineseLocale()){
                    RoomPrefsUtil.putString(mContext, "chat_room_LanguageType", "audio_source_language", "zh");
                }else{
                    RoomPrefsUtil.putString(mContext, "chat_room_LanguageType","audio_source_language","en");
                }
            }
            // The accept-target language gets the same locale-based default, again only when it is
            // empty.
            if (StringUtils2.isEmpty(RoomPrefsUtil.getString(mContext, "chat_room_LanguageType", "accept_target_language"))) {
                if (LocaleUtils.isChineseLocale()){
                    RoomPrefsUtil.putString(mContext, "chat_room_LanguageType", "accept_target_language", "zh");
                }else{
                    RoomPrefsUtil.putString(mContext, "chat_room_LanguageType","accept_target_language","en");
                }
            }
            acceptTargetLanguageAll = LanguageUtils.allLanguagesEnglishNames();
            audioSourceLanguageTypesAll = LanguageUtils.allLanguagesEnglishLabels();
            ((TextView)findViewById(R.id.rtc_room_target_language_setting_success)).setTextColor(getResources().getColor(R.color.tm_color_e64545));
            accept_language_setting_btn.setBackgroundResource(R.drawable.tm_room_trans_slider_btn_buyer);

            ((TextView)findViewById(R.id.trans_accept_language_name)).setText(R.string.tm_rtc_function_trans_auto_detect_buyer);
            ((TextView)findViewById(R.id.function_trans_accept)).setText(R.string.tm_room_rtc_function_trans_accept_buyer);
            ((TextView)findViewById(R.id.rtc_room_target_language_setting_cancel)).setText(R.string.tm_change_language_cancel_buyer);
            ((TextView)findViewById(R.id.rtc_room_target_language_setting_success)).setText(R.string.tm_room_change_language_success_buyer);
        } else {
            // Supplier setup. While translation is on, the plain send label is hidden and the
            // supplier_send_tv control sends instead; both of them call sendMsg.
            if("isOpen".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isOpenTrans"))){
                ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setVisibility(GONE);
            }else{
                ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setVisibility(VISIBLE);
            }
            ((TextView)findViewById(R.id.trans_accept_language_name)).setText(R.string.tm_rtc_function_trans_auto_detect);
            ((TextView)findViewById(R.id.function_trans_accept)).setText(R.string.tm_room_rtc_function_trans_accept);
            ((TextView)findViewById(R.id.rtc_room_target_language_setting_cancel)).setText(R.string.tm_change_language_cancel);
            ((TextView)findViewById(R.id.rtc_room_target_language_setting_success)).setText(R.string.tm_room_change_language_success);
            ((TextView)findViewById(R.id.supplier_send_tv)).setAlpha(0.5f);
            functionBtn.setImageResource(R.drawable.tm_room_open_button);
            ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setTextColor(getResources().getColor(R.color.tm_color_008df2));
            tm_real_time_language_lin.setVisibility(VISIBLE);
            accept_language_setting_btn.setBackgroundResource(R.drawable.tm_room_trans_slider_btn_spl);

            // Shows the translation row and loads the language wheels if translation was left on;
            // otherwise the row is hidden.
            initTransSettingStatus();
            // Unlike the buyer side, the supplier's default audio source is always "zh", whatever
            // the locale.
            if (StringUtils2.isEmpty(RoomPrefsUtil.getString(mContext, "chat_room_LanguageType", "audio_source_language"))) {
                RoomPrefsUtil.putString(mContext, "chat_room_LanguageType","audio_source_language","zh");
            }
            acceptTargetLanguageAll = LanguageUtils.chineseLabelledLanguagesAlt();
            audioSourceLanguageTypesAll = LanguageUtils.chineseLabelledLanguagesAlt();
            ((TextView)findViewById(R.id.rtc_room_target_language_setting_success)).setTextColor(getResources().getColor(R.color.tm_color_48A1E5));
            // Disables the translation field while it is empty. It is enabled again when a
            // translation is written into it.
            refreshTransSendState();
        }
    }

    /**
     * One onClick dispatches on view id for all clickable children. onTouch handles the two text
     * fields and the record button.
     */
    private void initListener() {
        linear_spinner.setOnClickListener(this);
        // Touching either text field only asks the listener to scroll the message list to the
        // bottom. onTouch returns false, so focus and cursor handling still happen normally.
        roomTmEditText.setOnTouchListener(this);
        language_setting_for_room.setOnClickListener(this);
        roomTmEditText.addTextChangedListener(textWatcher);
        roomTmEditText.setCallBack(this);
        functionBottomLlSend.setOnClickListener(this);
        functionBottomLlAdd.setOnClickListener(this);
        roomTmEditText.setOnFocusChangeListener(onFocusChangeListener);
        functionBottomPic.setOnClickListener(this);
        functionBottomAudio.setOnClickListener(this);
        functionBottomTrans.setOnClickListener(this);
        mRecordTv.setOnTouchListener(this);
        languageSttingSuccess.setOnClickListener(this);

        // This listener is set unconditionally here, but refreashRealTimeAcceptStatus later
        // removes or restores it depending on isAcceptTrans.
        tm_trans_target_language_tv.setOnClickListener(this);
        target_language_setting_success.setOnClickListener(this);

        toggleButton.setOnClickListener(this);
        accept_language_setting_btn.setOnClickListener(this);
        mAudioTargetLin.setOnClickListener(this);
        ((TextView)findViewById(R.id.rtc_room_target_language_setting_cancel)).setOnClickListener(this);
        ((TextView)findViewById(R.id.rtc_room_language_setting_cancel)).setOnClickListener(this);
        functionTransLlSend.setOnClickListener(this);
        mTransText.setOnFocusChangeListener(onTransTextFocusChangeListener);
        mTransText.addTextChangedListener(transTextWatcher);
        mTransText.setOnTouchListener(this);
        tm_send_and_showcase.setOnClickListener(this);
        rtc_room_show_lin.setOnClickListener(this);
        // Tapping this area only hides the keyboard and clears focus from both fields; it leaves
        // the bottom panel as it is.
        findViewById(R.id.relative_lin).setOnClickListener(this);
    }

    /**
     * Runs only from supplier setup. It reads the saved switch, and when translation is on it
     * fills the labels from prefs and builds the wheels ahead of time.
     */
    private void initTransSettingStatus(){
        if ("isOpen".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isOpenTrans"))){
            initLanguageStatus();
            trans_chatting_bottom_lin.setVisibility(VISIBLE);
            initScrollChioceData();
        }else{
            trans_chatting_bottom_lin.setVisibility(GONE);
        }
    }

    /**
     * Syncs the translation toggle to the saved switch. If the key holds neither "isOpen" nor
     * "isClose", the toggle keeps its current state. The accept row is redrawn in both modes.
     */
    private void initBottomTransSettingStatus(){
        if (!AppConfig2.isBuyerMode()){
            String transSetingStatus=RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isOpenTrans");
            if ("isClose".equals(transSetingStatus)){
                toggleButton.setChecked(false);
            }else if ("isOpen".equals(transSetingStatus)){
                toggleButton.setChecked(true);
            }
        }
        refreashRealTimeAcceptStatus();
    }

    /**
     * Supplier only. It swaps the grid for the language picker and rebuilds the wheels from prefs
     * each time, so unconfirmed wheel picks from an earlier visit are lost.
     */
    private void initBottomLanguageSetting(){
        if (!AppConfig2.isBuyerMode()){
            functionBottomViewlin.setVisibility(VISIBLE);
            functionBottomView.setVisibility(GONE);
            functionBottomLlTransLin.setVisibility(GONE);
            functionBottomLlLanguageLin.setVisibility(VISIBLE);
            initScrollChioceData();
            panelViewListener.smoothToBottom();
        }
    }

    private void initBottomAudioSettingStatus(){
        refreashAudioPanelStatus();
    }

    /**
     * Opens the shared target panel in accept-target mode. Only the translation sub-panel is
     * hidden here. The wheel is preselected from the saved accept_target_language.
     */
    private void initBottomTargetLanguageSetting(){
        functionBottomViewlin.setVisibility(VISIBLE);
        functionBottomLlTransLin.setVisibility(GONE);
        functionBottomLlTargetLanguageLin.setVisibility(VISIBLE);
        initAcceptTargetLanguageToData(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","accept_target_language"));
        panelViewListener.smoothToBottom();
    }

    /**
     * Puts the audio panel back in its idle hold-to-talk state and shows the saved source language
     * as "Name(code)". For example, code "zh" whose list entry is named N shows "N(zh)". A code
     * missing from the list leaves the label unchanged.
     */
    private void refreashAudioPanelStatus(){
        if (AppConfig2.isBuyerMode()) {
            initAudioStatus(getResources().getString(R.string.tm_rtc_hold_to_talk_buyer));
        } else {
            initAudioStatus(getResources().getString(R.string.tm_rtc_hold_to_talk));
        }
        String audioSourceLanguage =RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","audio_source_language");
        if (StringUtils2.isNotEmpty(audioSourceLanguage)){
            int index = LanguageUtils.indexOfLanguageOrMinusOne(audioSourceLanguageTypesAll, audioSourceLanguage);
            if (index != -1) {
                LanguageType languageType = audioSourceLanguageTypesAll.get(index);
                ((TextView)findViewById(R.id.audio_target_name)).setText(languageType.getLanguageName()+"("+audioSourceLanguage+")");
            }
        }
    }

    /**
     * Swaps the audio panel for the shared target panel in audio-source mode, preselecting the
     * saved audio_source_language.
     */
    private void initBottomAudioSourceLanguageSetting() {
        functionBottomViewlin.setVisibility(VISIBLE);
        functionBottomLlAudioLin.setVisibility(GONE);
        functionBottomLlTargetLanguageLin.setVisibility(VISIBLE);
        initAudioTargetLanguageToData(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","audio_source_language"));
        panelViewListener.smoothToBottom();
    }

    /**
     * Closes the language picker without writing prefs. If the grid was open before the picker, it
     * returns there; otherwise the panel is hidden. The labels are then set from the current
     * language_form and language_to fields.
     */
    public void cancelLanguageStatus() {
        if (!AppConfig2.isBuyerMode()) {
            if (functionBottomLlLanguageLin.getVisibility() == VISIBLE) {
                if (isShowBottomPanel) {
                    closeBottomLanguageSetting();
                } else {
                    if (AppConfig2.isBuyerMode()) {
                        functionBtn.setImageResource(R.drawable.tm_room_open_button_buyer);
                    } else {
                        functionBtn.setImageResource(R.drawable.tm_room_open_button);
                    }
                    hideBottomFunctionView();
                }
            }
            setLanguageStatus(language_form, language_to);
        }
    }

    /**
     * Clearing the input fires textWatcher. With translation on, this clears the translation and
     * posts an empty key, which the handler ignores.
     */
    public void onDestroy() {
        mTransText.setText("");
        roomTmEditText.setText("");
    }

    /**
     * Reacts to the translation switch. "isClose" hides the row. "isOpen" shows it, clears any old
     * translation and reloads the labels from prefs.
     */
    public void refreashTransSetingStatus() {
        if (!AppConfig2.isBuyerMode()){
            if ("isClose".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isOpenTrans"))){
                trans_chatting_bottom_lin.setVisibility(GONE);
            }else if ("isOpen".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isOpenTrans"))){
                trans_chatting_bottom_lin.setVisibility(VISIBLE);
                mTransText.setText("");
                initLanguageStatus();
            }
        }
    }

    /**
     * Confirm path for the language picker. It closes the picker the same way cancelLanguageStatus
     * does, then saves both pending codes and shows them in the labels.
     */
    public void saveAndRefreashLanguageStatus() {
        if (!AppConfig2.isBuyerMode()){
            if (functionBottomLlLanguageLin.getVisibility() == VISIBLE) {
                if (isShowBottomPanel) {
                    closeBottomLanguageSetting();
                } else {
                    if (AppConfig2.isBuyerMode()) {
                        functionBtn.setImageResource(R.drawable.tm_room_open_button_buyer);
                    } else {
                        functionBtn.setImageResource(R.drawable.tm_room_open_button);
                    }
                    hideBottomFunctionView();
                }
            }
            RoomPrefsUtil.putString(mContext, "chat_room_LanguageType", "Language_from", language_form);
            RoomPrefsUtil.putString(mContext, "chat_room_LanguageType", "Language_to", language_to);
            setLanguageStatus(language_form, language_to);
        }
    }

    /**
     * Order matters here. The "from" wheel is filled and set to 0, then both listeners are
     * attached, then the "to" list is built from the saved "from" code. refreshLanguageStatus then
     * moves both wheels to the saved positions.
     */
    private void initScrollChioceData() {
        // Starts as an empty list so it is not null. initLanguageToData below replaces it with the
        // list for the saved "from" code.
        languageTypeList_to = new ArrayList<>();
        languageTypeList_from = LanguageUtils.basicLanguages();
        scroll_choice_from.setData(languageTypeList_from);
        scroll_choice_from.setSelectedItemPosition(0);
        // Changing the "from" wheel rebuilds the "to" list and resets the "to" choice to that
        // list's first entry.
        scroll_choice_from.setOnItemSelectedListener(new NewWheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(NewWheelPicker picker, Object data, int position) {
                LanguageType languageType = languageTypeList_from.get(position);
                language_form=languageType.getLanguageCode();
                initLanguageToData(language_form);
            }
        });
        scroll_choice_to.setOnItemSelectedListener(new NewWheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(NewWheelPicker picker, Object data, int position) {
                LanguageType languageType = languageTypeList_to.get(position);
                language_to=languageType.getLanguageCode();
            }
        });
        initLanguageToData(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","Language_from"));
        refreshLanguageStatus();
    }

    /**
     * Supplier only. It moves both wheels to the saved codes and copies them into the pending
     * fields. A "to" code that is not in the current "to" list, or is empty, falls back to
     * position 0 and that entry's code.
     */
    public void refreshLanguageStatus() {
        if (!AppConfig2.isBuyerMode()){
            String LanguageForm=RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","Language_from");
            String LanguageTo=RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","Language_to");

            if (StringUtils2.isNotEmpty(LanguageForm)){
                int index=LanguageUtils.indexOfLanguageOrZero(languageTypeList_from,LanguageForm);
                scroll_choice_from.setSelectedItemPosition(index);
                language_form=LanguageForm;
            }else{
                scroll_choice_from.setSelectedItemPosition(0);
                language_form=languageTypeList_from.get(0).getLanguageCode();
            }

            if (StringUtils2.isNotEmpty(LanguageTo)){
                int index=LanguageUtils.indexOfLanguageOrMinusOne(languageTypeList_to,LanguageTo);
                if (index==-1){
                    scroll_choice_to.setSelectedItemPosition(0);
                    language_to=languageTypeList_to.get(0).getLanguageCode();
                }else{
                    scroll_choice_to.setSelectedItemPosition(index);
                    language_to=LanguageTo;
                }
            }else{
                scroll_choice_to.setSelectedItemPosition(0);
                language_to=languageTypeList_to.get(0).getLanguageCode();
            }
            setLanguageStatus(language_form,language_to);
        }
    }

    /**
     * Cancel path for the accept-target picker. It returns to the translation sub-panel and
     * redraws the accept row from prefs, so the unsaved target_language is ignored.
     */
    public void cancelAcceptLanguageSetting() {
        if (functionBottomLlTargetLanguageLin.getVisibility() == VISIBLE) {
            refreshBottomTransSetting();
        }
        refreashRealTimeAcceptStatus();
    }

    /**
     * Confirm path for the accept-target picker. target_language is written before the accept row
     * is redrawn, so the row shows the new choice.
     */
    public void saveAndRefreashAcceptTargetLanguage() {
        if (functionBottomLlTargetLanguageLin.getVisibility() == VISIBLE) {
            refreshBottomTransSetting();
        }
        RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","accept_target_language",target_language);
        refreashRealTimeAcceptStatus();
    }

    /**
     * Confirm path for the audio-source picker. Suppliers also copy the new code into
     * Language_from unless it equals Language_to. For example, with Language_to "en", picking "en"
     * leaves Language_from alone, while picking "zh" saves "zh" and refreshes the labels if
     * translation is on.
     */
    public void saveAndRefreashAudioSourceLanguage() {
        RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","audio_source_language",target_language);
        if (functionBottomLlTargetLanguageLin.getVisibility() == VISIBLE) {
            refreshBottomAudioStatus();
            initBottomAudioSettingStatus();
        }
        if (!AppConfig2.isBuyerMode()){
            //如果从： 跟外语一样
            if (RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","Language_to").equals(target_language)){
                return;
            }
            RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","Language_from", target_language);
            //实时翻译开启
            if ("isOpen".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isOpenTrans"))){
                initLanguageStatus();
            }
        }

    }

    /**
     * Cancel path for the audio-source picker. It returns to the audio panel in its idle state
     * without saving target_language.
     */
    public void cancelAudioLanguageSetting() {
        if (functionBottomLlTargetLanguageLin.getVisibility() == VISIBLE) {
            refreshBottomAudioStatus();
            initBottomAudioSettingStatus();
        }
    }

    /**
     * Redraws the accept-translation row. "isClose" greys the row and removes its click listener
     * so the picker cannot open. "isOpen" restores the colours and the listener. Any other value
     * leaves both unchanged. The label then shows the saved accept code, or a per-mode default
     * when the code is missing or not in the list.
     */
    public void refreashRealTimeAcceptStatus(){
        if ("isClose".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isAcceptTrans"))){
            ((TextView)findViewById(R.id.trans_accept_language_name)).setTextColor(getResources().getColor(R.color.tm_color_B3B3B3));
            ((TextView)findViewById(R.id.trans_name_accept_tv)).setTextColor(getResources().getColor(R.color.tm_color_B3B3B3));
            ((ImageView)findViewById(R.id.trans_choose_language_iv)).setImageResource(R.drawable.tm_room_un_accept_expand_iv);
            ((ImageView)findViewById(R.id.trans_language_change_iv)).setImageResource(R.drawable.tm_room_un_accept_iv);
            accept_language_setting_btn.setChecked(false);
            tm_trans_target_language_tv.setOnClickListener(null);
        }else if ("isOpen".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isAcceptTrans"))){
            ((TextView)findViewById(R.id.trans_accept_language_name)).setTextColor(getResources().getColor(R.color.tm_color_222222));
            ((TextView)findViewById(R.id.trans_name_accept_tv)).setTextColor(getResources().getColor(R.color.tm_color_222222));
            if (!AppConfig2.isBuyerMode()){
                ((ImageView)findViewById(R.id.trans_choose_language_iv)).setImageResource(R.drawable.tm_room_accept_expand_iv);
            }else{
                ((ImageView)findViewById(R.id.trans_choose_language_iv)).setImageResource(R.drawable.tm_room_accept_expand_iv_buyer);
            }

            ((ImageView)findViewById(R.id.trans_language_change_iv)).setImageResource(R.drawable.tm_room_accept_iv);
            accept_language_setting_btn.setChecked(true);
            tm_trans_target_language_tv.setOnClickListener(this);
        }

        // For example, a saved code "en" at index i of acceptTargetLanguageAll shows that entry's
        // name followed by "(en)".
        String acceptTargetLanguage =RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","accept_target_language");
        if (StringUtils2.isNotEmpty(acceptTargetLanguage)){
            int index = LanguageUtils.indexOfLanguageOrMinusOne(acceptTargetLanguageAll, acceptTargetLanguage);
            if (index != -1) {
                LanguageType languageType = acceptTargetLanguageAll.get(index);
                ((TextView)findViewById(R.id.trans_name_accept_tv)).setText(languageType.getLanguageName()+"("+acceptTargetLanguage+")");
            }else{
                if (!AppConfig2.isBuyerMode()){
                    ((TextView)findViewById(R.id.trans_name_accept_tv)).setText("中文(zh)");
                }else{
                    ((TextView)findViewById(R.id.trans_name_accept_tv)).setText("English(en)");
                }
            }
        }else{
            if (!AppConfig2.isBuyerMode()){
                ((TextView)findViewById(R.id.trans_name_accept_tv)).setText("中文(zh)");
            }else{
                ((TextView)findViewById(R.id.trans_name_accept_tv)).setText("English(en)");
            }
        }

    }


    /**
     * Dispatches every click by view id. The analytics call at the end runs after any branch,
     * including ids that match nothing.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.chatting_bottom_function_ll_add_for_room) {
            // The add button toggles the function grid open or closed.
            showViewFunctionPicture();
        } else if (vId == R.id.rtc_room_bottom_function_ll_pic) {
            panelViewListener.onOpenAlbum();
        } else if (vId == R.id.rtc_room_bottom_function_ll_audio) {
            // The panel is shown first, then reset to its idle hold-to-talk state with the current
            // source label.
            refreshBottomAudioStatus();
            initBottomAudioSettingStatus();
        } else if (vId == R.id.rtc_room_bottom_function_ll_trans) {
            refreshBottomTransSetting();
            initBottomTransSettingStatus();
        } else if (vId == R.id.supplier_send_tv) {
            // Both send controls share sendMsg. Afterwards the record prompt is reset, but only if
            // the audio panel is visible.
            sendMsg();
            onRefreshAudioStatus();
        } else if (vId == R.id.chatting_bottom_function_ll_send_for_room) {
            sendMsg();
            onRefreshAudioStatus();
        } else if (vId == R.id.tm_send_and_showcase) {
            panelViewListener.onAlertShowCase();
        }else if(vId == R.id.linear_spinner){
            updateUserListStatus();
        }else if(vId == R.id.rtc_room_chat_language_setting){
            refreshBottomLanguageSetting();
        }else if(vId == R.id.rtc_room_language_setting_success){
            // After saving the new language pair, the current input is submitted for translation
            // again so the translation matches the new pair.
            saveAndRefreashLanguageStatus();
            onTextTransEvent();
        }else if(vId == R.id.rtc_room_chat_change_accept_language){
            // The accept-language row opens the picker only while accept translation is on. Its
            // listener is also removed while it is off.
            if ("isOpen".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isAcceptTrans"))){
                flag=acceptLanguageFlag;
                initBottomTargetLanguageSetting();
            }
        }else if(vId == R.id.rtc_room_target_language_setting_success){
            // The shared confirm button saves according to flag. With an empty flag nothing
            // happens.
            if (flag.equals(acceptLanguageFlag)){
                saveAndRefreashAcceptTargetLanguage();
            }else if(flag.equals(audioSourceLanguageFlag)){
                saveAndRefreashAudioSourceLanguage();
            }
        }else if(vId == R.id.tm_rtc_room_trans_toggle_button_setting){
            // A ToggleButton flips its checked state before onClick runs, so isChecked here
            // already reflects the new position.
            if (toggleButton.isChecked()){
                ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setVisibility(GONE);
                RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","isOpenTrans","isOpen");
                // Seeds the default zh→en pair before refreashTransSetingStatus reads the pair
                // back from prefs.
                initOpenTransStatus();
            }else{
                ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setVisibility(VISIBLE);
                RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","isOpenTrans","isClose");
            }
            refreashTransSetingStatus();
        }else if(vId == R.id.tm_trans_accept_language_setting){
            // Turning accept translation on also seeds a default target ("en" for buyers, "zh" for
            // suppliers) when none is saved yet.
            if (accept_language_setting_btn.isChecked()){
                RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","isAcceptTrans","isOpen");
                if (StringUtils2.isEmpty(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","accept_target_language"))){
                    if (AppConfig2.isBuyerMode()){
                        RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","accept_target_language","en");
                    }else{
                        RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","accept_target_language","zh");
                    }
                }
            }else{
                RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","isAcceptTrans","isClose");
            }
            refreashRealTimeAcceptStatus();
        }else if(vId == R.id.audio_target_lin){
            // Marks the shared target panel as editing the audio source language before opening
            // it.
            flag=audioSourceLanguageFlag;
            initBottomAudioSourceLanguageSetting();
        }else if(vId == R.id.rtc_room_target_language_setting_cancel){
            if (flag.equals(acceptLanguageFlag)){
                cancelAcceptLanguageSetting();
            }else if(flag.equals(audioSourceLanguageFlag)){
                cancelAudioLanguageSetting();
            }
        }else if(vId == R.id.rtc_room_language_setting_cancel){
            cancelLanguageStatus();
        }else if (vId == R.id.rtc_room_show_lin){
            // Hides the keyboard, clears focus from both fields and collapses any open bottom
            // panel.
            DensityUtil.hideKeyboard(mContext, roomTmEditText);
            roomTmEditText.clearFocus();
            mTransText.clearFocus();
            closeBottomFun();
        }else if(vId == R.id.relative_lin){
            DensityUtil.hideKeyboard(mContext, roomTmEditText);
            roomTmEditText.clearFocus();
            mTransText.clearFocus();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 更新弹窗
     */
    public void updateUserListStatus() {
        if(isShowUserList){
            isShowUserList=false;
            if (!AppConfig2.isBuyerMode()){
                rtc_room_spinner_iv.setImageResource(R.drawable.tm_room_spinner_down);
            }else{
                rtc_room_spinner_iv.setImageResource(R.drawable.tm_room_rtc_buyer_spinner_down);
            }
            panelViewListener.onHideDialogList();
        }else{
            isShowUserList=true;
            if (!AppConfig2.isBuyerMode()){
                rtc_room_spinner_iv.setImageResource(R.drawable.tm_room_spinner_up);
            }else{
                rtc_room_spinner_iv.setImageResource(R.drawable.tm_room_buyer_spinner_up);
            }
            panelViewListener.onShowDialogList(linear_spinner);
        }

    }

    /**
     * Supplier only. It returns from the language picker to the function grid.
     */
    private void closeBottomLanguageSetting(){
        if (!AppConfig2.isBuyerMode()){
            functionBottomViewlin.setVisibility(VISIBLE);
            functionBottomView.setVisibility(VISIBLE);
            functionBottomLlTransLin.setVisibility(GONE);
            functionBottomLlLanguageLin.setVisibility(GONE);
        }
    }

    /**
     * Each of these helpers leaves exactly one sub-panel visible inside the outer container.
     */
    private void refreshBottomAudioStatus() {
        functionBottomViewlin.setVisibility(VISIBLE);
        functionBottomView.setVisibility(GONE);
        functionBottomLlTransLin.setVisibility(GONE);
        functionBottomLlLanguageLin.setVisibility(GONE);
        functionBottomLlAudioLin.setVisibility(VISIBLE);
        functionBottomLlTargetLanguageLin.setVisibility(GONE);
    }

    private void refreshBottomTransSetting() {
        functionBottomViewlin.setVisibility(VISIBLE);
        functionBottomView.setVisibility(GONE);
        functionBottomLlTransLin.setVisibility(VISIBLE);
        functionBottomLlLanguageLin.setVisibility(GONE);
        functionBottomLlAudioLin.setVisibility(GONE);
        functionBottomLlTargetLanguageLin.setVisibility(GONE);
    }


    /**
     * Opening the grid sets isShowBottomPanel, so a language picker opened from here returns to
     * the grid when it closes.
     */
    private void refreshBottomFunctionView() {
        isShowBottomPanel = true;
        functionBottomViewlin.setVisibility(VISIBLE);
        functionBottomView.setVisibility(VISIBLE);
        functionBottomLlLanguageLin.setVisibility(GONE);
        functionBottomLlTransLin.setVisibility(GONE);
        functionBottomLlAudioLin.setVisibility(GONE);
        functionBottomLlTargetLanguageLin.setVisibility(GONE);
    }


    /**
     * Binds the shared wheel to the audio source list. A code that is missing or not in the list
     * selects position 0 and that entry's code. The listener replaces the previous one, so the
     * last binding decides which list the wheel indices refer to.
     */
    public void initAudioTargetLanguageToData(String target_language) {
        scroll_choice_target.setData(audioSourceLanguageTypesAll);
        if (StringUtils2.isNotEmpty(target_language)) {
            int index = LanguageUtils.indexOfLanguageOrMinusOne(audioSourceLanguageTypesAll, target_language);
            if (index == -1) {
                scroll_choice_target.setSelectedItemPosition(0);
                this.target_language = audioSourceLanguageTypesAll.get(0).getLanguageCode();
            } else {
                scroll_choice_target.setSelectedItemPosition(index);
                this.target_language = target_language;
            }
        } else {
            scroll_choice_target.setSelectedItemPosition(0);
            this.target_language = audioSourceLanguageTypesAll.get(0).getLanguageCode();
        }
        scroll_choice_target.setOnItemSelectedListener(new NewWheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(NewWheelPicker picker, Object data, int position) {
                LanguageType languageType = audioSourceLanguageTypesAll.get(position);
                RoomChatBottomPanelView.this.target_language = languageType.getLanguageCode();
            }
        });
    }

    /**
     * The accept-target version of the same binding. It follows the same fallback to position 0
     * and also replaces the wheel's listener.
     */
    public void initAcceptTargetLanguageToData(String target_language) {
        scroll_choice_target.setData(acceptTargetLanguageAll);
        if (StringUtils2.isNotEmpty(target_language)) {
            int index = LanguageUtils.indexOfLanguageOrMinusOne(acceptTargetLanguageAll, target_language);
            if (index == -1) {
                scroll_choice_target.setSelectedItemPosition(0);
                this.target_language = acceptTargetLanguageAll.get(0).getLanguageCode();
            } else {
                scroll_choice_target.setSelectedItemPosition(index);
                this.target_language = target_language;
            }
        } else {
            scroll_choice_target.setSelectedItemPosition(0);
            this.target_language = acceptTargetLanguageAll.get(0).getLanguageCode();
        }
        scroll_choice_target.setOnItemSelectedListener(new NewWheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(NewWheelPicker picker, Object data, int position) {
                LanguageType languageType = acceptTargetLanguageAll.get(position);
                RoomChatBottomPanelView.this.target_language = languageType.getLanguageCode();
            }
        });
    }

    /**
     * Watches the main input. It updates the send highlight on every change and debounces
     * translation requests.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshIvSendState();
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Only suppliers with translation on ask for a translation. The row is shown again in
            // case it was hidden.
            if (!AppConfig2.isBuyerMode() && "isOpen".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType", "isOpenTrans"))) {
                // Blank input clears the old translation straight away. The empty key still gets
                // posted, but the handler drops it.
                if(StringUtils2.isEmpty(s.toString().trim())){
                    mTransText.setText("");
                }
                trans_chatting_bottom_lin.setVisibility(View.VISIBLE);
                // Any pending request is cancelled before a new one is posted. For example, typing
                // "h" and then "hi" within 800 ms sends only "hi".
                mHandler.removeMessages(1);
                Message message = new Message();
                message.obj = s.toString().trim();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 800);//消息发送0.8秒后处理
            }

        }
    };

    /**
     * Supplier only. It submits the current input for translation right away, skipping the 800 ms
     * delay; empty input is ignored.
     */
    private void onTextTransEvent(){
        if (!AppConfig2.isBuyerMode()){
            String content = roomTmEditText.getText().toString();
            if (StringUtils2.isEmpty(content)) {
                return;
            }
            panelViewListener.startAtSearch(content);
        }

    }


    /**
     * Toggles the supplier language picker. If the grid is open, isShowBottomPanel is set so
     * closing the picker returns to the grid. When the input has focus, the keyboard is hidden
     * first and the picker appears 200 ms later.
     */
    private void refreshBottomLanguageSetting() {
        if (!AppConfig2.isBuyerMode()){
            if (functionBottomLlLanguageLin.getVisibility() == VISIBLE) {
                if (isShowBottomPanel) {
                    closeBottomLanguageSetting();
                } else {
                    if (AppConfig2.isBuyerMode()) {
                        functionBtn.setImageResource(R.drawable.tm_room_open_button_buyer);
                    } else {
                        functionBtn.setImageResource(R.drawable.tm_room_open_button);
                    }
                    hideBottomFunctionView();
                }
            } else {
                if (functionBottomView.getVisibility()==VISIBLE){
                    isShowBottomPanel = true;
                }
                functionBottomViewlin.setVisibility(VISIBLE);
                if (roomTmEditText.hasFocus()) {
                    DensityUtil.hideKeyboard(mContext, roomTmEditText);
                    roomTmEditText.clearFocus();
                    mTransText.clearFocus();
                    roomTmEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initBottomLanguageSetting();
                        }
                    }, 200);
                } else {
                    initBottomLanguageSetting();
                }
            }
        }
    }

    /**
     * Watches the translation field only to enable or disable it by whether it has content.
     */
    private TextWatcher transTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshTransSendState();
        }

        @Override
        public void afterTextChanged(final Editable s) {


        }
    };

    /**
     * The translation field stays disabled while it is blank. Setting text through
     * setTransTextResult or setAudioTransResult enables it.
     */
    private void refreshTransSendState() {
        if (TextUtils.isEmpty(mTransText.getText().toString().trim())) {
            mTransText.setEnabled(false);
        } else {
            mTransText.setEnabled(true);
        }
    }

    /**
     * Handles message 1, the debounced translation key. The key is skipped if it is empty, if no
     * listener is set, or if it equals the last recognized speech.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                String searchKey = (String) msg.obj;
                if (StringUtils2.isNotEmpty(searchKey) && panelViewListener!=null && !searchKey.equals(mAudioToText)) {
                    // Sending is blocked from here until showTransWaitView(false) marks the
                    // translation complete.
                    isCompleteTrans = false;
                    panelViewListener.startAtSearch(searchKey);
                }
            }
        }
    };

    /**
     * Returns the live Editable, so changes to it show up in the input box at once.
     */
    public Editable getInputContent() {
        return roomTmEditText.getText();
    }

    /**
     * Both send controls get full opacity only when the trimmed input is not blank.
     */
    private void refreshIvSendState() {
        if (TextUtils.isEmpty(getInputContent().toString().trim())) {
            functionTransLlSend.setAlpha(0.5f);
            ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setAlpha(0.5f);
        } else {
            functionTransLlSend.setAlpha(1f);
            ((TextView)findViewById(R.id.room_chatting_bottom_function_tv_send_for_room)).setAlpha(1f);
        }
    }

    /**
     * Always returns false, so the touched view still gets its normal touch handling after this
     * code runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == R.id.rtc_room_chat_bottom_trans_et_content){
            panelViewListener.listView_To_Bottom();
        }else if(v.getId() == R.id.room_chatting_bottom_function_content){
            panelViewListener.listView_To_Bottom();
        }else if(v.getId() == R.id.tv_record){
            int action = event.getAction();
            switch (action) {
                // A press mutes local room audio and prepares the recorder. Recording starts 800
                // ms later unless mRecordCanceled has been set by then.
                case MotionEvent.ACTION_DOWN://按下开始倒计时
                    if (panelViewListener.checkSelfPermission()) {
                        if (tMRtcCloudManager!=null){
                            tMRtcCloudManager.transToMuteLocalAudio(true);
                        }
                        mRoomAudioUtils.mRecordCanceled = false;
                        mRoomAudioUtils.prepareRecording(this);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mRoomAudioUtils.mRecordCanceled) {
                                    startAnimation();
                                    mRoomAudioUtils.beginRecording();
                                }
                            }
                        }, 800);
                    }
                    break;
                case MotionEvent.ACTION_MOVE: //通过判断移动范围决定是否放弃录音
                    // getY is measured from the button's top, so a finger above the button gives a
                    // negative y. For example, y = -150 gives a distance of 150, which is over 100
                    // and stops the recording.
                    float moveDistance = 0 - event.getY();
                    if (moveDistance > 100) {
                        mRoomAudioUtils.stopRecording();
                    }
                    break;
                case MotionEvent.ACTION_UP: //松开，停止录音
                    float upDistance = 0 - event.getY();
                    mRoomAudioUtils.stopRecording();
                    // After stopping, a recording of 1 or less shows the re-record prompt. A
                    // longer one is cancelled if released more than 100 px above the button.
                    if(mRoomAudioUtils.getRecordDuration()<=1){
                        if (AppConfig2.isBuyerMode()) {
                            initAudioStatus(getResources().getString(R.string.tm_rtc_re_recording_buyer));
                        } else {
                            initAudioStatus(getResources().getString(R.string.tm_rtc_re_recording));
                        }
                    }else{
                        if (upDistance > 100){
                            mRoomAudioUtils.cancelRecording();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture aborts the recording and puts back the idle button image
                    // for the mode.
                    mRoomAudioUtils.abortRecording();
                    if (AppConfig2.isBuyerMode()) {
                        mRecordTv.setBackgroundResource(R.drawable.tm_room_audio_iv_buyer);
                    } else {
                        mRecordTv.setBackgroundResource(R.drawable.tm_room_audio_iv);
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Inserts pasted text at the cursor. The 500-character filter still trims anything past the
     * limit.
     */
    @Override
    public void onPaste(String text) {
        int index = roomTmEditText.getSelectionStart();
        roomTmEditText.getText().insert(index, text);
    }

    @Override
    public void onReachMaxLength(String maxBlockText, long maxId) {

    }

    /**
     * Buyers, and suppliers with translation off, send the raw input. Suppliers with translation
     * on are blocked while a translation is pending; if the translation is empty they send the raw
     * text, otherwise they send the translation and the original together. Both fields are cleared
     * before the listener is called.
     */
    private void sendMsg() {
        if (AppConfig2.isBuyerMode()){
            String content = roomTmEditText.getText().toString();
            if (StringUtils2.isEmpty(content)) {
                return;
            }
            roomTmEditText.setText("");
            panelViewListener.onSendText(content);
        }else{
            if("isOpen".equals(RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","isOpenTrans"))){
                String transContent = mTransText.getText().toString();
                String content = roomTmEditText.getText().toString();
                if (!isCompleteTrans){
                    RoomToastUtil.showOkToastUnlimit(mContext, getResources().getString(R.string.tm_google_text_translate_ing));
                    return;
                }
                if (StringUtils2.isEmpty(content)) {
                    return;
                }
                if (StringUtils2.isEmpty(transContent)){
                    mTransText.setText("");
                    roomTmEditText.setText("");
                    panelViewListener.onSendText(content);
                    return;
                }
                mTransText.setText("");
                roomTmEditText.setText("");
                panelViewListener.onSendTransText(transContent, content);
            }else{
                String content = roomTmEditText.getText().toString();
                if (StringUtils2.isEmpty(content)) {
                    return;
                }
                roomTmEditText.setText("");
                panelViewListener.onSendText(content);
            }
        }
    }

    /**
     * Toggles the function grid. Opening it hides the keyboard and clears focus, then shows the
     * grid 100 ms later.
     */
    private void showViewFunctionPicture(){
        if(functionBottomViewlin.getVisibility() == VISIBLE && functionBottomView.getVisibility() == VISIBLE){
            if (AppConfig2.isBuyerMode()) {
                functionBtn.setImageResource(R.drawable.tm_room_open_button_buyer);
            } else {
                functionBtn.setImageResource(R.drawable.tm_room_open_button);
            }
            hideBottomFunctionView();
        }else{
            functionBtn.setImageResource(R.drawable.tm_room_close_button);
            DensityUtil.hideKeyboard(mContext, roomTmEditText);
            roomTmEditText.clearFocus();
            mTransText.clearFocus();
            roomTmEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshBottomFunctionView();
                }
            }, 100);
        }

    }


    /**
     * Focusing the input collapses the bottom panel so the keyboard and the panel are not both
     * shown.
     */
    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                closeBottomFun();
            }
        }
    };

    /**
     * Does nothing when the panel is already hidden. Otherwise it resets the add icon for the mode
     * and hides everything.
     */
    public void closeBottomFun() {
        if (functionBottomViewlin.getVisibility() == VISIBLE) {
            if (AppConfig2.isBuyerMode()) {
                functionBtn.setImageResource(R.drawable.tm_room_open_button_buyer);
            } else {
                functionBtn.setImageResource(R.drawable.tm_room_open_button);
            }
            hideBottomFunctionView();
        }
    }

    /**
     * Hides every part of the bottom panel and clears isShowBottomPanel, so the next language
     * picker closes to hidden rather than to the grid.
     */
    public void hideBottomFunctionView() {
        isShowBottomPanel=false;
        functionBottomViewlin.setVisibility(GONE);
        functionBottomView.setVisibility(GONE);
        functionBottomLlLanguageLin.setVisibility(GONE);
        functionBottomLlTransLin.setVisibility(GONE);
        functionBottomLlAudioLin.setVisibility(GONE);
        functionBottomLlTargetLanguageLin.setVisibility(GONE);
    }

    /**
     * Supplier only. It clears the old "to" list and replaces it with
     * LanguageUtils.languagesExcludingChinese(); the null check covers a list that was never
     * built.
     */
    public void getLanguageToDataForZh() {
        if (!AppConfig2.isBuyerMode()){
            if (languageTypeList_to!=null){
                languageTypeList_to.clear();
            }
            languageTypeList_to=LanguageUtils.languagesExcludingChinese();
        }
    }

    /**
     * Supplier only. It replaces the "to" list with LanguageUtils.chineseLabelledLanguages() after
     * clearing the old one.
     */
    public void getLanguageToDataForEn() {
        if (!AppConfig2.isBuyerMode()){
            languageTypeList_to.clear();
            languageTypeList_to=LanguageUtils.chineseLabelledLanguages();
        }
    }

    /**
     * "zh" and "en" pick their own to list, and any other or empty code uses the zh list. The to wheel and
     * language_to are reset to the first entry of the new list, so the previous to choice is
     * dropped whenever the from code changes.
     */
    public void initLanguageToData(String languageFrom) {
        if (!AppConfig2.isBuyerMode()){
            if (StringUtils2.isNotEmpty(languageFrom)) {
                if (languageFrom.equals("zh")) {
                    getLanguageToDataForZh();
                } else if (languageFrom.equals("en")) {
                    getLanguageToDataForEn();
                } else {
                    getLanguageToDataForZh();
                }
            } else {
                getLanguageToDataForZh();
            }
            scroll_choice_to.setData(languageTypeList_to);
            scroll_choice_to.setSelectedItemPosition(0);
            // The new list must be non-empty, because its first entry becomes the default "to"
            // code.
            language_to = languageTypeList_to.get(0).getLanguageCode();
        }
    }

    /**
     * Supplier only. It fills the pending pair from prefs, and each empty saved value keeps its
     * current field. The labels then show the raw codes, for example "zh" and "en".
     */
    public void initLanguageStatus() {
        if (!AppConfig2.isBuyerMode()) {
            String from = RoomPrefsUtil.getString(mContext, "chat_room_LanguageType", "Language_from");
            String to = RoomPrefsUtil.getString(mContext, "chat_room_LanguageType", "Language_to");
            if (StringUtils2.isNotEmpty(from)) {
                language_form = from;
            }
            if (StringUtils2.isNotEmpty(to)) {
                language_to = to;
            }
            setLanguageStatus(language_form, language_to);
        }
    }

    /**
     * Shows the raw language codes in the two labels; buyers never see them.
     */
    public void setLanguageStatus(String languageFrom, String languageTo) {
        if (!AppConfig2.isBuyerMode()) {
            source_language_name.setText(languageFrom);
            target_language_name.setText(languageTo);
        }
    }

    /**
     * Must be called before the panel is used, since most user actions call this listener
     * directly.
     */
    public void setPanelViewListener(PanelViewListener panelViewListener) {
        this.panelViewListener = panelViewListener;
    }

    ///////////说话模块///////////

    @Override
    public void onRecording(long currentTime) {
        // The countdown starts from a budget of 15: currentTime 6 shows "9S". The source-language
        // row is hidden during recording.
        mAudioTargetLin.setVisibility(GONE);
        mRecordTimeTv.setVisibility(VISIBLE);
        long remainingSeconds = 15 - currentTime;
        if (remainingSeconds < 10) {
            mRecordTimeTv.setText("" + remainingSeconds + "S");
        } else {
            mRecordTimeTv.setText("" + remainingSeconds + "S");
        }
    }

    @Override
    public void onRecordEnd() {
        mAudioTargetLin.setVisibility(GONE);
        mRecordTimeTv.setVisibility(VISIBLE);
        animationView.cancelAnimation();
        animationView.setVisibility(GONE);
        mRecordTextTv.setVisibility(GONE);
        mRecordTv.setVisibility(VISIBLE);
        if (AppConfig2.isBuyerMode()) {
            mRecordTv.setBackgroundResource(R.drawable.tm_room_audio_recogning_buyer);
            mRecordTimeTv.setText(getResources().getString(R.string.tm_rtc_recognizing_buyer));
        } else {
            mRecordTv.setBackgroundResource(R.drawable.tm_room_audio_recogning);
            mRecordTimeTv.setText(getResources().getString(R.string.tm_rtc_recognizing));
        }
        panelViewListener.onRecognizeSpeech(mRoomAudioUtils.getRecognizedText());
        if (tMRtcCloudManager!=null){
            tMRtcCloudManager.transToMuteLocalAudio(false);
        }
    }

    @Override
    public void onRecordTooShort() {
        // A too-short recording returns to the idle hold-to-talk prompt.
        if (AppConfig2.isBuyerMode()) {
            initAudioStatus(getResources().getString(R.string.tm_rtc_hold_to_talk_buyer));
        } else {
            initAudioStatus(getResources().getString(R.string.tm_rtc_hold_to_talk));
        }
    }

    /**
     * mAudioToText is stored before the input is set. That way the debounced request fired by this
     * setText matches it and is skipped, because the translation arrives here directly.
     */
    public void setAudioTransResult(String audioToText, String transText) {
        mAudioToText = audioToText;
        if (AppConfig2.isBuyerMode()) {
            initAudioStatus(getResources().getString(R.string.tm_rtc_re_recording_buyer));
        } else {
            initAudioStatus(getResources().getString(R.string.tm_rtc_re_recording));
        }
        mTransText.setText(transText);
        roomTmEditText.setText(audioToText);
    }

    /**
     * A failed speech translation leaves the panel in the re-record prompt state, with both text
     * fields unchanged.
     */
    public void setErrorTransResult() {
        if (AppConfig2.isBuyerMode()) {
            initAudioStatus(getResources().getString(R.string.tm_rtc_re_recording_buyer));
        } else {
            initAudioStatus(getResources().getString(R.string.tm_rtc_re_recording));
        }
    }


    /**
     * true hides the showcase button and uses the supplier arrow. false shows it unless the
     * watcher state hides showcases, and uses the buyer arrow.
     */
    public void setLocaleRecouse(boolean isLocaleRecouse) {
        if (isLocaleRecouse) {
            tm_send_and_showcase.setVisibility(GONE);
            rtc_room_spinner_iv.setImageResource(R.drawable.tm_room_spinner_down);
        } else {
            if (RoomMsgWatcherState.getInstance().isHideShowcase()) {
                tm_send_and_showcase.setVisibility(GONE);
            } else {
                tm_send_and_showcase.setVisibility(VISIBLE);
            }
            rtc_room_spinner_iv.setImageResource(R.drawable.tm_room_rtc_buyer_spinner_down);
        }
    }

    /**
     * Shows the chosen mention nickname next to the user-list arrow.
     */
    public void setChooseMention(String roomMsgNicknameStr) {
        rtc_room_username_tv.setText(roomMsgNicknameStr);
    }

    /**
     * Resets the record prompt only while the audio panel is visible, so sending text from another
     * panel leaves the recorder alone.
     */
    public void onRefreshAudioStatus() {
        if (functionBottomLlAudioLin.getVisibility() == VISIBLE) {
            if (AppConfig2.isBuyerMode()) {
                initAudioStatus(getResources().getString(R.string.tm_rtc_hold_to_talk_buyer));
            } else {
                initAudioStatus(getResources().getString(R.string.tm_rtc_hold_to_talk));
            }
        }
    }

    /**
     * Idle recorder state: animation stopped and hidden, prompt text s shown, record button shown
     * with the mode's image, source-language row visible.
     */
    public void initAudioStatus(String s) {
        animationView.setVisibility(View.GONE);
        animationView.cancelAnimation();
        mRecordTimeTv.setVisibility(GONE);
        mRecordTextTv.setVisibility(VISIBLE);
        mRecordTextTv.setText(s);
        mRecordTv.setVisibility(VISIBLE);
        if (AppConfig2.isBuyerMode()) {
            mRecordTv.setBackgroundResource(R.drawable.tm_room_audio_iv_buyer);
        } else {
            mRecordTv.setBackgroundResource(R.drawable.tm_room_audio_iv);
        }
        mAudioTargetLin.setVisibility(VISIBLE);
    }

    /**
     * Recording state: the button and source row are hidden and a per-mode countdown animation
     * with a starting-up message is played.
     */
    private void startAnimation() {
        mRecordTextTv.setVisibility(GONE);
        mRecordTimeTv.setVisibility(VISIBLE);
        mAudioTargetLin.setVisibility(GONE);
        mRecordTv.setVisibility(GONE);
        animationView.setVisibility(VISIBLE);
        if (AppConfig2.isBuyerMode()) {
            mRecordTimeTv.setText(getResources().getString(R.string.tm_rtc_mic_starting_up_buyer));
            animationView.setAnimation("time_buy.json");
            animationView.playAnimation();
        } else {
            mRecordTimeTv.setText(getResources().getString(R.string.tm_rtc_mic_starting_up));
            animationView.setAnimation("time_spl.json");
            animationView.playAnimation();
        }
    }

    /**
     * Supplier only. isCompleteTrans changes on the calling thread right away, while starting or
     * resetting the animation is posted to the view's UI thread.
     */
    public void showTransWaitView(boolean isShow) {
        if (!AppConfig2.isBuyerMode()){
            if (isShow) {
                isCompleteTrans = false;
                transAnimationView.post(new Runnable() {
                    @Override
                    public void run() {
                        transAnimationView.playAnimation();
                    }
                });

            } else {
                isCompleteTrans = true;
                transAnimationView.post(new Runnable() {
                    @Override
                    public void run() {
                        transAnimationView.cancelAnimation();
                        transAnimationView.setProgress(0f);
                    }
                });
            }
        }
    }

    //////////////////////////////////////////////翻译事件//////////////////////////////////

    private View.OnFocusChangeListener onTransTextFocusChangeListener = new View.OnFocusChangeListener() {
        // Focusing the translation field also collapses the bottom panel.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                closeBottomFun();
            }
        }
    };

    public void setTmRtcRoomEventDelegate(RtcRoomEventDelegate tmRtcRoomEventDelegate) {
        this.tmRtcRoomEventDelegate = tmRtcRoomEventDelegate;
    }

    /**
     * Writing a translation here also fires transTextWatcher, which enables the field once the
     * text is not blank.
     */
    public void setTransTextResult(String text) {
        mTransText.setText(text);
    }

    /**
     * Resets the list flag and the arrow image without calling the listener, for when the list has
     * been dismissed elsewhere.
     */
    public void disMissPopwindow() {
        isShowUserList = false;
        if (!AppConfig2.isBuyerMode()){
            rtc_room_spinner_iv.setImageResource(R.drawable.tm_room_spinner_down);
        }else{
            rtc_room_spinner_iv.setImageResource(R.drawable.tm_room_rtc_buyer_spinner_down);
        }
    }

    /**
     * Supplier only. It seeds the zh→en pair only when both saved codes are empty; if either one
     * is set, both are kept.
     */
    private void initOpenTransStatus(){
        if (!AppConfig2.isBuyerMode()) {
            String from=RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","Language_from");
            String to=RoomPrefsUtil.getString(mContext,"chat_room_LanguageType","Language_to");
            if (StringUtils2.isEmpty(from)&&StringUtils2.isEmpty(to)){
                RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","Language_from","zh");
                RoomPrefsUtil.putString(mContext,"chat_room_LanguageType","Language_to","en");
            }
        }
    }
}
