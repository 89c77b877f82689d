/*
 * Setters the presenter uses to update the sign-in screen, including locking the action while a
 * request runs.
 */
package com.britevik.suppliers.business.qrcode;

public interface QRCodeSignInView {
    void setActionClickable(boolean clickable);

    void setTopicText(String topicName);

    void setCompanyText(String name);

    void setActionText(int stringID);

    void loadAvatar();

    void showUserName();

}
