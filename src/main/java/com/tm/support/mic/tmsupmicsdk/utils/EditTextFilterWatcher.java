/*
 * Strips emoji characters from an EditText as the user types and keeps the cursor in place. The
 * three TextWatcher callbacks share lastLength, currentLength and pendingFormat. The before and on
 * callbacks decide whether the text length changed, and afterTextChanged then rewrites the text
 * through EmojiFilter, moves the selection and reports the new length to the optional listener.
 * The view is held only through a weak reference.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * 输入检测  如过滤表情符号  获取当前输入
 */
public class EditTextFilterWatcher implements TextWatcher {
    WeakReference<EditText> editRef;
    private int lastLength = 0;
    private int currentLength = 0;
    /**
     * Set by a length-changing edit and read once in afterTextChanged, which always resets it.
     */
    private boolean pendingFormat = false;

    public EditTextFilterWatcher(EditText edit) {
        this.editRef = new WeakReference<>(edit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastLength = s.length();
        if (textBuffer.length() > 0) {
            textBuffer.delete(0, textBuffer.length());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentLength = s.length();
        textBuffer.append(s.toString());
        // A same-length edit, such as swapping one char for another, skips filtering. When
        // et.setText fires the callbacks again, the flag is already true, so it flips to false
        // here and the nested afterTextChanged does nothing.
        if (currentLength != lastLength && !pendingFormat) {
            pendingFormat = true;
        } else {
            pendingFormat = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (pendingFormat) {
            EditText et = editRef.get();
            int curSelection = et.getSelectionStart();
            // The first emoji found triggers the work: removeEmojis cleans the whole string at
            // once, so the loop breaks after one rewrite.
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                boolean isEmoji = EmojiFilter.isEmojiChar(c);
                if (isEmoji) {
                    String content = s.toString();
                    String filtered = EmojiFilter.removeEmojis(content);
                    // Moves the cursor back by the number of removed chars before it. For example, a cursor
                    // at 10 with 2 chars stripped ahead of it ends at 8.
                    curSelection = EmojiFilter.removeEmojis(content.substring(0, Math.max(0, Math.min(curSelection, content.length())))).length();
                    et.setText(filtered);
                    break;
                }
            }
            // Also runs when nothing was removed, reapplying the original selection start.
            Selection.setSelection(et.getText(), curSelection);
            if (lengthListener != null) {
                lengthListener.onLengthChanged(et.getText().length());
            }
            pendingFormat = false;
        }
    }

    /**
     * 长度变动监听器接口
     */
    public interface OnLengthChangedListener {
        /**
         * 长度变动回调函数
         *
         * @param l 当前长度
         */
        void onLengthChanged(int l);
    }

    OnLengthChangedListener lengthListener;

    /**
     * @param edit EditText对象
     * @param l    长度变动监听器
     */
    public EditTextFilterWatcher(EditText edit, OnLengthChangedListener l) {
        this.editRef = new WeakReference<>(edit);
        this.lengthListener = l;
    }

    private StringBuffer textBuffer = new StringBuffer();
}
