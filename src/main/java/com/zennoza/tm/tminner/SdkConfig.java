package com.zennoza.tm.tminner;

import com.zennoza.tm.tminner.android.pojo.sdkInterface.GroupSysNoticeParser;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.util.TokenRequestCallback;

import java.util.Locale;

/**
 * Options of the IM core: which modules and fetches run, wire encoding, the locale and the hooks
 * the app plugs in. One instance, set up by the app before startSDK.
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    /** Fetches a fresh login token when the link needs a token login. */
    public static TokenRequestCallback tokenCallback;

    // wire
    /** Bodies are received as plain protobuf bytes (no BodyCodec). */
    public boolean rawBody = false;
    /** Bodies are sent as plain protobuf bytes (no MessageCompressor). */
    public boolean skipEncode = false;

    // modules (MTCmd.removeModule)
    public boolean otherModuleEnabled = true;
    public boolean groupModuleEnabled = true;
    public boolean officialModuleEnabled = true;
    public boolean deviceModuleEnabled = true;
    public boolean rtcRoomModuleEnabled = true;

    // recent contacts request: contact type bits 2, 4, 8
    public boolean contactType2Enabled = true;
    public boolean contactType4Enabled = true;
    public boolean contactType8Enabled = true;

    // login / fetch
    public boolean imClientMode = true;
    public boolean fullContactSync = true;
    public boolean officialAccountEnabled = true;
    public boolean groupFetchEnabled = true;
    public boolean officialFetchEnabled = true;
    public boolean autoFetchEnabled = true;
    public boolean fetchDeviceMessages = true;
    public boolean fetchGroupMessages = true;
    public boolean fetchOfficialAccountMessages = true;
    public boolean localMonitorEnabled = false;
    public boolean fullFeatures = true;
    public boolean enabled = true;

    // features
    public boolean deviceGroupEnabled = true;
    public boolean isDeviceDivide = true;
    public boolean allowExtendedDeviceMessages = true;
    public boolean personalFileEnabled = true;
    public boolean enablePersonalFile = true;
    public boolean offlineFileEnabled = true;
    public boolean fileMsgEnabled = true;
    public boolean groupFileEnabled = true;
    public boolean messageFilterEnabled = true;
    public boolean skipDbUpdate = false;
    public boolean greenDaoEnabled = true;
    public boolean useAltEmoji = false;

    // run mode
    public boolean reconnectEnabled = true;
    public boolean debugMode = false;
    public boolean logEnabled = false;
    public boolean meishareEnabled = false;
    public boolean testEnv = false;

    public Locale locale = Locale.getDefault();

    private IMidBizNotice midBizNotice;
    private GroupSysNoticeParser groupSysNoticeParser;
    private String appIdentity;
    private Object cloudContext;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** The language of the configured locale. */
    public String getLanguage() {
        return locale.getLanguage();
    }

    public void setLanguage(Locale locale) {
        this.locale = locale;
    }

    public IMidBizNotice getMidBizNotice() {
        return midBizNotice;
    }

    public void setMidBizNotice(IMidBizNotice midBizNotice) {
        this.midBizNotice = midBizNotice;
    }

    public void setGroupSysNoticeParser(GroupSysNoticeParser groupSysNoticeParser) {
        this.groupSysNoticeParser = groupSysNoticeParser;
    }

    public void setAppIdentity(String appIdentity) {
        this.appIdentity = appIdentity;
    }

    public void setCloudContext(Object cloudContext) {
        this.cloudContext = cloudContext;
    }
}
