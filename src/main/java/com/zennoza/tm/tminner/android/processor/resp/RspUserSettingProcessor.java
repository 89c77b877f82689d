/*
 * Handles the server's reply to a user-settings request. It clears the pending timeout, copies the
 * reply's fields into a Settings row keyed by the current user, and loads the quick-reply list
 * from the common-settings JSON into MTDtManager, posting bus notices. When the common settings
 * are empty or hold no quick-reply list, it uploads defaults once. The shared
 * isFirstReqCommenSetting flag on MTDtManager guards that upload for both paths. The row is
 * written on a CmdWorker task only after all notices are posted, and nothing is stored when no
 * user id is available.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.CommonSettings;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.zennoza.tm.tminner.util.QuickReplyDefaults;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.Settings;

import com.prirator.frame.common.util.Logger2;

import java.util.Collections;
import java.util.List;

import json.JsonUtils;

import commonutil.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspUserSettingProcessor extends AbstractProcessor {
    /**
     * Tagged with the simple class name, so log lines name this processor.
     */
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    /**
     * Reflective factory: throws if the class cannot be found or cannot be instantiated through an
     * accessible no-argument constructor.
     */
    public static Object newInstance(String className) throws Exception {
        Class clz = Class.forName(className);
        return clz.newInstance();
    }

    @Override
    public void onMessage(TMProtocol pac) throws Throwable {
        super.onMessage(pac);
        try {
            // Done before parsing, so the timeout entry is cleared even when the body turns out to
            // be malformed.
            AsynTimeoutChecker.getDefault().removeContent(MTCmd.REQ_UPDATE_USERSETTIN.getValue());

            Messages.UserSettingRsp userSettingRsp = Messages.UserSettingRsp.parseFrom(pac.getBody());
            printReceived(pac.getHead(), userSettingRsp);

            // With a null or empty user id the reply is parsed and logged, but nothing is stored,
            // uploaded or posted.
            String self = getUserId();
            if (self != null && !self.isEmpty()) {
                final Settings settings = new Settings(self);
                // Enum fields are kept as their wire numbers widened to long.
                settings.setAllowChatRecordOnServer((long) userSettingRsp.getAllowChatRecordOnServer()
                        .getNumber());
                settings.setAllowStrangerChatToMe((long) userSettingRsp.getAllowStrangerChatToMe()
                        .getNumber());
                settings.setCustomerSettings(userSettingRsp.getCustomerSettings());
                settings.setFriendRule((long) userSettingRsp.getFriendRule().getNumber());
                settings.setGroupRule((long) userSettingRsp.getGroupRule().getNumber());
                // Only ENABLE maps to true; every other value, including unrecognized ones, stores
                // false.
                settings.setNoDisturb(userSettingRsp.getNoDisturb() == Messages.Enable.ENABLE);
                settings.setTimestamp(userSettingRsp.getTimestamp());
                settings.setRange(userSettingRsp.getRange());
                settings.setCommonSettings(userSettingRsp.getCommonSettings());
                // A malformed JSON string throws here, and the outer catch then skips the notices
                // and the database write.
                if (StringUtils2.isNotEmpty(userSettingRsp.getCommonSettings())) {
                    JSONObject jsonObject = new JSONObject(userSettingRsp.getCommonSettings());
                    if (jsonObject.has("listQuickReply")) {
                        String replyJson = jsonObject.optString("listQuickReply");
                        if (StringUtils2.isNotEmpty(replyJson)) {
                            List<String> replyList = JsonUtils.fromJsonList(replyJson, String.class);
                            if (replyList != null && replyList.size() > 0) {
                                // Reversal is in place, so ["a","b","c"] from the server is stored
                                // as ["c","b","a"].
                                Collections.reverse(replyList);
                                MTDtManager.getDefault().setQuickReplyList(replyList);
                            }
                            // The extra notice is posted only when the int saved under
                            // "UpdateUserSetting" equals this reply's client sequence id, and it
                            // goes out before the general one.
                            if (PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "UpdateUserSetting") == pac.getHead().getCliSeqId()) {
                                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1103)));
                            }
                            // Posted whenever the list string is non-empty, even if it parsed to a
                            // null or empty list.
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1102)));
                        } else {
                            // The key is present but blank, so defaults are merged into the
                            // existing object.
                            setDefaultQuickReply(jsonObject);
                        }
                    } else {
                        // The key is absent, so defaults are added while the object's other keys
                        // are kept.
                        setDefaultQuickReply(jsonObject);
                    }
                } else {
                    //没有初始化时，上传默认的 common 设置
                    if (!MTDtManager.getDefault().isFirstReqCommenSetting) {
                    // The flag is set before sending, so later replies, through either path, skip
                    // the upload while it stays true.
                    MTDtManager.getDefault().isFirstReqCommenSetting = true;
                    Messages.UpdateUserSettingReq.Builder builder = Messages.UpdateUserSettingReq.newBuilder();

                    // Unlike setDefaultQuickReply, this builds a fresh object holding only the
                    // default quick replies.
                    CommonSettings commonSettings = new CommonSettings();
                    commonSettings.setListQuickReply(QuickReplyDefaults.getDefaultQuickReplies());
                    String common = JsonUtils.toJson(CommonSettings.class, commonSettings);
                    builder.setCommonSettings(common);
                    CmdWorker.doRequest(MTCmd.REQ_UPDATE_USERSETTIN.getProcessor(), builder.build());
                    }
                }

                // Checked on every path where a user id exists, regardless of what the common
                // settings contained.
                if (MTDtManager.getDefault().getUserSettingType() == 2) {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1104)));
                }

                // Saved last, so any earlier exception leaves the database unchanged.
                userSettingDumd2Db(self, settings);
            }
        } catch (Exception e) {
            // Every exception is swallowed here, so the caller never sees a parse or JSON failure.
            e.printStackTrace();
            this.logger.e(e);
        }

    }

    /**
     * 设置默认的快速回复
     * @param jsonObject
     */
    private void setDefaultQuickReply(JSONObject jsonObject) {
        // Shares the once-only flag with the empty-settings branch of onMessage.
        if (MTDtManager.getDefault().isFirstReqCommenSetting) {
            return;
        }
        MTDtManager.getDefault().isFirstReqCommenSetting = true;
        //先上传一份默认的快速回复
        Messages.UpdateUserSettingReq.Builder builder = Messages.UpdateUserSettingReq.newBuilder();
        try {
            // put replaces any existing value, such as a blank string, with a JSON array of the
            // defaults.
            jsonObject.put("listQuickReply", new JSONArray(QuickReplyDefaults.getDefaultQuickReplies()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the put failed, the request still goes out with the object's current contents.
        builder.setCommonSettings(jsonObject.toString());
        CmdWorker.doRequest(MTCmd.REQ_UPDATE_USERSETTIN.getProcessor(), builder.build());
    }

    /**
     * The write runs on a CmdWorker task, so onMessage returns without waiting for the database.
     */
    private void userSettingDumd2Db(final String userId, final Settings settings) {
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // The hooks bracket the write. If addOrUpdate throws, the closing hook is not
                // reached.
                NBSRunnableInstrumentation.preRunMethod(this);
                userSettingDb().addOrUpdate(userId, settings);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }
}
