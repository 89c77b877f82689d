/*
 * Calls the presenter uses to update the sign-in screen: action state and label, status and
 * company text, avatar and user name.
 */
package com.britevik.suppliers.qrcode;

public interface QRCodeSignInView {
    void setActionEnabled(boolean enabled);

    void setStatusText(String statusText);

    void setCompanyText(String company);

    void setActionText(int resourceId);

    void loadAvatar();

    void showUserInfo();
}
