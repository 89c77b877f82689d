/*
 * Assigns distinct integer ids from 0 to 61 to data-binding property names. After _all, the names
 * follow character-code order, which puts uppercase letters before lowercase ones. A view or model
 * refers to a property by these numbers, so each id must stay unique.
 */
package greendao.gen;

public class BR {
  /**
   * _all is 0, the id used to signal that every property changed at once.
   */
  public static final int _all = 0;

  /**
   * Names starting with an uppercase letter sort before lowercase ones, so these two come ahead of
   * adapter.
   */
  public static final int ConfigsManager = 1;

  public static final int LoginManager = 2;

  public static final int adapter = 3;

  public static final int addFriendInfo = 4;

  public static final int addGroupInfo = 5;

  public static final int backAction = 6;

  public static final int backImg = 7;

  public static final int companyId = 8;

  public static final int companyName = 9;

  public static final int companyStatus = 10;

  public static final int conversationHeadUrl = 11;

  public static final int conversationMessage = 12;

  public static final int conversationName = 13;

  public static final int conversationShowUnreadTv = 14;

  public static final int conversationUnread = 15;

  public static final int conversationVm = 16;

  /**
   * Follows conversationVm because lowercase 'i' sorts after uppercase 'V'.
   */
  public static final int conversationisPublicGroup = 17;

  /**
   * Comes after conversationisPublicGroup because 's' sorts after 'i'.
   */
  public static final int conversations = 18;

  public static final int friend = 19;

  public static final int friendDetail = 20;

  public static final int friendGroup = 21;

  public static final int friendGroupId = 22;

  public static final int friendGroupName = 23;

  public static final int friendGroupType = 24;

  public static final int fullName = 25;

  public static final int groupAvatorUrl = 26;

  public static final int groupDivide = 27;

  public static final int groupEnable = 28;

  public static final int groupIsPublic = 29;

  public static final int groupName = 30;

  public static final int groupSignature = 31;

  public static final int initChatTime = 32;

  public static final int initSelfMsgSendStatus = 33;

  public static final int nationalName = 34;

  public static final int nationalUrl = 35;

  public static final int officialAccountInfo = 36;

  public static final int officialHeadUrl = 37;

  public static final int officialInfoVms = 38;

  public static final int officialName = 39;

  public static final int officialSign = 40;

  public static final int officialStatus = 41;

  public static final int pandentTypeUrl = 42;

  public static final int recordInfoVm = 43;

  public static final int registerModel = 44;

  public static final int settingModel = 45;

  /**
   * Precedes showDraftAndAtMsg because 'A' sorts before 'D'.
   */
  public static final int showAIFlag = 46;

  public static final int showDraftAndAtMsg = 47;

  public static final int showMsgSendIcon = 48;

  public static final int showNotify = 49;

  public static final int showPandent = 50;

  public static final int showPendReplyTime = 51;

  public static final int showStatusNum = 52;

  public static final int showSuspiciousAndReportTip = 53;

  public static final int showTipMsg = 54;

  public static final int showUnReadCountStyle = 55;

  public static final int successModel = 56;

  public static final int title = 57;

  public static final int userId = 58;

  public static final int verification = 59;

  public static final int verificationVm = 60;

  /**
   * The largest id, 61, so counting _all there are 62 ids in all.
   */
  public static final int viewModel = 61;
}
