/*
 * Declares the view and presenter interfaces linking the shortcut editor activity and its
 * presenter: the view exposes its activity and a save toggle, and the presenter handles save,
 * delete, discard and release.
 */
package com.britevik.suppliers.business.mail.mailshortcut.addshortcut;

import com.britevik.suppliers.widget_common.base.Lifecycle2;

public class MailShortCutContract {
    interface ShortCutView<P> {
        MailAddOrEditShortCutActivity getActivity();

        void setSaveEnabled(boolean enable);
    }

    interface ShortCutPresenter extends Lifecycle2 {

        void saveShortCut(String messageShortCutContent, String messageShortCutID);

        void confirmDelete(String messageShortCutID, String messageShortCutContent);

        void release();

        void confirmDiscard(String content);
    }
}
