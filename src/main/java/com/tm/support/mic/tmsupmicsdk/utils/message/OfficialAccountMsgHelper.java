/*
 * Reads and updates fields kept in the JSON string from getOfficialMsgMate on an official-account
 * message: link descriptions, sensor properties and a first-click marker. The database-backed
 * variants first turn an OfficialAccountMsg row into a MessageInfo with Pb2DbBean.
 * markFirstClickDone writes the changed JSON back through the reverse conversion, which makes
 * isFirstClick return false afterwards. Every method catches and prints its exceptions instead of
 * throwing.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.tm.support.mic.tmsupmicsdk.bean.official.SensorProperties;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

import commonutil.StringUtils2;
import json.JsonUtils;

import greendao.gen.OfficialAccountMsg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class OfficialAccountMsgHelper {

    /**
     * 获取自定义底部区域
     */
    public static Map<String, String> getLinkDescriptions(MessageInfo messageView) {
        // The key test runs on the raw string, so "linkDesc" appearing anywhere in it triggers
        // parsing of the linkDesc value as a nested JSON object; entries with empty values are
        // skipped. If parsing fails, the map built so far is returned.
        Map<String, String> linkMaps = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(messageView.getOfficialMsgMate());
            if (messageView.getOfficialMsgMate().contains("linkDesc")) {
                String officialMsgMate = jsonObject.optString("linkDesc");
                JSONObject jsonObj = new JSONObject(officialMsgMate);

                Iterator<String> keys = jsonObj.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObj.optString(key);
                    if (StringUtils2.isNotEmpty(value)) {
                        linkMaps.put(key, value);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkMaps;
    }


    /**
     * 获取自定义数据
     */
    public static SensorProperties getSensorProperties(MessageInfo messageView) {
        try {
            // Sensor properties are read only for messages whose from-type value is 1; other
            // messages, and those with empty official meta, get null.
            if (messageView.getFromType().value() != 1) {
                return null;
            }
            if (StringUtils2.isEmpty(messageView.getOfficialMsgMate())) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(messageView.getOfficialMsgMate());

            String officialMsgMate = jsonObject.optString("sensorProperties");
            if (StringUtils2.isNotEmpty(officialMsgMate)) {
                return JsonUtils.fromJson(officialMsgMate, SensorProperties.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取自定义数据
     */
    public static SensorProperties getSensorPropertiesFromDb(OfficialAccountMsg dbMsg) {
        try {
            // Same steps as getSensorProperties, after converting the database row into a
            // MessageInfo.
            MessageInfo messageView = Pb2DbBean.officialDBToMesssageVM(dbMsg);
            if (messageView.getFromType().value() != 1) {
                return null;
            }
            if (StringUtils2.isEmpty(messageView.getOfficialMsgMate())) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(messageView.getOfficialMsgMate());

            String officialMsgMate = jsonObject.optString("sensorProperties");
            if (StringUtils2.isNotEmpty(officialMsgMate)) {
                return JsonUtils.fromJson(officialMsgMate, SensorProperties.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否是首次点击
     *
     * @return 是否首次点击
     */
    public static boolean isFirstClick(OfficialAccountMsg dbMsg) {
        try {
            MessageInfo messageView = Pb2DbBean.officialDBToMesssageVM(dbMsg);
            if (messageView.getFromType().value() != 1) {
                return false;
            }
            if (StringUtils2.isEmpty(messageView.getOfficialMsgMate())) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(messageView.getOfficialMsgMate());

            // Returns true only while the key is absent or empty. Once markFirstClickDone stores
            // 0, optString gives "0" and this returns false. A from-type other than 1, empty meta
            // or a parse error also gives false.
            String officialMsgMate = jsonObject.optString("isFirstClick");
            if (StringUtils2.isEmpty(officialMsgMate))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 第一次点击 设置没有数据
     */
    public static void markFirstClickDone(OfficialAccountMsg dbMsg) {
        try {
            // The updated message is converted back into a row for the current user and saved with
            // addOrUpdate; meta that is not valid JSON throws, is printed, and nothing is saved.
            String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
            MessageInfo messageView = Pb2DbBean.officialDBToMesssageVM(dbMsg);
            JSONObject jsonObject = new JSONObject(messageView.getOfficialMsgMate());
            //取消第一次点击
            jsonObject.put("isFirstClick", 0);
            messageView.setOfficialMsgMate(jsonObject.toString());
            DBHelper.getDefault().getOfficialAccountMsgService().addOrUpdate(Pb2DbBean.messageVmToOfficialDb(currentUserId, messageView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
