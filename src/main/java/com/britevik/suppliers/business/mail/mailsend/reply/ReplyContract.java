/*
 * Defines the two sides of the reply screen. ReplyActions lists the operations that ReplyPresenter
 * carries out on request. ReplyView lists what the presenter reads from the screen, such as its
 * activity, its fragment and the selected products, and what it pushes back to it: products, AI
 * help and translation.
 */
package com.britevik.suppliers.business.mail.mailsend.reply;

import android.app.Activity;

import com.britevik.suppliers.module.message.InquiryProduct;

import java.util.List;

public interface ReplyContract {

    interface ReplyActions {

        void init();

        boolean isMailSelect();

        void loadAiHelp();

        void checkTranslateStatus(String mailSite, String sourceLangCode, String content);

        void addProductId(String id);

        void queryInquiryProducts(List<String> rsps);

        void sendReply(String summary, String subject, boolean syncToInquiry);
    }

    interface ReplyView<P> {

        boolean isAutoReply();

        void openTranslation(String mailSite, String content);

        ReplyFragment getFragment();

        Activity getActivity();

        void showProducts(List<InquiryProduct> data);

        void showAiHelp();

        List<InquiryProduct> getSelectedProducts();
    }
}
