/*
 * Dialog fragment that offers a two-row voice/video list plus a cancel button and forwards the
 * choice to the listener set with setListener. Picking a row reports the call type, and backing
 * out reports onCancel.
 */
package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tm.support.mic.tmsupmicsdk.R;

/** Asks which kind of call to start with the chat partner: voice or video. */
public class TipDialog extends DialogFragment {

    public interface CallTypeListener {
        void onVoiceCall();

        void onVideoCall();

        void onCancel();
    }

    private CallTypeListener listener;

    public TipDialog setListener(CallTypeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {getString(R.string.p7_call_voice), getString(R.string.p7_call_video)};
        return new AlertDialog.Builder(getActivity())
                .setItems(items, (dialog, which) -> {
                    if (listener == null) {
                        return;
                    }
                    // Row 0 is the voice entry and any other row is the video entry; a row tap
                    // dismisses the list without cancelling it.
                    if (which == 0) {
                        listener.onVoiceCall();
                    } else {
                        listener.onVideoCall();
                    }
                })
                .setNegativeButton(R.string.p7_call_cancel, (dialog, which) -> dialog.cancel())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for the cancel button, which calls cancel, and for the back key or an outside tap,
        // but not for a picked row.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
