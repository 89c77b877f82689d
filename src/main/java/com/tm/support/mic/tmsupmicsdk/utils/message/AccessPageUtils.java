/*
 * Converts access-page descriptors carried in message metadata into AccessPageInfo objects, writes
 * them to a short-keyed JSON string and reads that string back. It also keeps one process-wide
 * current access page in a static field. toJson and restoreCurrentAccessPage use the same eleven
 * keys, so a string from toJson or defaultEquipmentJson can be passed to restoreCurrentAccessPage
 * to rebuild the current page. The static field is read and written without synchronization, and
 * setCurrentAccessPage, restoreCurrentAccessPage and clearCurrentAccessPage each replace it
 * wholesale.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import commonutil.StringUtils2;

public class AccessPageUtils {

    /**
     * Public and static, so it can also be assigned directly; it is null until set or restored,
     * and again after clearCurrentAccessPage.
     */
    public static AccessPageInfo currentAccessPage;

    public static void clearCurrentAccessPage() {
        currentAccessPage = null;
    }

    public static AccessPageInfo getCurrentAccessPage() {
        return currentAccessPage;
    }

    /**
     * Copies eleven fields one to one into a new AccessPageInfo; extraPeople must be non-null. The
     * result is not stored as the current page, so pass it to setCurrentAccessPage for that.
     */
    public static AccessPageInfo toAccessPageInfo(MessageMeta.ExtraAccessPageDescriptor extraPeople) {
        AccessPageInfo accessPageInfo = new AccessPageInfo();
        accessPageInfo.setAccessPageEnterType(extraPeople.getType() == 0 ? 0 : extraPeople.getType());
        accessPageInfo.setEquipment(extraPeople.getEq());
        accessPageInfo.setExhibitionHallUrl(extraPeople.getExhibitionHallUrl());
        accessPageInfo.setInquiryId(extraPeople.getInquiryId());
        accessPageInfo.setInquiryName(extraPeople.getInquiryName());
        accessPageInfo.setLink(extraPeople.getLink());
        accessPageInfo.setmLink(extraPeople.getmLink());
        accessPageInfo.setProductId(extraPeople.getProductId());
        accessPageInfo.setProductName(extraPeople.getProductName());
        accessPageInfo.setInquiryUrl(extraPeople.getInquiryUrl());
        accessPageInfo.setmInquiryUrl(extraPeople.getmInquiryUrl());
        return accessPageInfo;
    }

    /**
     * Produces the JSON {"eq":4}. Restoring it gives a page whose equipment is 4, whose type is 0
     * and whose string fields are all empty, since the other keys are absent.
     */
    public static String defaultEquipmentJson() {
        JSONObject accessPageJson = new JSONObject();
        try {
            accessPageJson.put("eq", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accessPageJson.toString();
    }

    public static String toJson(AccessPageInfo pageInfo) {
        JSONObject accessPageJson = new JSONObject();
        try {
            // These keys must stay in step with the ones read in restoreCurrentAccessPage, because
            // a renamed key would restore as 0 or an empty string. JSONObject.put drops a key
            // whose value is null, so null fields come back as empty strings.
            accessPageJson.put("eq", pageInfo.getEquipment());
            accessPageJson.put("link", pageInfo.getLink());
            accessPageJson.put("productName", pageInfo.getProductName());
            accessPageJson.put("productId", pageInfo.getProductId());
            accessPageJson.put("mLink", pageInfo.getmLink());
            accessPageJson.put("exUrl", pageInfo.getExhibitionHallUrl());
            accessPageJson.put("inquiryId", pageInfo.getInquiryId());
            accessPageJson.put("inquiryName", pageInfo.getInquiryName());
            accessPageJson.put("type", pageInfo.getAccessPageEnterType());
            accessPageJson.put("inquiryUrl", pageInfo.getInquiryUrl());
            accessPageJson.put("mInquiryUrl", pageInfo.getmInquiryUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accessPageJson.toString();
    }

    /**
     * True when at least one of the exhibition hall URL, product id, inquiry id or inquiry name is
     * non-empty; links, product name and type alone do not count.
     */
    public static boolean hasAccessPageData(MessageMeta.ExtraAccessPageDescriptor extraPeople) {
        return StringUtils2.isNotEmpty(extraPeople.getExhibitionHallUrl())
                || StringUtils2.isNotEmpty(extraPeople.getProductId())
                || StringUtils2.isNotEmpty(extraPeople.getInquiryId())
                || StringUtils2.isNotEmpty(extraPeople.getInquiryName());
    }

    /**
     * Inquiry name takes priority over product name. When both are empty the result is an empty
     * string, never null.
     */
    public static String pickDisplayName(MessageMeta.ExtraAccessPageDescriptor extraPeople) {
        if (StringUtils2.isNotEmpty(extraPeople.getInquiryName())) {
            return extraPeople.getInquiryName();
        } else if (StringUtils2.isNotEmpty(extraPeople.getProductName())) {
            return extraPeople.getProductName();
        } else {
            return "";
        }
    }

    public static void setCurrentAccessPage(AccessPageInfo accessPageInfo) {
        currentAccessPage = accessPageInfo;
    }

    public static void restoreCurrentAccessPage(String accessPageJson) {
        try {
            // Parsing happens before the assignment, so a string that fails to parse leaves the
            // previous current page in place. Once the string is parsed, missing keys become 0
            // through optInt and empty strings through optString.
            JSONObject json = new JSONObject(accessPageJson);
            currentAccessPage = new AccessPageInfo();
            currentAccessPage.setEquipment(json.optInt("eq"));
            currentAccessPage.setAccessPageEnterType(json.optInt("type"));
            currentAccessPage.setExhibitionHallUrl(json.optString("exUrl"));
            currentAccessPage.setInquiryId(json.optString("inquiryId"));
            currentAccessPage.setInquiryName(json.optString("inquiryName"));
            currentAccessPage.setmLink(json.optString("mLink"));
            currentAccessPage.setLink(json.optString("link"));
            currentAccessPage.setProductId(json.optString("productId"));
            currentAccessPage.setProductName(json.optString("productName"));
            currentAccessPage.setInquiryUrl(json.optString("inquiryUrl"));
            currentAccessPage.setmInquiryUrl(json.optString("mInquiryUrl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
