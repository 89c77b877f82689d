/*
 * Keeps an in-memory cache of company and contact details per domainUserId and fetches missing or
 * stale entries from the server in comma-joined batches. Readers such as getCompanyInfo, getEmail
 * and getDisplayName answer from the cache at once and register unknown ids in reqInfoMap.
 * flushPendingRequests then sends one request for every registered id that is neither in flight
 * nor recently fetched. The response callback merges the returned fields into the cache, stamps
 * the request state and posts a UserInfoEvent so views can read again. Fetched state expires after
 * 30 minutes, and the refresh entry points are throttled by shared timestamps.
 */
package com.norlavo.tm.manager;

import android.text.TextUtils;

import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.norlavo.tm.module.CompanyInfoGet;
import com.norlavo.tm.module.FriendInfo;
import com.norlavo.tm.module.FriendInfoResponse;
import com.norlavo.tm.module.ReqInfo;
import com.norlavo.tm.module.UserInfoEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import request2.ChatRequestApi;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SDKCompanyInfoManager {
    //<domainUserId, CompanyInfoGet>
    private Map<String, CompanyInfoGet> companyInfoCache = new ConcurrentHashMap<>();
    /**
     * Request state per id; an entry with both flags false is what flushPendingRequests picks up
     * for the next batch.
     */
    private Map<String, ReqInfo> reqInfoMap = new ConcurrentHashMap<>();
    private volatile Map<String, ReqInfo> reqInfoSnapshot = new ConcurrentHashMap<>();
    /**
     * Time of the last accepted requestCompanyInfosThrottled call, limiting it to once per 5
     * minutes.
     */
    private volatile long lastBatchTime = 0L;
    /**
     * Time of the last accepted resetReqInfoThrottled call; it is one value for all ids, so after
     * resetting one id, resets of any other id are skipped for 30 minutes.
     */
    private volatile long lastResetTime = 0L;

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static SDKCompanyInfoManager instance = new SDKCompanyInfoManager();

    public static SDKCompanyInfoManager getInstance() {
        return instance;
    }

    /**
     * Merges a server record into a cached entry: each text field is copied only when non-empty,
     * so a blank value in a response keeps the earlier cached value, while call is always
     * overwritten.
     */
    private void copyFriendInfo(CompanyInfoGet target, FriendInfo source) {
        if (!TextUtils.isEmpty(source.comName)) {
            target.comName = source.comName;
        }
        if (!TextUtils.isEmpty(source.comType)) {
            target.comType = source.comType;
        }
        if (!TextUtils.isEmpty(source.fullName)) {
            target.fullName = source.fullName;
        }
        if (!TextUtils.isEmpty(source.nickName)) {
            target.nickName = source.nickName;
        }
        if (!TextUtils.isEmpty(source.showFlag)) {
            target.showFlag = source.showFlag;
        }
        if (!TextUtils.isEmpty(source.email)) {
            target.email = source.email;
        }
        if (!TextUtils.isEmpty(source.flagUrl)) {
            target.flagUrl = source.flagUrl;
        }
        if (!TextUtils.isEmpty(source.comCountry)) {
            target.comCountry = source.comCountry;
        }
        target.call = source.call;
    }

    /**
     * Registers an id for fetching without touching an existing entry, so ids already in flight or
     * fetched keep their flags; synchronized keeps the check and the put together against
     * concurrent callers of this method.
     */
    private synchronized void ensureReqInfo(String domainUserId) {
        if (TextUtils.isEmpty(domainUserId)) {
            return;
        }
        if (!reqInfoMap.containsKey(domainUserId)) {
            reqInfoMap.put(domainUserId, new ReqInfo(false, false, 0));
        }
    }

    /**
     * Clears both flags of a fetched entry once its lastUpdateTime is over 30 minutes old, making
     * it eligible for the next flush; entries still in flight are left alone.
     */
    private void expireRequestFlag(String domainUserId) {
        if (TextUtils.isEmpty(domainUserId)) {
            return;
        }
        ReqInfo reqInfo = reqInfoMap.get(domainUserId);
        if (reqInfo == null) {
            return;
        }
        if (reqInfo.isRequested && isExpired(reqInfo.lastUpdateTime)) {
            reqInfo.isRequesting = false;
            reqInfo.isRequested = false;
        }
    }

    private boolean isExpired(long lastUpdateTime) {
        // 30 * 60 * 1000 ms is 30 minutes, so an entry stamped at 1,000,000 counts as expired from
        // 2,800,001 on.
        return TimeUtil.getCurrentTime() - lastUpdateTime > 30 * 60 * 1000L;
    }

    /**
     * Returns fullName, else nickName, for a cached id; an unknown id gets an empty placeholder
     * entry cached and registered for fetching, and the call returns an empty string.
     */
    private String resolveDisplayName(String domainUserId) {
        if (TextUtils.isEmpty(domainUserId)) {
            return "";
        }
        CompanyInfoGet info = companyInfoCache.get(domainUserId);
        if (info == null) {
            return createPlaceholder(domainUserId);
        }
        return getFullNameOrFallback(info, domainUserId);
    }

    /**
     * Unlike ensureReqInfo this clears an existing entry, so even an id fetched moments ago is
     * sent again on the next flush.
     */
    private void resetReqInfo(String domainUserId) {
        if (TextUtils.isEmpty(domainUserId)) {
            return;
        }
        ReqInfo reqInfo = reqInfoMap.get(domainUserId);
        if (reqInfo != null) {
            reqInfo.isRequesting = false;
            reqInfo.isRequested = false;
            reqInfo.lastUpdateTime = 0L;
        } else {
            reqInfoMap.put(domainUserId, new ReqInfo(false, false, 0));
        }
    }

    private void resetReqInfoThrottled(String domainUserId) {
        long now = TimeUtil.getCurrentTime();
        // Example: once a reset is accepted at time T, every call for any id before T + 1,800,000
        // ms returns here without resetting.
        if (now - lastResetTime < 30 * 60 * 1000L) {
            return;
        }
        lastResetTime = now;
        resetReqInfo(domainUserId);
    }

    /**
     * Runs after a failed request: every entry, including ones fetched earlier, becomes pending
     * again, and each entry's reqTime drops by one.
     */
    private void resetAllRequestFlags() {
        for (Map.Entry<String, ReqInfo> entry : reqInfoMap.entrySet()) {
            ReqInfo info = entry.getValue();
            if (info == null) {
                continue;
            }
            info.isRequesting = false;
            info.isRequested = false;
            info.reqTime--;
        }
    }

    /**
     * Returns the cached entry or null; a missing id is registered and the flush sends it, the
     * answer arrives later through a UserInfoEvent, and calling again then returns the entry. The
     * flush runs on a hit too, so any other pending ids go out as well.
     */
    @androidx.annotation.Nullable
    public CompanyInfoGet getCompanyInfo(String domainUserId) {
        CompanyInfoGet info = null;

        if (!TextUtils.isEmpty(domainUserId)) {
            info = companyInfoCache.get(domainUserId);

            if (info == null) {
                ensureReqInfo(domainUserId);
            }
            flushPendingRequests();
        }

        return info;
    }

    /**
     * Forces a refetch of one id: resetReqInfo clears the flags of the entry that ensureReqInfo
     * guarantees, and the flush sends it at once.
     */
    public void refreshCompanyInfo(String domainUserId) {
        if (TextUtils.isEmpty(domainUserId)) {
            return;
        }
        ensureReqInfo(domainUserId);
        resetReqInfo(domainUserId);
        flushPendingRequests();
    }

    /**
     * Reads the cache only and starts no fetch; the name is returned only when showFlag is "1",
     * otherwise an empty string.
     */
    public String getComName(String domainUserId) {
        String comName = "";

        if (TextUtils.isEmpty(domainUserId)) {
            return comName;
        }

        CompanyInfoGet info = companyInfoCache.get(domainUserId);
        if (info == null) {
            return comName;
        }

        if (!TextUtils.isEmpty(info.comName) && info.showCompany()) {
            comName = info.comName;
        }

        return comName;
    }

    /**
     * Unlike getComName, a cache miss registers the id, and every call with a non-empty id flushes
     * pending requests.
     */
    public String getEmail(String domainUserId) {
        String email = "";

        if (!TextUtils.isEmpty(domainUserId)) {
            CompanyInfoGet info = companyInfoCache.get(domainUserId);
            if (info != null) {
                if (!TextUtils.isEmpty(info.email)) {
                    email = info.email;
                }
            } else {
                ensureReqInfo(domainUserId);
            }
            flushPendingRequests();
        }

        return email;
    }

    /**
     * Cache-only read; returns an empty string on a miss or a blank value and starts no fetch.
     */
    public String getFlagUrl(String domainUserId) {
        String flagUrl = "";

        if (TextUtils.isEmpty(domainUserId)) {
            return flagUrl;
        }

        CompanyInfoGet info = companyInfoCache.get(domainUserId);
        if (info == null) {
            return flagUrl;
        }

        if (!TextUtils.isEmpty(info.flagUrl)) {
            flagUrl = info.flagUrl;
        }

        return flagUrl;
    }

    /**
     * Flushing after resolving lets a placeholder created for an unknown id be fetched within the
     * same call.
     */
    public String getDisplayName(String domainUserId) {
        String result = resolveDisplayName(domainUserId);
        flushPendingRequests();
        return result;
    }

    /**
     * resolveDisplayName may still cache a placeholder and register the id, which the next flush
     * from any other method then sends.
     */
    public String peekDisplayName(String domainUserId) {
        // 本地读取，不发起请求
        return resolveDisplayName(domainUserId);
    }

    /**
     * Same cache-only pattern as getFlagUrl.
     */
    public String getComCountry(String domainUserId) {
        String comCountry = "";
        if (TextUtils.isEmpty(domainUserId)) {
            return comCountry;
        }

        CompanyInfoGet info = companyInfoCache.get(domainUserId);
        if (info == null) {
            return comCountry;
        }

        if (!TextUtils.isEmpty(info.comCountry)) {
            comCountry = info.comCountry;
        }
        return comCountry;
    }

    /**
     * Defaults to "0" when the id, the entry or its showFlag is missing; it flushes pending
     * requests but never registers a miss itself.
     */
    public String getShowFlag(String domainUserId) {
        String showFlag = "0";

        if (!TextUtils.isEmpty(domainUserId)) {
            CompanyInfoGet info = companyInfoCache.get(domainUserId);
            if (info != null && !TextUtils.isEmpty(info.showFlag)) {
                showFlag = info.showFlag;
            }
            flushPendingRequests();
        }

        return showFlag;
    }

    /**
     * An empty fullName falls back to nickName; that path also registers the id if it has no
     * request entry, for a later flush to fetch.
     */
    private String getFullNameOrFallback(CompanyInfoGet info, String domainUserId) {
        if (TextUtils.isEmpty(domainUserId) || info == null) {
            return "";
        }
        if (TextUtils.isEmpty(info.fullName)) {
            return getNickNameAndRequest(info, domainUserId);
        }
        return info.fullName;
    }

    private String getNickNameAndRequest(CompanyInfoGet info, String domainUserId) {
        ensureReqInfo(domainUserId);
        return info.nickName;
    }

    /**
     * Caching an entry with an empty nickName means later lookups hit the cache and return ""
     * instead of creating another placeholder.
     */
    private String createPlaceholder(String domainUserId) {
        if (TextUtils.isEmpty(domainUserId)) {
            return "";
        }

        CompanyInfoGet info = new CompanyInfoGet();
        info.domainUserId = domainUserId;

        info.nickName = "";
        companyInfoCache.put(domainUserId, info);
        ensureReqInfo(domainUserId);

        return "";
    }

    /**
     * Sends the comma-joined ids in one call; both callbacks update state through this manager's
     * instance.
     */
    private void requestCompanyInfo(String domainUserIdsStr) {
        ChatRequestApi.fetchFriendInfo(domainUserIdsStr, new ResponseCallback<FriendInfoResponse>() {

            @Override
            public void onFailure(@NotNull String code, @Nullable String e) {
                super.onFailure(code, e);
                // A failure resets all entries, not just this batch, so every id is retried on the
                // next flush.
                onRequestFailed(SDKCompanyInfoManager.this);
            }

            @Override
            public void onMicSuccess(FriendInfoResponse data) {
                // Order matters: applying the response first stamps the ids it covered, so
                // markUnanswered only touches ids still flagged as in flight.
                onRequestSuccess(SDKCompanyInfoManager.this, data);
                markUnanswered(domainUserIdsStr);

            }
        });
    }

    /**
     * Ids of a batch that the answer did not cover are treated as fetched, so they expire normally.
     */
    private void markUnanswered(String domainUserIdsStr) {
        if (TextUtils.isEmpty(domainUserIdsStr)) {
            return;
        }
        for (String domainUserId : domainUserIdsStr.split(",")) {
            ReqInfo reqInfo = reqInfoMap.get(domainUserId);
            if (reqInfo != null && reqInfo.isRequesting) {
                reqInfo.isRequesting = false;
                reqInfo.isRequested = true;
                reqInfo.lastUpdateTime = TimeUtil.getCurrentTime();
            }
        }
    }

    /**
     * Static hooks the response callback calls with this manager to reach its private state.
     */
    static void onRequestFailed(SDKCompanyInfoManager manager) {
        manager.resetAllRequestFlags();
    }

    static void onRequestSuccess(SDKCompanyInfoManager manager, FriendInfoResponse data) {
        manager.applyFriendInfoResponse(data);
    }

    /**
     * Skips null records and blank ids, creates a cache entry for ids not seen before, and marks
     * each returned id fetched with the current time; one UserInfoEvent is posted per response
     * with non-null content, even if every record was skipped.
     */
    private void applyFriendInfoResponse(FriendInfoResponse data) {
        if (data == null || data.content == null) {
            return;
        }
        for (FriendInfo info : data.content) {
            if (info == null) {
                continue;
            }

            String domainUserId = info.domainUserId;

            if (TextUtils.isEmpty(domainUserId))
                continue;

            CompanyInfoGet companyInfo = companyInfoCache.get(domainUserId);
            if (companyInfo != null) {
                copyFriendInfo(companyInfo, info);
            } else {
                companyInfo = new CompanyInfoGet();
                companyInfo.domainUserId = domainUserId;
                copyFriendInfo(companyInfo, info);
                companyInfoCache.put(domainUserId, companyInfo);
            }

            ReqInfo reqInfo = reqInfoMap.get(domainUserId);
            if (reqInfo != null) {
                reqInfo.isRequested = true;
                reqInfo.isRequesting = false;
                reqInfo.lastUpdateTime = TimeUtil.getCurrentTime();
            }
        }
        EventBus.getDefault().post(new UserInfoEvent());
    }

    /**
     * Schedules a refresh for the view model's id: ensureReqInfo registers it and the throttled
     * reset re-marks it pending at most once per 30 minutes across all ids.
     */
    public void updateFromFriendVm(FriendInfoVM vm) {
        if (vm == null) {
            return;
        }

        String domainUserId = vm.getDomainUserId();
        ensureReqInfo(domainUserId);
        resetReqInfoThrottled(domainUserId);
        flushPendingRequests();
    }

    /**
     * Because the reset throttle is shared, at most the first id in a list is reset in one call;
     * the rest are only registered, and one flush sends all pending ids.
     */
    public void updateFromFriendVmList(List<FriendInfoVM> friendList) {
        if (friendList == null || friendList.isEmpty()) {
            return;
        }
        for (FriendInfoVM vm : friendList) {
            String domainUserId = vm.getDomainUserId();
            ensureReqInfo(domainUserId);
            resetReqInfoThrottled(domainUserId);
        }
        flushPendingRequests();
    }

    /**
     * Builds one comma-separated batch from every entry that is neither in flight nor fetched,
     * then marks each of them in flight and counts the attempt. Example: a pending, b in flight
     * and c fetched 40 minutes ago give "a,c", in map iteration order.
     */
    public void flushPendingRequests() {
        if (reqInfoMap.isEmpty()) {
            return;
        }

        boolean isEmpty = true;
        StringBuffer domainIds = new StringBuffer();
        for (Map.Entry<String, ReqInfo> entry : reqInfoMap.entrySet()) {
            String domainUserId = String.valueOf(entry.getKey());

            if (TextUtils.isEmpty(domainUserId))
                continue;

            // Expiring before the flag check lets a stale entry join this batch rather than the
            // next.
            expireRequestFlag(domainUserId);

            ReqInfo reqInfo = entry.getValue();
            if (reqInfo == null) {
                continue;
            }
            if (reqInfo.isRequesting || reqInfo.isRequested) {
                continue;
            }

            if (!isEmpty) {
                domainIds.append(",");
            } else {
                isEmpty = false;
            }

            domainIds.append(domainUserId);
            reqInfo.reqTime++;
            // Set before the request goes out so a flush during the call does not add the id
            // again.
            reqInfo.isRequesting = true;
        }
        requestCompanyInfo(domainIds.toString());
    }

    /**
     * Accepts at most one list per 5 minutes (300,000 ms), and a rejected call registers nothing;
     * within an accepted call the shared 30-minute reset throttle still applies.
     */
    public void requestCompanyInfosThrottled(List<String> domainUserIds) {
        if (domainUserIds.isEmpty()) {
            return;
        }
        long now = TimeUtil.getCurrentTime();
        if (now - lastBatchTime < 5 * 60 * 1000L) {
            return;
        }
        lastBatchTime = now;
        for (String domainUserId : domainUserIds) {
            resetReqInfoThrottled(domainUserId);
            ensureReqInfo(domainUserId);
        }
        flushPendingRequests();
    }
}
