/*
 * Holds SDK settings in final fields, filled once from a Builder through the private constructor,
 * so a config can only be made via Builder.build. Builder setters check their input, log an error
 * under the SDKConfig tag and keep the previous value when it is null or empty, and always return
 * the builder for chaining. The fields are package-private, so same-package classes read them
 * directly.
 */
package com.norlavo.tm.config;

import android.text.TextUtils;

import com.prirator.frame.common.util.Logger2;
import com.norlavo.tm.utils.NavigationHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SDK 配置
 */
public class SdkConfig {
    private static final String TAG = "SDKConfig";

    /**
     * 是否为调试模式
     */
    final boolean debug;

    /**
     * 项目应用ID
     */
    final String applicationId;

    /**
     * Ids collected by Builder.addIntegerId, in insertion order, duplicates and nulls included.
     */
    final List<Integer> integerIds;

    /**
     * 配置client的名称
     */
    final List<String> productNames;

    /**
     * Null unless Builder.setLoginInterface got a non-null handler.
     */
    final NavigationHandler loginInterface;

    final String confirmSingleButtonText;

    final String dialogMessage;

    final String dialogTitle;

    /**
     * The two lists are assigned by reference, not copied, so items the same builder adds after
     * build also appear in configs already built.
     */
    private SdkConfig(Builder builder) {
        this.productNames = builder.productNames;
        this.debug = builder.debug;
        this.applicationId = builder.applicationId;
        this.loginInterface = builder.loginInterface;
        this.integerIds = builder.integerIds;
        this.confirmSingleButtonText = builder.confirmSingleButtonText;
        this.dialogTitle = builder.dialogTitle;
        this.dialogMessage = builder.dialogMessage;
    }

    public static class Builder {


        private boolean debug;

        private String applicationId;
        private NavigationHandler loginInterface;

        private String confirmSingleButtonText;
        private String dialogTitle;
        private String dialogMessage;

        /**
         * 聊天消息的展示日期的格式
         */
        private Locale chatTimeLocale;
        /**
         * 配置client的名称
         */
        private List<String> productNames;

        private List<Integer> integerIds;

        /**
         * Defaults: debug off, the "com.britevik.suppliers" application id, empty lists.
         * loginInterface, dialog texts and button text start as null.
         */
        public Builder() {
            debug = false;
            applicationId = "com.britevik.suppliers";
            chatTimeLocale = Locale.CHINESE;
            productNames = new ArrayList<>();
            integerIds = new ArrayList<>();
        }


        /**
         * Adds without any check, so null and repeated ids are kept.
         */
        public Builder addIntegerId(Integer integerId) {
            this.integerIds.add(integerId);
            return this;
        }

        /**
         * A null name is logged and skipped; an empty string is accepted, unlike in
         * setApplicationId.
         */
        public Builder addProductName(String productName) {
            if (productName == null) {
                Logger2.error(TAG, "ProductName is invalid");
            } else {
                this.productNames.add(productName);
            }

            return this;
        }

        /**
         * May be called more than once; every config built from one builder shares that builder's
         * two lists.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }

        /**
         * Null or empty input leaves the current id in place, e.g. the default set in the
         * constructor.
         */
        public Builder setApplicationId(String applicationId) {
            if (TextUtils.isEmpty(applicationId)) {
                Logger2.error(TAG, "APPLICATION_ID is invalid");
            } else {
                this.applicationId = applicationId;
            }

            return this;
        }

        public Builder setChatTimeLocale(Locale chatTimeLocale) {
            if (chatTimeLocale == null) {
                Logger2.error(TAG, "ChatTimeLocale is invalid");
            } else {
                this.chatTimeLocale = chatTimeLocale;
            }
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;

            return this;
        }

        public Builder setConfirmSingleButtonText(String confirmSingleButtonText) {
            if (TextUtils.isEmpty(confirmSingleButtonText)) {
                Logger2.error(TAG, "confirmSingleButtonText is invalid");
            } else {
                this.confirmSingleButtonText = confirmSingleButtonText;
            }

            return this;
        }

        /**
         * Both texts must be non-empty; if either is null or empty, neither title nor message
         * changes, so the two are set together or not at all.
         */
        public Builder setDialogTexts(String title,String message) {
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
                Logger2.error(TAG, "confirmSingleButtonText is invalid");
            } else {
                this.dialogTitle = title;
                this.dialogMessage = message;
            }

            return this;
        }

        /**
         * A null handler is logged and ignored, so any earlier handler stays.
         */
        public Builder setLoginInterface(NavigationHandler loginInterface) {
            if (loginInterface == null) {
                Logger2.error(TAG, "LoginInterface is invalid");
            } else {
                this.loginInterface = loginInterface;
            }

            return this;
        }

    }

}
