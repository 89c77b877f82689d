/*
 * Runs an EditText whose paste action goes to a callback instead of the field, and whose input
 * connection turns single-character deletes from the keyboard into DEL key presses. Pasting reads
 * the clipboard as text and hands it to IClipCallback.onPaste; onReachMaxLength is declared but
 * not called here.
 */
package com.zennoza.library_room.view;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.Toast;

@SuppressLint("AppCompatCustomView")
public class RoomTMEditText extends EditText {

    private Context mContext;

    /**
     * May be null, in which case paste is swallowed with no effect.
     */
    private IClipCallback mCallBack;

    public interface IClipCallback {
        void onPaste(String content);

        void onReachMaxLength(String maxBlockText, long maxId);
    }

    public void setCallBack(IClipCallback callBack) {
        this.mCallBack = callBack;
    }

    public RoomTMEditText(Context context) {
        super(context);
        this.mContext = context;
    }

    public RoomTMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public RoomTMEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Every connection the keyboard opens is wrapped, so all its delete requests pass through
        // ZanyInputConnection.
        return new ZanyInputConnection(conn, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returns true whether or not a callback is set, so the system never inserts clipboard
        // text into the field itself.
        if (id == android.R.id.paste) {
            if (mCallBack != null) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                try {
                    // ClipboardManager.getText() can return null on an empty clipboard; the
                    // resulting exception is caught and shown as a toast.
                    String content = cmb.getText().toString();
                    mCallBack.onPaste(content);
                } catch (Exception e) {
                    Toast.makeText(mContext, "unknow error", Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // 单个字符的删除转成退格键事件
            if (beforeLength == 1 && afterLength == 0) {
                // The up event is sent only if the down event succeeded, and the method reports
                // true only when both succeed; the deletion then reaches key handling as a DEL key
                // press.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent
                        .KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent
                        .KEYCODE_DEL));
            }

            // Multi-character deletes, or deletes after the cursor, go to the wrapped connection
            // unchanged.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                event.getKeyCode();
            }
            return super.sendKeyEvent(event);
        }
    }
}
