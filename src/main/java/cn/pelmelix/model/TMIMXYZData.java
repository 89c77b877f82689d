/*
 * Groups two Serializable beans as static nested classes, which lets them go into a Bundle through
 * putSerializable. User holds account and app details set by the caller, but only its picture URL,
 * login id and user name can be read back. Product has no fields.
 */
package cn.pelmelix.model;

import java.io.Serializable;

/**
 * Beans the app hands to the customer-service chat: the chatting user and the product the chat is
 * about (both travel in the chat screen's intent extras "userBean" and "goodsBean").
 */
public class TMIMXYZData {

    /**
     * A field added here that is not Serializable would make putting the bean into a Bundle fail
     * when it is serialized.
     */
    public static class User implements Serializable {
        private String headPicUrl;
        private String loginId;
        private String userName;
        private String serviceEmail;
        private String appLan;
        private String appProductName;
        private String userPkId;
        private String userEmail;

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public void setHeadPicUrl(String headPicUrl) {
            this.headPicUrl = headPicUrl;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setServiceEmail(String serviceEmail) {
            this.serviceEmail = serviceEmail;
        }

        public void setAppLan(String appLan) {
            this.appLan = appLan;
        }

        public void setAppProductName(String appProductName) {
            this.appProductName = appProductName;
        }

        public void setUserPkId(String userPkId) {
            this.userPkId = userPkId;
        }

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }
    }

    /**
     * Empty, so a Product carries no data beyond the fact that it was passed.
     */
    public static class Product implements Serializable {
    }
}
