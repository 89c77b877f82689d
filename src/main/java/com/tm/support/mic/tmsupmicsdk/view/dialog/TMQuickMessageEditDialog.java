/*
 * A dialog for adding or editing one quick reply in the user's stored list. editIndex selects the
 * mode: a negative value adds a new entry, and a valid index loads that entry for editing. As the
 * user types, onTextChanged limits the text to MAX_COUNT weighted units, where a Chinese character
 * counts 3 and an emoji 4, and updates the counter. Saving builds a new list, writes it into the
 * user's common settings JSON and sends an update request through ChatSdkFacade. Both cancel and
 * dismiss notify the optional DismissListener.
 */
package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.android.pojo.CommonSettings;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.EmojiFilter;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import greendao.gen.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import json.JsonUtils;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TMQuickMessageEditDialog extends DialogFragment implements View.OnClickListener, TextWatcher {
    /**
     * -1 means a new reply; a non-negative value is an index into the stored quick reply list and
     * must be set before onCreateView.
     */
    private int editIndex = -1;
    private EditText inputEdit;
    private TextView btnSend;
    private TextView count;
    /**
     * The last text accepted by onTextChanged, after any truncation.
     */
    private String textInput = "";
    private static final int MAX_COUNT = 1000;
    /**
     * The caret position worked out when an insertion is truncated. The next call to onTextChanged
     * applies it and resets it to 0.
     */
    private int cursorPos;
    private DismissListener listener;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);

        int i = view.getId();
        // The cancel button only dismisses. The send button dismisses even when saveQuickReply
        // returns early, for example when offline.
        if (i == R.id.PA) {
            dismiss();

        } else if (i == R.id.QA) {
            saveQuickReply();
            dismiss();

        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
 NBSFragmentSession.fragmentOnCreateViewBegin(this,container);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.h8, container, false);
        TextView tvCancel = view.findViewById(R.id.PA);
        TextView tvTitle = view.findViewById(R.id.RA);
        btnSend = view.findViewById(R.id.QA);
        count = view.findViewById(R.id.SA);
        inputEdit = view.findViewById(R.id.Z6);

        // In edit mode the existing reply is loaded, selected in full and counted, so that typing
        // replaces it. editIndex must be below the list size here, since list.get is called with
        // it.
        if(editIndex >= 0) {
            tvTitle.setText(getText(R.string.Ud));
            List<String> quickReplyList = MTDtManager.getDefault().getQuickReplyList();
            inputEdit.setText(quickReplyList.get(editIndex));
            inputEdit.setSelection(0, quickReplyList.get(editIndex).length());
            String text = inputEdit.getText().toString().trim();
            count.setText(countCharacters(text) + "/" + MAX_COUNT);
        }
        inputEdit.setFocusable(true);
        // At this point the button state uses the untrimmed length; onTextChanged later rechecks
        // it with trimmed text.
        btnSend.setEnabled(inputEdit.getText().toString().length() > 0);

        tvCancel.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);

        // Called after inputEdit is assigned, because showKeyboard uses it.
        showKeyboard();
 NBSFragmentSession.fragmentOnCreateViewEnd(this);return view;
    }

    private void saveQuickReply() {
        // When offline, a toast is shown and nothing is changed or sent.
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            ToastUtils.showStringRes(getActivity(), R.string.Qh);
            return;
        }

        // A new ArrayList is built so that the edits below do not touch the list the manager
        // returned.
        List<String> quickReplyList = new ArrayList(MTDtManager.getDefault().getQuickReplyList());
        // Both branches put the new text first. Editing [a, b, c] at index 1 with text x gives [x,
        // a, c]; an out-of-range index adds x at the front as a new entry.
        if(editIndex >= 0 && editIndex < quickReplyList.size()) {
            quickReplyList.remove(editIndex);
            quickReplyList.add(0, inputEdit.getText().toString().trim());
        } else {
            quickReplyList.add(0, inputEdit.getText().toString().trim());
        }
        // The list is reversed before sending, so the example [x, a, c] is sent as [c, a, x].
        Collections.reverse(quickReplyList);
        Messages.UpdateUserSettingReq.Builder builder =
                Messages.UpdateUserSettingReq.newBuilder();
        // With no stored settings for the current user, the method returns and no request is sent.
        Settings settings = DBHelper.getDefault().getSettingService().getUserSetting(MessageDataWatcher.getInstance().getCurrentUserId());

        if (settings == null) {
            return;
        }

        // Existing settings JSON keeps all of its other keys; only "listQuickReply" is replaced
        // with the new array.
        if (StringUtils2.isNotEmpty(settings.getCommonSettings())) {
            try {
                JSONObject commonSettingsJSON = new JSONObject(settings.getCommonSettings());
                commonSettingsJSON.put("listQuickReply", new JSONArray(quickReplyList));
                builder.setCommonSettings(commonSettingsJSON.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // With no settings JSON yet, a fresh CommonSettings holding only the list is
            // serialised.
            CommonSettings commonSettings = new CommonSettings();
            commonSettings.setListQuickReply(quickReplyList);
            builder.setCommonSettings(JsonUtils.toJson(CommonSettings.class, commonSettings));

        }

        ChatSdkFacade.updateUserSetting(builder.build());
    }

    // Weighted length: Chinese characters count 3, emoji 4, anything else 1
    private int countCharacters(String string) {
        if("".equals(string)) return 0;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]"); // 汉字
        // Each element is checked on its own. For example, "你好a" counts 3 + 3 + 1 = 7.
        String[] strings = string.split("");
        int count = 0;
        for(int i = 0; i < strings.length; i++) {
            if(i == 0 && StringUtils2.isBlank(strings[i])) {
                count ++;
            } else {
                if (p.matcher(strings[i]).matches()) {
                    count += 3;
                } else if (EmojiFilter.isEmojiChar(strings[i].charAt(0))) {
                    count += 4;
                } else {
                    count ++;
                }
            }
        }
        return count;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String content = charSequence.toString();
        String previousContent;
        String textAfterChange;
        String textCurContent;

        if (countCharacters(content) > MAX_COUNT) {
            // Over the limit: keep only as much of the inserted text as still fits
            cursorPos = start;
            // The new text is split into three pieces. For "abXYZcd" with start 2 and count 3, the
            // inserted text is "XYZ", the text before it is "ab" and the text after it is "cd".
            textAfterChange = content.substring(start, start + count);
            textCurContent = content.substring(0, start);
            previousContent = content.substring(start + count, content.length());
            // The weight of the untouched text, to which the inserted characters are added one at
            // a time.
            int previousTextCount = countCharacters(textCurContent + previousContent);

            Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
            String[] strings = textAfterChange.split("");

            // Empty elements of the split are skipped. A char that would pass MAX_COUNT is skipped,
            // but later cheaper ones may still fit: with 998 units used, a 3-unit char is dropped
            // while a following 1-unit char brings the total to 999.
            for (int i = 0; i < strings.length; i++) {
                if (!strings[i].isEmpty()) {
                    if (pattern.matcher(strings[i]).matches()) {
                        previousTextCount += 3;
                        if (previousTextCount > MAX_COUNT) {
                            previousTextCount -= 3;
                            continue;
                        }
                        textCurContent += strings[i];
                        cursorPos ++;

                    } else if (EmojiFilter.isEmojiChar(strings[i].charAt(0))) {
                        previousTextCount += 4;
                        if (previousTextCount > MAX_COUNT) {
                            previousTextCount -= 4;
                            continue;
                        }
                        textCurContent += strings[i];
                        cursorPos ++;

                    } else {
                        previousTextCount += 1;
                        if (previousTextCount > MAX_COUNT) {
                            previousTextCount -= 1;
                            continue;
                        }
                        textCurContent += strings[i];
                        cursorPos ++;
                    }
                }
            }
            // The counter shows the weighted total of the text that was kept.
            this.count.setText(previousTextCount + "/" + MAX_COUNT);

            //设置光标位置
            inputEdit.setSelection(cursorPos);
            //重设EditText
            inputEdit.setText(textCurContent + previousContent);

            // The setText above calls onTextChanged again. That text now fits, so the else branch
            // runs and moves the caret to cursorPos.
            textInput = textCurContent + previousContent;

        } else {
            // On that nested call, the caret saved during truncation is applied after the text has
            // been replaced, and then cleared.
            if (cursorPos > 0) {
                inputEdit.setSelection(cursorPos);
                cursorPos = 0;
            }
            this.count.setText(countCharacters(content) + "/" + MAX_COUNT);

            textInput = content;
        }

        // Send is enabled only when the text has something other than whitespace.
        String text = inputEdit.getText().toString().trim();
        btnSend.setEnabled(text.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Cancelling a dialog also dismisses it, so the listener may be called both here and in
     * onDismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if(listener != null) {
            listener.dismiss();
        }

        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(listener != null) {
            listener.dismiss();
        }
        super.onDismiss(dialog);
    }

    /**
     * Must be called before the dialog is shown, since onCreateView reads it.
     */
    public void setEditIndex(int editIndex) {
        this.editIndex = editIndex;
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * 展示键盘
     */
    public void showKeyboard() {
        // Focus is requested before asking the input method to show, so the keyboard attaches to
        // this field.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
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

    @Override
    public void onStart() {
 NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();

        // The window is checked for null before the soft input mode is set, so that the keyboard
        // is kept visible while the dialog is open.
        Window window = getDialog().getWindow();

        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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

    public interface DismissListener {
        void dismiss();
    }
}
