/*
 * Groups shared constants with no behavior: mostly String key names and small String flag values,
 * plus a few ints and one long. Each field is a static final set to a literal, so the compiler
 * copies its value into every class that reads it, and a changed value only reaches classes
 * recompiled afterwards. Many names share one value, so code holding only the value cannot tell
 * which constant it came from.
 */
package app.config5;

public class Constants {
    /**
     * Key spellings mix camelCase, all lowercase and snake_case; a key only matches where the
     * other side uses the same characters, since String equals and map lookups are case-sensitive.
     */
    public static final String SHARE_TITLE = "shareTitle";
    public static final String RFQ_ID = "rfqid";
    public static final String NORMAL_QUOTATION_PREVIEW = "normalquotationpreview";
    public static final String SHARE_CONTENT = "shareContent";
    public static final String IS_RECOMMEND = "isrecommend";
    public static final String CHOOSE_CATEGORY = "choosecategory";
    public static final String SHARE_PIC_URL = "sharePicUrl";
    public static final String REQ_FROM = "reqFrom";
    public static final String SEARCH = "search";
    public static final String SHARE_FROM_TYPE = "shareFromType";
    public static final String SELECTED_REASON_TYPE = "selectedReasonType";
    public static final String SEARCH_RESULT = "searchresult";
    /**
     * The value is memberId, without the SS that the constant name carries, so search for the
     * value, not the name, when tracing where it is read.
     */
    public static final String SS_MEMBER_ID = "memberId";
    public static final String OTHER_REASON_CONTENT = "otherReasonContent";
    public static final String QUOTATION_NORMAL = "quotationnormal";
    public static final String MEMBER_NAME = "memberName";
    public static final String IS_BROADCAST = "isbroadcast";
    public static final String QUOTATION_LIST = "quotationlist";
    public static final String SUCCESS_STORY_TITLE = "successStoryTitle";
    public static final String FROM = "from";
    public static final String QUOTATION_ENTRUST = "quotationentrust";
    /**
     * Uses an underscore, order_id, where most neighbouring keys are run together or camelCase.
     */
    public static final String ORDER_ID = "order_id";
    public static final String CHOOSE_TYPE = "chooseType";
    public static final String NORMAL_QUOTATION_FORMS = "normalquotationforms";
    /**
     * The SHARE_TYPE_ values share the share_type_ prefix but their suffixes differ in case,
     * HotEvent against banner, so build or compare them with the exact spelling.
     */
    public static final String SHARE_TYPE_HOT_EVENT = "share_type_HotEvent";
    public static final String CHOOSE_MAX = "chooseMax";
    public static final String CHOOSE_PRODUCT = "chooseproduct";
    public static final String SHARE_TYPE_INDUSTRY_REPORT = "share_type_IndustryReport";
    public static final String SELECTED_PROD = "selectedProd";
    public static final String CHOOSE_PRODUCT_FILTER = "chooseproductfilter";
    public static final String SHARE_TYPE_POLICY = "share_type_Policy";
    public static final String PURCHASE = "purchase";
    public static final String ENTRUST_QUOTATION_PREVIEW = "entrustquotationpreview";
    public static final String SHARE_TYPE_RECENT_NEWS = "share_type_RecentNews";
    public static final String VIDEO = "video";
    public static final String RECOMMEND_DETAIL = "recommenddetail";
    public static final String SHARE_TYPE_BANNER = "share_type_banner";
    public static final String TM_SEND_PRODUCT = "TMSendProduct";
    public static final String SEARCH_CONTACT_FROM_SERVER = "searchcontactfromserver";
    public static final String AUDIT_FILE_LIST = "audit_file_list";
    public static final String SELECTED = "selected";
    public static final String SEARCH_CONTACT_FROM_LOCAL = "searchcontactfromlocal";
    public static final String CONFIRM_FILE = "confirm_file";
    public static final String VALUE = "value";
    public static final String CHOOSE_CONTACT_FROM_MT = "choosecontactfrommt";
    public static final String DEFAULT = "default";
    public static final String SUCCESS = "success";
    public static final String BASIC_INFO = "basicinfo";
    public static final String QR_CODE_CONTENT = "qrCodeContent";
    public static final String IM_URI = "imUri";
    public static final String USER_INFO = "userinfo";
    public static final String ACTIVITY_ID = "activityId";
    public static final String IS_ADD = "isAdd";
    public static final String INPUT_VALIDATION = "inputvalidation";
    public static final String TOPIC_NAME = "topicName";
    public static final String DATA = "data";
    public static final String CONTACT_INFO_MORE = "contactinfomore";
    /**
     * NUM_30, NUM_50, NUM_5 and NUM_20 are Strings of digits, while NUM_6, NUM_3, NUM_2, NUM_1 and
     * NUM_104 further down are ints; the Strings need parsing before arithmetic, for example
     * Integer.parseInt(NUM_30) + 1 gives 31, whereas NUM_30 + 1 gives the text 301.
     */
    public static final String NUM_30 = "30";
    public static final String ID = "id";
    public static final String SEARCH_HISTORY_DB = "searchhistorydb";
    public static final String NUM_50 = "50";
    /**
     * USERID holds userid and USER_ID holds userId: they differ only in case and name two distinct
     * keys, so data stored under one is not found under the other; USER_ID_IS_EMPTY,
     * useridisempty, is a further key string, not a test of any id.
     */
    public static final String USERID = "userid";
    public static final String PORT_NAME_SEARCH = "portNameSearch";
    public static final String NUM_5 = "5";
    public static final String DOMAIN_ID = "domainid";
    public static final String ZOOM_BUTTONS_CONTROLLER = "mZoomButtonsController";
    public static final String UN_READ = "unRead";
    public static final String DOMAIN_USER_ID = "domainUserId";
    public static final String QUOTATION_NORMAL_REEDIT = "quotationnormalreedit";
    public static final String NUM_20 = "20";
    public static final String MAIL = "mail";
    public static final String SIGN_IN = "SignIn";
    public static final String POSITION = "position";
    public static final String IMG = "img";
    public static final String PWD_RESET_SUCCESS = "pwdResetSuccess";
    public static final String MAIL_DATA_LIST = "mailDataList";
    public static final String MODE = "mode";
    public static final String PWD_RESET_FAIL = "pwdResetfail";
    /**
     * ZERO, MAIL_DATA_0, MAIL_DATA_STATE_0, DEBUG_0, JUMP_TO_MAIL_UNREAD_0, READ_STATUS_0,
     * ALLOCATION_STATUS_0 and ACTION_TYPE_0 all hold the text 0. Equal String literals are
     * interned, so ZERO == DEBUG_0 is true, and any two of them as case labels in one switch fail
     * to compile as duplicates; a 0 read from input is a different object, so compare it with
     * equals.
     */
    public static final String ZERO = "0";
    public static final String MAIL_DATA_0 = "0";
    public static final String NAME = "name";
    public static final String RECENT_NEWS = "recentNews";
    public static final String MESSAGE_LINK = "messageLink";
    /**
     * MAIL_DATA_1, MAIL_DATA_STATE_1, READ_STATUS_1, ALLOCATION_STATUS_1, ACTION_TYPE_1 and
     * REPLY_TEMPLATE_FLAG_1 all hold 1, and READ_STATUS_2 and ALLOCATION_STATUS_2 both hold 2,
     * with the same equality and switch rules as the 0 group.
     */
    public static final String MAIL_DATA_1 = "1";
    public static final String CHOOSE = "choose";
    public static final String PORT_NAME = "port_name";
    public static final String MESSAGE_ID = "messageId";
    public static final String MAIL_DATA_STATE_0 = "0";
    public static final String EDIT = "edit";
    /**
     * A String with the text debug, not a boolean, so it cannot stand in for the DEBUG flags in
     * BuildConfig or PackerConfig.
     */
    public static final String DEBUG = "debug";
    public static final String MESSAGE_PARAM = "messageParam";
    public static final String MAIL_DATA_STATE_1 = "1";
    public static final String CATEGORY = "category";
    public static final String DEBUG_0 = "0";
    public static final String ERR_MESSAGE = "errMessage";
    public static final String JUMP_TO_MAIL_UNREAD = "jumpToMailUnRead";
    public static final String KEYWORD = "keyword";
    public static final String CODE_10009 = "10009";
    public static final String LATEST_VERSION = "latestVersion";
    public static final String JUMP_TO_MAIL_UNREAD_0 = "0";
    public static final String CATEGORY_NAME = "categoryname";
    /**
     * OTHER and PRODUCT begin with a capital and CPID and LVT are all capitals, so a lowercased
     * input such as other or cpid will not equal them.
     */
    public static final String OTHER = "Other";
    public static final String IS_CLICK_SETTING = "isClickSetting";
    public static final String READ_STATUS = "readStatus";
    public static final String IS_NEED_TO_SET_RESULT = "isNeedToSetResult";
    public static final String QUOTATION_ATTACHMENT = "quotationAttachment";
    public static final String IS_HAVE_NEW_VERSION = "isHaveNewVersion";
    public static final String READ_STATUS_0 = "0";
    public static final String USER_ID_IS_EMPTY = "useridisempty";
    public static final String ASK_BAR_ATTACHMENT = "askBarAttachment";
    public static final String LAST_LOGIN_PASSWORD = "lastLoginPassword";
    public static final String READ_STATUS_1 = "1";
    public static final String IS_IN_CONTACT = "isincontact";
    /**
     * Holds text, not a parsed time: its start is later in the day than its end, so read as one
     * span it runs across midnight, 23:00 to 24:00 plus 00:00 to 08:00, nine hours in all.
     */
    public static final String NIGHT_TIME_RANGE = "23:00-08:00";
    public static final String IS_ENCRYPT = "isEncrypt";
    public static final String READ_STATUS_2 = "2";
    public static final String INVITE_STATUS = "invitestatus";
    public static final String CID = "cid";
    public static final String GUIDE_VERSION = "guideVersion";
    public static final String ALLOCATION_STATUS = "allocationStatus";
    public static final String INVITE_TIMESTAMP = "invitetimestamp";
    public static final String CPID = "CPID";
    public static final String IS_FIRST = "isFirst";
    public static final String ALLOCATION_STATUS_1 = "1";
    public static final String INVITE_GROUP_ID = "invitegroupid";
    public static final String SID = "sid";
    public static final String IS_AUTO_LOGON = "isAutoLogon";
    public static final String ALLOCATION_STATUS_2 = "2";
    public static final String INVITE_EXT = "inviteext";
    public static final String LVT = "LVT";
    public static final String LAST_LOGIN_TIME = "lastLoginTime";
    public static final String ALLOCATION_STATUS_0 = "0";
    public static final String INVITE_MSG_ID = "invitemsgid";
    public static final String DOMAIN = "domain";
    public static final String IS_NEED_SHOW_PWD_RESET = "isNeedShowPwdReset";
    public static final String ACTION_TYPE = "actionType";
    public static final String USER_HEAD_TYPE = "userHeadType";
    public static final String PATH = "path";
    public static final String EMAIL = "email";
    public static final String ACTION_TYPE_0 = "0";
    public static final String USER_HEAD_ID = "userHeadId";
    /**
     * The trailing underscore is part of the value; trimming it gives a different string that will
     * not match.
     */
    public static final String SEARCH_BOX_JAVA_BRIDGE = "searchBoxJavaBridge_";
    public static final String LAST_LOGIN_NAME = "lastLoginName";
    public static final String ACTION_TYPE_1 = "1";
    public static final String HAS_REMARK = "hasRemark";
    public static final String REPLY_TEMPLATE_FLAG = "replyTemplateFlag";
    public static final String USER_ID = "userId";
    public static final String PRODUCT = "Product";
    public static final String PUSH_TYPE = "pushType";
    public static final String REPLY_TEMPLATE_FLAG_1 = "1";
    public static final String TYPE = "type";
    public static final String PRODUCT_ID = "productId";
    public static final String IS_AUTO_LOAD = "isAutoLoad";
    public static final int NUM_6 = 6;
    public static final String MOBILE = "mobile";
    public static final String INFO = "info";
    public static final String BROADCAST_DELETE = "broadcastDelete";
    /**
     * 604800000 is 7 days × 24 hours × 60 minutes × 60 seconds × 1000 milliseconds; it would fit
     * in an int, below 2147483647, but the L suffix makes it a long, so arithmetic with it, such
     * as adding it to a long timestamp, is done in long.
     */
    public static final long ONE_WEEK_MILLIS = 604800000L;
    public static final String AUTO_LOGIN = "autoLogin";
    public static final String DESCRIPTION_INFO = "descriptionInfo";
    public static final String BROADCAST_SIGN_READ = "broadcastSignRead";
    public static final int NUM_3 = 3;
    public static final String TARGET_URI = "targetUri";
    public static final String CONTACT_ID = "contactId";
    public static final String IS_FROM_NOTIFICATION = "isfromnotification";
    public static final int NUM_2 = 2;
    public static final String TARGET_TYPE = "targetType";
    public static final String QUOTATION_ID = "quotationid";
    public static final String FRAGMENT = "fragment";
    public static final int NUM_1 = 1;
    public static final String IS_FROM_BROADCAST = "isFromBroadcast";
    public static final String IS_COULD_EDIT = "isCouldEdit";
    public static final String IMAGE_BROWSER = "imagebrowser";
    public static final int NUM_104 = 104;
    public static final String SHARE_FLAG = "shareFlag";
    public static final String REASON = "reason";
    public static final String RFQ_INFO = "rfqinfo";
    public static final String PUSH_WAY_TYPE = "push_way_type";
    public static final String SHARE_PLATFORM = "sharePlatform";
    public static final String JUMP_TO_QUOTATION_UN_QUOTE = "jumpToQuotationUnQuote";
    public static final String RFQ_NEED_QUOTE = "rfqneedquote";
}
