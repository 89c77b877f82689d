/*
 * Loads the user's quick-reply phrases from the listQuickReply key of the settings row's
 * commonSettings JSON and stores them in MTDtManager. The built-in defaults are used instead when
 * there is no row, empty settings, no key, an empty value or any exception.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.QuickReplyDefaults;

import greendao.gen.Settings;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import commonutil.StringUtils2;

import json.JsonUtils;

import org.json.JSONObject;

/**
 * 本地存储的快速回复短语
 * 第一步：从数据库settings表获取本地回复语
 * 第二步：处理好回复后，写内存
 */

public class LocalQuickReplyProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Every path stores a list, either the parsed one or the defaults, before calling super.
     */
    @Override
    public Void doRequest(String req) {
        try {
            Settings userSetting = DBHelper.getDefault().getSettingService().getUserSetting(req);
            if (userSetting != null && StringUtils2.isNotEmpty(userSetting.getCommonSettings())) {
                // For commonSettings {"listQuickReply":["Hi","OK"]}, optString returns the array's
                // text ["Hi","OK"], which fromJsonList turns into the list Hi, OK.
                JSONObject object = new JSONObject(userSetting.getCommonSettings());
                if (object.has("listQuickReply")) {
                    String listQuickReply = object.optString("listQuickReply");
                    if (StringUtils2.isNotEmpty(listQuickReply)) {
                        List<String> replies = JsonUtils.fromJsonList(listQuickReply, String.class);
                        MTDtManager.getDefault().setQuickReplyList(replies);
                    } else {
                        //值为空，使用默认
                        setDefaultQuickReply();
                    }
                } else {
                    //使用默认
                    setDefaultQuickReply();
                }
            } else {
                //使用默认
                setDefaultQuickReply();
            }
        } catch (Exception e) {
            // Malformed JSON or a failed list parse lands here, and the defaults replace whatever
            // the user had saved.
            e.printStackTrace();
            setDefaultQuickReply();
        }
        return super.doRequest(req);
    }


    /**
     * Stores the list from QuickReplyDefaults.
     */
    private void setDefaultQuickReply() {
        List<String> defaultList = QuickReplyDefaults.getDefaultQuickReplies();
        MTDtManager.getDefault().setQuickReplyList(defaultList);
    }
}
