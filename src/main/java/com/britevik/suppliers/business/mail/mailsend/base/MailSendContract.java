/*
 * Declares the two halves of a mail compose screen: a view role that builds and toggles widgets,
 * and a presenter role that holds attachment, upload and send-state logic. In the shown code,
 * MailSentBaseFragment implements the view, creates its presenter and calls into it on clicks,
 * text changes and activity results. The presenter calls back through view methods such as
 * setSendEnabled and setLoading.
 */
package com.britevik.suppliers.business.mail.mailsend.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevik.suppliers.module.message.MessageContentFiles;

import java.util.List;

import photo.callback.PhotoPickListener;

public interface MailSendContract {
    /**
     * getFragment ties any implementation of this view back to MailSentBaseFragment.
     */
    interface MailSendView<P> {
        Activity getHostActivity();

        void setupViews();

        void setRecyclerAdapter(RecyclerView.Adapter adapter);

        void setContentVisibility(int visible);

        void setSendEnabled(boolean isEnabled);

        void setInputVisibility(int visible);

        void showRecyclerView();

        void setLoading(int visible);

        LinearLayout createActionBar(View anchor);

        TextView createMenuItem(int viewId, int textResId, View anchor);

        RelativeLayout createOverlayLayout(View mask, View.OnClickListener dismissListener);

        RelativeLayout createAttachButton();

        void showAttachDialog();

        MailSentBaseFragment getFragment();
    }

    interface MailSendPresenter {
        void setRootView(View rootView);

        void setEditTexts(EditText contentEdit, EditText inputEdit);

        /**
         * The fragment calls this after setEditTexts during setup, so the edit fields are already
         * known at that point.
         */
        void bindListeners(ImageView clearView, EditText titleEdit);

        void initData();

        void setAttachContainer(View attachContainer);

        List<MessageContentFiles> getUploadedFiles();

        String getFileIds();

        boolean hasPendingUpload();

        void uploadNext();

        /**
         * The fragment passes the attachment tile as the anchor for popup items, and the tapped
         * option itself for bottom-sheet items.
         */
        View.OnClickListener createClickListener(View anchor);

        void onBackClick();

        void insertShortCut(Intent data);

        void handleIntentFile(Intent data);

        boolean isAttachFull();

        /**
         * Called on each title or body edit, with the current title and body text.
         */
        void updateSendState(ImageView clearView, String title, String body);

        boolean isCanSend();

        boolean isLocalAttach();

        void broadcastEvent(String subject, String body);

        void openShortCut(int id);

        PhotoPickListener getPickListener();
    }
}
