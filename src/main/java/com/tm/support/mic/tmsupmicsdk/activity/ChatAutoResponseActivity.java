/*
 * Lets the user edit an auto-reply setting: an on/off switch, a choice between the default and a
 * custom reply, a start and end time, and a reply text capped at 1000 weighted units. onCreate
 * runs initView, initData and bindListeners in that order. initData fills the views from the
 * stored "autoReply" JSON and snapshots what is shown, and only after that are the text watcher,
 * most click handlers and the RxBus subscription attached. Saving merges a new AutoReplyBean into
 * the user's commonSettings JSON and sends an update, and the outcome arrives later as an RxBus
 * MessageModel of type 1104 or 1105.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.bean.AutoReplyBean;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.EmojiFilter;
import com.tm.support.mic.tmsupmicsdk.view.chatView.SwitchButton;
import com.tm.support.mic.tmsupmicsdk.view.dialog.TMAutoReplySettingTimeDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ConfirmDialog2;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import greendao.gen.Settings;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.regex.Pattern;

import json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.ViewClickTracker;

/**
 * @description: 自动回复
 */
@NBSInstrumented
public class ChatAutoResponseActivity extends NewBaseActivity implements View.OnClickListener, TextWatcher {

	private SwitchButton autoReplySwitch;
	private RadioGroup replyTypeGroup;
	private ConstraintLayout startTimeLayout;
	private ConstraintLayout endTimeLayout;
	private TextView startTimeText;
	private TextView endTimeText;
	private EditText replyEdit;
	private ConstraintLayout customReplyLayout;
	private AutoReplyBean autoReplyBean;
	private TextView countText;
	private TextView confirmButton;
	private ImageView backButton;
	/**
	 * Receives save results. It is disposed in onDestroy, so a result that arrives after the
	 * screen is destroyed is not handled.
	 */
	private Disposable subscription;

	// 初始 状态
	private boolean initialSwitchState;
	/**
	 * Snapshot taken at the end of initData. It is 1 when the custom radio (dn) is checked and 0
	 * otherwise, the same encoding exitIfUnchanged recomputes.
	 */
	private int initialReplyType;
	private String initialStartTime;
	private String initialEndTime;
	private String initialReplyMsg;
	private ConstraintLayout timeSettingLayout;
	private ActivityPresenter presenter;
	public static final int DEFAULT_MODE=0;

	public static final int CUSTOM_MODE=1;
	/**
	 * Set only by initData from AutoReplyBean.isCustomed(). saveSettings reads the radio group,
	 * not this field.
	 */
	private  int  replyMode = DEFAULT_MODE;
	private TrackListener trackListener;

	/**
	 * Caret position passed from a truncating onTextChanged call to the re-entrant call that its
	 * own setText triggers. A value of 0 means nothing is pending.
	 */
	private int selectionIndex;

	private final int maxLength = 1000;
	private String lastText = "";
	private boolean hasTracked;

	/**
	 * Weighs a string one char at a time. A char in U+4E00–U+9FA5 counts 3, a char EmojiFilter
	 * flags counts 4, and any other char counts 1, so "ab中" weighs 1+1+3 = 5. An empty string
	 * weighs 0. onTextChanged applies the same weights when it trims input, so the two must stay
	 * in step.
	 */
	private int countWeight(String str) {
		if ("".equals(str)) {
			return 0;
		}
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");

		int textLength = 0;
		// split("") yields one-char strings, so each UTF-16 unit is weighed on its own.
		String[] text = str.split("");
		for (int i = 0; i < text.length; i++) {
			if (i == 0 && StringUtils2.isEmpty(text[i])) {
				textLength += 1;
			} else if (p.matcher(text[i]).matches()) {
				textLength += 3;
			} else if (EmojiFilter.isEmojiChar(text[i].charAt(0))) {
				textLength += 4;
			} else {
				textLength += 1;
			}
		}

		return textLength;
	}

	/**
	 * 设置监听
	 */
	private void bindListeners() {

		backButton.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		replyEdit.addTextChangedListener(this);
		confirmButton.setOnClickListener(this);

		// Both result types hide the progress, reset the user-setting type that saveSettings set
		// to 2 back to 0, and show a toast. Type 1104 also closes the screen, while type 1105
		// leaves it open.
		subscription = RxBus.getInstance().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
			@Override
			public void accept(MessageModel msg) throws Exception {
				if (msg == null) {
					return;
				}
				if (msg.getType() == 1104) {
					if (presenter != null) {
						presenter.dismissProgress();
					}
					MTDtManager.getDefault().setUserSettingType(0);
					ToastUtils.showStringRes(ChatAutoResponseActivity.this, R.string.Cn);
					finish();
				} else if (msg.getType() == 1105) {
					if (presenter != null) {
						presenter.dismissProgress();
					}
					MTDtManager.getDefault().setUserSettingType(0);
					ToastUtils.showStringRes(ChatAutoResponseActivity.this, R.string.Re);

				}
			}
		});

		// The default choice (cn) hides the custom text area. Any other id shows it and reports
		// the current range as "start:end". This listener is attached after initData's check call,
		// so loading does not report.
		replyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.cn) {
					if (trackListener!=null){
						trackListener.onTMClickEvent("19023");
					}
					customReplyLayout.setVisibility(View.GONE);
				} else {
					if (trackListener!=null){
						trackListener.onTMClickEvent("19023","T000",startTimeText.getText().toString()+":"+endTimeText.getText().toString());
					}
					customReplyLayout.setVisibility(View.VISIBLE);
				}
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});
	}

	/**
	 * 设置开始时间
	 */
	private void setStartTimeText(String start) {
		startTimeText.setText(start);

	}

	/**
	 * 设置结束时间
	 */
	private void setEndTimeText(String end) {
		endTimeText.setText(end.toString());
	}



	/**
	 * Binds the views. The switch enables the reply field and shows the time block only while it
	 * is on, and turning it on also reports an enable event unless reporting is disabled.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {

		autoReplySwitch = (SwitchButton) findViewById(R.id.vu);
		replyTypeGroup = (RadioGroup) findViewById(R.id.Po);
		customReplyLayout = (ConstraintLayout) findViewById(R.id.t5);
		startTimeLayout = (ConstraintLayout) findViewById(R.id.s5);
		timeSettingLayout = (ConstraintLayout) findViewById(R.id.r5);
		endTimeLayout = (ConstraintLayout) findViewById(R.id.q5);
		startTimeText = (TextView) findViewById(R.id.lB);
		endTimeText = (TextView) findViewById(R.id.Ez);
		replyEdit = (EditText) findViewById(R.id.Z6);
		// While a finger is down, the field asks its ancestors not to intercept the gesture, so
		// the field keeps receiving the drag. On ACTION_UP, interception is allowed again.
		// Returning false keeps the EditText's normal touch handling.
		replyEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					view.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		countText = (TextView) findViewById(R.id.SA);
		confirmButton = (TextView) findViewById(R.id.Ry);

		autoReplySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton button, boolean isChecked) {
				// 选择状态
				replyEdit.setEnabled(isChecked);
				if (isChecked) {
					if(!AppConfig2.isReportDisabled()){
						TmTrackReporter.trackSimpleEvent(ReportEventType.Automaticresponse_Enable.eventName);
					}
					if (trackListener!=null){
						trackListener.onTMClickEvent("19022");

					}
					timeSettingLayout.setVisibility(View.VISIBLE);
				}else {

					timeSettingLayout.setVisibility(View.GONE);
				}



			}
		});

	}

	private void onDiscardConfirmed(ConfirmDialog2 confirmDialog) {
		confirmDialog.dismiss();
		finish();
	}

	/**
	 * Saves only. The screen closes when the 1104 result arrives, and stays open if saveSettings
	 * returns early.
	 */
	private void onSaveConfirmed(ConfirmDialog2 confirmDialog) {
		confirmDialog.dismiss();
		saveSettings();
	}

	/**
	 * 是否退出
	 */

	private void exitIfUnchanged() {
		// Compares the switch, reply type, start time, end time and text against the initData
		// snapshot, in that order, and shows the quit dialog at the first difference. It closes
		// directly only when all of them match.
		if (initialSwitchState != autoReplySwitch.isChecked()) {
			showQuitDialog();
		}else {
			if (initialReplyType != ((replyTypeGroup.getCheckedRadioButtonId() == R.id.dn) ? 1 : 0)) {
				showQuitDialog();
			}else {
				if (initialStartTime!=null&&!initialStartTime.equals(startTimeText.getText().toString())) {
					showQuitDialog();
				}else{
					if (initialEndTime != null&&!initialEndTime.equals(endTimeText.getText().toString())) {
						showQuitDialog();
					}else {
						if (initialReplyMsg!=null&&!initialReplyMsg.equals(replyEdit.getText().toString())) {
							showQuitDialog();
						} else {
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the Settings row for the MTCoreData user and parses its commonSettings. Only a
	 * non-empty "autoReply" string becomes autoReplyBean, and a parse error leaves the bean null.
	 * With no bean, the switch is off, the time block is hidden and the default mode is checked.
	 */
	private void initData() {
		Settings settings  = DBHelper.getDefault().getSettingService().getUserSetting(MTCoreData.getDefault().getUserid());
		if (settings!=null){
			if (StringUtils2.isNotEmpty(settings.getCommonSettings())){
				try {
					JSONObject json = new JSONObject(settings.getCommonSettings());
					if (json.has("autoReply")) {
						String autoReply = json.optString("autoReply");
						if (StringUtils2.isNotEmpty(autoReply)) {
							autoReplyBean = JsonUtils.fromJson(autoReply, AutoReplyBean.class);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


		if (autoReplyBean == null){
			replyEdit.setEnabled(false);
			autoReplySwitch.setChecked(false);
			timeSettingLayout.setVisibility(View.GONE);
		}else {
			replyEdit.setEnabled(autoReplyBean.isOpened());
			autoReplySwitch.setChecked(autoReplyBean.isOpened());
			timeSettingLayout.setVisibility(autoReplyBean.isOpened()?View.VISIBLE:View.GONE);
		}

		replyMode=DEFAULT_MODE;
		if (autoReplyBean!=null){
			if (autoReplyBean.isCustomed()){
				replyMode=CUSTOM_MODE;
			}else {
				replyMode=DEFAULT_MODE;
			}
		}

		if (replyMode == DEFAULT_MODE){
			replyTypeGroup.check(R.id.cn);
			customReplyLayout.setVisibility(View.GONE);
		} else {
			replyTypeGroup.check(R.id.dn);
			customReplyLayout.setVisibility(View.VISIBLE);
		}

		// A missing time leaves whatever the layout already shows. That text becomes the snapshot
		// and, on save, the stored time.
		if (autoReplyBean!=null&&autoReplyBean.getTime()!=null&&autoReplyBean.getTime().getStartTime()!=null){
			startTimeText.setText(autoReplyBean.getTime().getStartTime());
		}

		if (autoReplyBean!=null&&autoReplyBean.getTime()!=null&&autoReplyBean.getTime().getEndTime()!=null){
			endTimeText.setText(autoReplyBean.getTime().getEndTime());
		}

		if (autoReplyBean!=null&&autoReplyBean.getReplyMsg()!=null){
			replyEdit.setText(autoReplyBean.getReplyMsg());
		}else {
			replyEdit.setText(getString(R.string.bd));
		}

		// The watcher is not attached yet, so the counter is set here by hand. This count is taken
		// on trimmed text, unlike the one in onTextChanged.
		countText.setText(countWeight(replyEdit.getText().toString().trim()) + "/" + maxLength);

		// Taken after every view is set, so the snapshot matches what is displayed.
		initialSwitchState = autoReplySwitch.isChecked();
		initialReplyType = (replyTypeGroup.getCheckedRadioButtonId() == R.id.dn) ? 1 : 0;
		initialStartTime = startTimeText.getText().toString();
		initialEndTime = endTimeText.getText().toString();
		initialReplyMsg = replyEdit.getText().toString();

	}

	private void showQuitDialog() {
		ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(ChatAutoResponseActivity.this);
		confirmDialog2.setMessage(getString(R.string.hd))
				.setCancelListener(() -> onDiscardConfirmed(confirmDialog2))
				.setConfirmListener(() -> onSaveConfirmed(confirmDialog2))
				.setDialogCancelable(false)
				.setCancelText(getString(R.string.Db))
				.setConfirmText(getString(R.string.Rn))
				.showDialog();
	}

	/**
	 * Returns with a toast and sends nothing when there is no network, or when the switch is on
	 * and the text is blank. It returns silently if the current user has no Settings row; that
	 * user id comes from MessageDataWatcher, while initData uses MTCoreData.
	 */
	private void saveSettings() {
		if (!NetworkUtils2.isNetworkAvailable(this)){
			ToastUtils.showStringRes(this, R.string.Qh);
			return;
		}
		if (autoReplySwitch.isChecked() && replyEdit.getText().toString().trim().isEmpty()){
			ToastUtils.showStringRes(this, R.string.cd);
			return;
		}

		Settings settings = DBHelper.getDefault().getSettingService().getUserSetting(MessageDataWatcher.getInstance().getCurrentUserId());
		if (settings == null) {
			return;
		}

		AutoReplyBean bean = new AutoReplyBean();
		bean.setOpened(autoReplySwitch.isChecked());
		bean.setCustomed(replyTypeGroup.getCheckedRadioButtonId() == R.id.dn);
		bean.setReplyMsg(replyEdit.getText().toString());

		AutoReplyBean.Time time = new AutoReplyBean.Time();
		time.setStartTime(startTimeText.getText().toString());
		time.setEndTime(endTimeText.getText().toString());
		bean.setTime(time);

		Messages.UpdateUserSettingReq.Builder builder = Messages.UpdateUserSettingReq.newBuilder();

		// Keys already in commonSettings other than "autoReply" are kept, and only that key is
		// replaced. With empty settings, a new object holding just "autoReply" is sent.
		if (StringUtils2.isNotEmpty(settings.getCommonSettings())){
			try {
				JSONObject jsonObject = new JSONObject(settings.getCommonSettings());
				jsonObject.put("autoReply", new JSONObject(JsonUtils.toJson(AutoReplyBean.class, bean)));
				builder.setCommonSettings(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("autoReply", new JSONObject(JsonUtils.toJson(AutoReplyBean.class, bean)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			builder.setCommonSettings(jsonObject.toString());
		}

		// The progress stays up, and the setting type stays 2, until the RxBus result resets them.
		presenter.showProgressByResId(R.string.mh);
		MTDtManager.getDefault().setUserSettingType(2);
		ChatSdkFacade.updateUserSetting(builder.build());

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	/**
	 * Copies the base resources' configuration into the override but restores the override's own
	 * uiMode, so uiMode is the only value taken from the override.
	 */
	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		if (overrideConfiguration != null) {
			int uiMode = overrideConfiguration.uiMode;
			overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
			overrideConfiguration.uiMode = uiMode;
		}

		super.applyOverrideConfiguration(overrideConfiguration);
	}

	/**
	 * Wraps the base context in the chat user's configured locale, or in the system locale when no
	 * user config exists, so resources resolve in that language.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
		if (chatUserConfig!=null){
			super.attachBaseContext(ContextUtils.wrapLocale(newBase, chatUserConfig.getLocale()));
		}else {
			super.attachBaseContext(ContextUtils.wrapLocale(newBase, ContextUtils.getSystemLocale(newBase)));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@NonNull
	@Override
	public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
		return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnabled(true).build();
	}

	/**
	 * The start-time row opens the picker with the end time as its title and the start time
	 * preset, and the picked value goes to setStartTimeText. The end-time row does the reverse.
	 * The back button reports 19025 and closes without the unchanged check.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		ViewClickTracker.trackClick(v);
		NBSActionInstrumentation.onClickEventEnter(v);
		int id = v.getId();
		if (id == R.id.s5) {
			TMAutoReplySettingTimeDialog tmAutoReplySettingTimeDialogOne = new TMAutoReplySettingTimeDialog();
			tmAutoReplySettingTimeDialogOne.setTitle(endTimeText.getText().toString());
			tmAutoReplySettingTimeDialogOne.setTime(startTimeText.getText().toString());
			tmAutoReplySettingTimeDialogOne.setListener(this::setStartTimeText);
			tmAutoReplySettingTimeDialogOne.show(getSupportFragmentManager(), "");

		} else if (id == R.id.q5) {
			TMAutoReplySettingTimeDialog tmAutoReplySettingTimeDialogTwo = new TMAutoReplySettingTimeDialog();
			tmAutoReplySettingTimeDialogTwo.setTitle(startTimeText.getText().toString());
			tmAutoReplySettingTimeDialogTwo.setTime(endTimeText.getText().toString());
			tmAutoReplySettingTimeDialogTwo.setListener(this::setEndTimeText);
			tmAutoReplySettingTimeDialogTwo.show(getSupportFragmentManager(), "");
		} else if (id == R.id.Ry) {
			// The confirm button reports events, then saves: the time range goes out only when
			// the custom choice is selected, then 19024 always.
			if (replyTypeGroup.getCheckedRadioButtonId() == R.id.dn) {
				if (trackListener!=null){
					trackListener.onTMClickEvent("19023","T000",startTimeText.getText().toString()+":"+endTimeText.getText().toString());
				}
			}
			if (trackListener!=null){
				trackListener.onTMClickEvent("19024");
			}
			saveSettings();
		} else if (id == R.id.zC) {
			if (trackListener!=null){
				trackListener.onTMClickEvent("19025");
			}
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The order matters: views must be bound before initData fills them, and listeners come last
	 * so that loading does not fire tracking or the text watcher. The presenter must exist before
	 * a save result can dismiss its progress.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackListener =ConfigManager.getInstance().getTrackListener();
		setContentView(R.layout.c3);
		backButton = findViewById(R.id.zC);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.KC)).setText(getResources().getString(R.string.kd));
		presenter = new ActivityPresenter(this);
		initView();
		initData();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		if (subscription != null && !subscription.isDisposed()) {
			subscription.dispose();
		}
		super.onDestroy();
	}

	/**
	 * The page-load timer starts at the first onStart and stops at the first onResume. hasTracked
	 * is set only here, so later start and resume pairs do nothing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!hasTracked) {
			hasTracked = true;
			TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.eventName, new HashMap<String, String>() {
				{
					put("name", "ChatAutoResponseActivity");
					put("sdkVersion", "8.0.7.0");
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!hasTracked) {
			TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.eventName);
		}
	}

	/**
	 * When the new text weighs more than 1000, it keeps the text before and after the change and
	 * re-adds the inserted chars one by one while each still fits, skipping any that would
	 * overflow. For example, if the surrounding text weighs 999 and "中a" is pasted, "中" would make
	 * 1002 and is dropped, while "a" makes 1000 and is kept. The counter then reads "1000/1000"
	 * and the caret goes after "a".
	 */
	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		String content = charSequence.toString();
		int length = countWeight(content);
		if (length > maxLength) {
			selectionIndex = start;
			String tmp = content.substring(start, start + count);
			String finalStr = content.substring(0, start);
			String suffix = content.substring(start + count, content.length());
			length = countWeight(finalStr + suffix);
			Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
			String s [] = tmp.split("");
			for (int i = 0; i < s.length; i ++) {
				if (s[i].isEmpty()) {
					continue;
				}
				if (p.matcher(s[i]).matches()) {
					if (length + 3 <= maxLength) {
						finalStr = finalStr + s[i];
						length = length + 3;
						selectionIndex++;
					}
				} else if (EmojiFilter.isEmojiChar(s[i].charAt(0))) {	// emoji表情长度4
					if (length + 4 <= maxLength) {
						finalStr = finalStr + s[i];
						length = length + 4;
						selectionIndex++;
					}
				} else {			// 字符串长度1
					if (length + 1 <= maxLength) {
						finalStr = finalStr + s[i];
						length = length + 1;
						selectionIndex++;
					}
				}
			}
			countText.setText(length + "/" + maxLength);
			replyEdit.setSelection(selectionIndex);
			// setText re-enters this method with text that fits, so that call takes the else
			// branch and places the caret at selectionIndex.
			replyEdit.setText(finalStr + suffix);
			lastText = finalStr + suffix;
		} else {
			// A caret left pending by a truncation is applied once and then cleared.
			if (this.selectionIndex > 0) {
				replyEdit.setSelection(this.selectionIndex);
				selectionIndex = 0;
			}
			countText.setText(length + "/" + maxLength);
			lastText = content;
		}
	}
}
