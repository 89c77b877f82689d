/*
 * Saves, deletes and discards message shortcuts for the editor screen, reading and writing them
 * through the supplier database manager and closing the view's activity once an action completes.
 * saveShortCut takes one of two paths. With an ID it updates that entry in place. Without one it
 * inserts a new entry, but only after checking the stored count and rejecting duplicate content.
 * confirmDelete and confirmDiscard show a confirmation dialog whose confirm action logs an event
 * and finishes the activity, while cancel only logs; the lifecycle methods do nothing.
 */
package com.britevik.suppliers.business.mail.mailshortcut.addshortcut;

import android.text.TextUtils;

import com.britevik.suppliers.R;
import com.britevik.suppliers.db.SupplierDbManager;
import com.britevik.suppliers.module.db.MessageShortCut;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;

import java.util.ArrayList;

public class AddShortCutPresenter implements MailShortCutContract.ShortCutPresenter {
    private MailShortCutContract.ShortCutView view;

    private ArrayList<MessageShortCut> shortCuts = new ArrayList<>();
    /**
     * Carries the duplicate result from the scan to the insert decision; it is a field, so it must
     * be reset after a duplicate or every later save would be refused.
     */
    private Boolean duplicateFound = false;
    private BaseDialog dialog;

    AddShortCutPresenter(MailShortCutContract.ShortCutView view) {
        this.view = view;
    }

    /**
     * Logged when the delete dialog is cancelled.
     */
    private static void logDeleteCancel() {
        AnalyticsHelper.logPageEvent("13049");
    }

    /**
     * Logged when the discard dialog is cancelled.
     */
    private static void logDiscardCancel() {
        AnalyticsHelper.logPageEvent("13128");
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {


    }

    @Override
    public void saveShortCut(String messageShortCutContent, String messageShortCutID) {
        // Content must be non-null; blank or whitespace-only input such as "   " trims to empty
        // and returns with no message.
        if (TextUtils.isEmpty(messageShortCutContent.trim())) {
            return;
        }
        // Length is measured on the untrimmed text, so 1999 characters plus two trailing spaces
        // (2001) are rejected.
        if (messageShortCutContent.length() > 2000) {
            DialogHelper.showToastResource(R.string.fH);
            return;
        }
        // A non-empty ID means edit mode: the content is overwritten with no count or duplicate
        // check, then the screen closes.
        if (!TextUtils.isEmpty(messageShortCutID)) {
            SupplierDbManager.getInstance().updateMessageShortCutContent(messageShortCutID, messageShortCutContent);
            DialogHelper.showShortToastResource(R.string.eH);
            view.getActivity().finish();
            return;
        }

        shortCuts.clear();
        // Reloads the stored shortcuts on each add attempt, replacing the previously held list.
        shortCuts = SupplierDbManager.getInstance().getMessageShortCuts(null, null);

        // New entries are allowed only while fewer than 15 are stored: with 14 the add proceeds,
        // with 15 (or a null result) the else branch shows a message.
        if (shortCuts != null && shortCuts.size() < 15) {

            for (int i = 0; i < shortCuts.size(); i++) {
                // Compares trimmed stored content with trimmed input, so "hello " duplicates
                // "hello"; blank stored entries never match.
                if (!TextUtils.isEmpty(shortCuts.get(i).messageShortCutContent.toString().trim()) && shortCuts.get(i).messageShortCutContent.toString().trim().equals(messageShortCutContent.trim())) {
                    duplicateFound = true;
                    DialogHelper.showShortToastResource(R.string.aH);
                }
            }
            if (!duplicateFound) {
                // A new entry starts unselected and takes the current time in milliseconds, as a
                // decimal string, for its ID.
                MessageShortCut messageShortCut = new MessageShortCut();
                messageShortCut.messageShortCutContent = messageShortCutContent;
                messageShortCut.messageShortCutSelected = "false";
                String time = System.currentTimeMillis() + "";
                messageShortCut.messageShortCutID = time.trim();
                long id = SupplierDbManager.getInstance().insert("messageShortCutTable", messageShortCut);
                // Only -1 from insert is handled as failure; the screen stays open so the user can
                // retry.
                if (id != -1) {
                    DialogHelper.showShortToastResource(R.string.eH);
                    view.getActivity().finish();

                } else {
                    DialogHelper.showShortToastResource(R.string.dH);
                }
            } else {
                duplicateFound = false;
            }
        } else {
            DialogHelper.showShortToastResource(R.string.cH);
        }
    }

    /**
     * Logs the deleted content with the event before removing the row by ID and closing the
     * screen.
     */
    private void deleteAndFinish(String messageShortCutContent, String messageShortCutID) {
        AnalyticsHelper.logPageEvent("13048", "T0000", messageShortCutContent);
        SupplierDbManager.getInstance().removeShortCut(messageShortCutID);
        view.getActivity().finish();
    }

    private void discardAndFinish() {
        AnalyticsHelper.logPageEvent("13127");
        view.getActivity().finish();
    }

    /**
     * The dialog is kept in a field; confirming runs deleteAndFinish, and cancelling only logs.
     */
    @Override
    public void confirmDelete(String messageShortCutID, String messageShortCutContent) {
        (dialog = new CommonDialog(view.getActivity()))
                .setCancelText(view.getActivity().getString(R.string.Ag))
                .setConfirmText(view.getActivity().getString(R.string.sn))
                .setConfirmTextColor(view.getActivity().getResources().getColor(R.color.H0))
                .setOnCancelListener(() -> {
                    logDeleteCancel();
                })
                .setOnConfirmListener(() -> deleteAndFinish(messageShortCutContent, messageShortCutID))
                .show(view.getActivity().getString(R.string.on))
        ;
    }

    @Override
    public void confirmDiscard(String content) {
        // Empty content closes at once without asking; the activity passes trimmed text, so
        // whitespace-only edits exit silently.
        if (content.length() > 0) {
            (dialog = new CommonDialog(view.getActivity()))
                    .setCancelText(view.getActivity().getString(R.string.Ag))
                    .setConfirmText(view.getActivity().getString(R.string.Bu))
                    .setConfirmTextColor(view.getActivity().getResources().getColor(R.color.H0))
                    .setOnCancelListener(() -> {
                        logDiscardCancel();

                    })
                    .setOnConfirmListener(() -> discardAndFinish())
                    .show(view.getActivity().getString(R.string.s6))
            ;
        } else {
            view.getActivity().finish();
        }
    }

    @Override
    public void release() {

    }


}
