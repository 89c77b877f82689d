/*
 * Resolves command names to processor objects and filters out commands that belong to SDK modules
 * switched off in the configuration. parse turns a name into the first constant whose value
 * matches it, ignoring case, after removeModule has rejected names listed for a disabled module.
 * sendProcessor applies the same filter to a constant the caller already holds. Module membership
 * lives in public static string arrays, checked against flags on the SdkConfig returned by
 * MTDtManager.getDefault(). Each constant owns one processor built when the enum loads, and
 * several constants share a value, so declaration order decides which one parse returns.
 */
package com.zennoza.tm.tminner.android.processor;

import com.zennoza.tm.tminner.android.processor.info.ServerInfo;
import com.zennoza.tm.tminner.android.processor.local.FetchNotImportInfoProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalAccountProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalConversationProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalConversationUnreadProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalFetchMergeInquiryProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalFetchMessageMonitorProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalFriendGroupsProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalGroupUserProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalGroupsProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalLoadMoreMessageProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalLoadSearchMessageProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalMicFriendGroupsProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalOfficialAccountProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalQuickReplyProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalRefreshConversationProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalRefreshUpLoadFileProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalSaveDraftMsgProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalSetMessagePlayProcessor;
import com.zennoza.tm.tminner.android.processor.local.LocalTopListProcessor;
import com.zennoza.tm.tminner.android.processor.local.UpdateFileMsgFailProcessor;
import com.zennoza.tm.tminner.android.processor.local.UpdateFileMsgProcessor;
import com.zennoza.tm.tminner.android.processor.local.UpdateLocalFriendGroupProcessor;
import com.zennoza.tm.tminner.android.processor.msg.DeviceMessageSyncProcessor;
import com.zennoza.tm.tminner.android.processor.msg.FriendMessageSyncProcessor;
import com.zennoza.tm.tminner.android.processor.msg.GroupMessageSyncProcessor;
import com.zennoza.tm.tminner.android.processor.msg.KeyboardInputMessageProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyActiveStatusChangeProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyAddFriendAnswerSysProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyAddFriendFailProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyAddFriendSucceededSysProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyAddFriendSysProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyAddFriendWithoutValidateSucceededProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyAddedFriendSucceededSysProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyAddedGroupUserInfosProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyCancelScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyChangeHeadPandentProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyContactAiResponseStatusChangeProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyContactBlockStatusProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyDeleteFriendProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyDisableGroupProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyDoneScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyFriendInfoProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyGetContactIdsProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyGroupFileAddProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyGroupFileDeleteProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyInquiryMessageStatusProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyKickoutProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyLoadingAIMsgProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyMessageHasBeenRead;
import com.zennoza.tm.tminner.android.processor.nty.NtyMessageRefreshProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyMicKeyStatusProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyNewSysProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyPendReplyProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyPendReplyUpdateProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyReceptProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyRtcProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyRtcRoomWaitingStatusProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyScheduleInfoProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyTagChangedProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyTransferGroupProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyUpdateUserStatusProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyUserHeadProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.nty.NtyUserSignatureProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqAddFriendAnswerProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqAddFriendProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqAddGroupAdminProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqAddTagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqAssignMessageReadProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqCanShowFaqEntryProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqCancelScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqChangeHeadPandentProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqCheckUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqCreateGroupProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqCreateScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDelFriendProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDeleteGroupUserProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDeletePendReplyProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDeleteRecentContactProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDeleteScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDeleteTagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDisableGroupProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDomainUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDomainUserNameInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqDoneScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqEnableMicKeyProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqExitGroupProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchAssignedMsgByIdsProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchGroupMessageForPartProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchInitialFriendMsgProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchInquiryProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageByIdsProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageByPullProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageBySearchProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageContextProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageReadProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMissingMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMyDeviceMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchOfficialMessageByPullProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchOfficialMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchRtcRoomMessageServerProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchScheduleTipProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFindDcProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqForwardMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFriendGroupsProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFriendsProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGeoReportLocationProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetAIAnswerProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetAIFlagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetAIWelcomeMsgProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetEmployeeIdProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetFriendChatTimeProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetFriendRuleProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetLastChatTimeProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetMicUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetOfficialChatTimeProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetOfflineFileComplete;
import com.zennoza.tm.tminner.android.processor.req.ReqGetScheduleInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetSysNtyProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGetUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupDividesProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupFileDownloadCompleteProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupFileOperateProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupFilesInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupSingleUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupUserIdsProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqGroupsProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqHistoryRecentContactProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqInviteJoinGroupProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqInviteProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqJoinGroupProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqJoinRtcRoomProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqListContactsByTagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqListTagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqLoginProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqLoginWithTokenProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqLogoutProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqMessageHasBeenRead;
import com.zennoza.tm.tminner.android.processor.req.ReqMessageHasRead;
import com.zennoza.tm.tminner.android.processor.req.ReqMessageReadProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqMobileActiveStatusChangeProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqMoveFriendToProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqOfficialAccountSingleProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqOfficialAccountsProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqOfficialMenuClickProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqOfficialMenusProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqOfficialMsgReceiveProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqOfficialMsgStatusReportProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqPendReplyListProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqQueryLatestProductCardProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqQueryUserListInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqRecentContactsProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqReconnectProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqResetPwdProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqRevokeMessageProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqRtcOverProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqRtcProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqRtcTokenProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqScheduleTipHasReadProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSchedulesProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSendHttpContentProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSendHttpProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSendMicKeyQrCodeProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSendRelieveLostProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSendResetPwdShortMsgProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSendSecureKeyProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSendShortMsgProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSetAIFlagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqSetContactTagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqShowFaqListProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqStrangerProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqTimeZoomProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqTopListProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqTradeGuideEntryProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqTransferGroupProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqTransferToQueryProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUnsetContactTagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateFriendNoDisturbProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateFriendRemarkProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateGroupInfoProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateGroupNickNameProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateGroupRemarkProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateGroupUserSetting;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateLangCodeProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateOfficialAccountUserSetting;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateTagProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateTopStatesProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateUserHeadProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateUserSettingReq;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateUserSignatureProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateUserStatusProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUserRtcAcceptProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUserSettingProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqUserUpdateRtcAcceptProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqValidateShortMsgProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqVisitorMessageReadProcessor;
import com.zennoza.tm.tminner.android.processor.req.RspMobileActiveStatusChangeProcessor;
import com.zennoza.tm.tminner.android.processor.resp.NtyProductCardUpdateProcessor;
import com.zennoza.tm.tminner.android.processor.resp.ReceiptMessageRead;
import com.zennoza.tm.tminner.android.processor.resp.RspAddFriendAnswerProcessed;
import com.zennoza.tm.tminner.android.processor.resp.RspAddGroupDivideProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspAddTagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspAllSchedulesProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspAlreadyFriendProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspCanShowFaqEntryProcessed;
import com.zennoza.tm.tminner.android.processor.resp.RspCreateGroupProcessed;
import com.zennoza.tm.tminner.android.processor.resp.RspDeleteFriendGroupProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDeleteFriendProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDeleteGroupDivideProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDeleteGroupUserProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDeleteRecentContactProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDeleteScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDeleteTagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDeviceMessageProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDomainUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspDomainUserNameInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspEnableMicKeyProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspEnableMicKeyTokenProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchAssignedMsgByIdProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchDeviceMessageProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchInquiryMsgProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchMessageByIdProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchMessageContextProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchMessageProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchMessageReadProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchMissingMsgProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchOfficialAccountMsgProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchRtcRoomMessageProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFetchScheduleTipMsgProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFindDcProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFriendGroupProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFriendGroupsProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFriendInfoEndProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFriendInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspFriendMessageProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGetAIAnswerProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGetAIWelcomeMsgProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGetAiFlagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGetEmployeeIdProcessed;
import com.zennoza.tm.tminner.android.processor.resp.RspGetFriendRuleProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGetLastChatTimeProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGetScheduleProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGroupDividesProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGroupFilesProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGroupUserIdsProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGroupUserInfosProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGroupUserSettingProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGroupsInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspGroupsProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspHistoryRecentContactProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspJoinGroupProcessed;
import com.zennoza.tm.tminner.android.processor.resp.RspListContactsByTagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspListTagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspLoginProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspMessageHasBeenRead;
import com.zennoza.tm.tminner.android.processor.resp.RspMicKeyQRCodeProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspMickeyRelieveLostProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspMoveFriendToProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspMoveGroupToProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspMyGroupInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspOfficialAccountSingleProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspOfficialAccountsProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspOfficialHttpContentProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspOfficialHttpGetProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspOfficialMenuClickProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspOfficialMenusProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspOfficialMsgProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspPendReplyListProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspQueryLatestProductCardProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspRecentContactsProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspReconnectProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspResetPwdProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspRevokeMsgProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspRtcAcceptProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspRtcRoomGroupInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspRtcRoomMessageProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspRtcTokenProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspScheduleTipMsgProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspSetAIFlagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspSetContactTagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspSetGroupAdminProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspSingleGroupUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspSystemMsgProcessedProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspTimeZoomProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspTopListProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspTradeGuideEntryProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspTransferGroupProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUnsetContactTagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpLoadLogProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateFriendGroupNameProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateFriendGroupOrderProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateFriendNoDisturbProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateFriendRemarkProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateGroupDivideNameProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateGroupDivideOrderProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateGroupNickNameProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateGroupRemarkProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateGroupUserSettingProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateOfficialAccountUserSetting;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateRtcAcceptableProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateTagProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUpdateTopStatusProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUserInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUserSettingProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspUsersInfoProcessor;
import com.zennoza.tm.tminner.android.processor.resp.RspValidateShortMsgProcessor;
import com.zennoza.tm.tminner.android.processor.sys.SysNtyPullLogProcessor;
import com.zennoza.tm.tminner.SdkConfig;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Declaration order matters: parse scans the constants top to bottom and keeps the first value
 * that matches. Inserting a new constant above the current first holder of a shared name changes
 * what every parse call returns for that name. A constant declared after another with the same
 * value can only be reached by direct reference, for example through sendProcessor.
 */
public enum  MTCmd {

    /**
     * Local commands carry lower-camel names such as loadLocalFriendGroups. parse compares them
     * like any other value, ignoring case, so an input of LOADLOCALFRIENDGROUPS also resolves to
     * this constant.
     */
    LOCAL_LOADFRIENDGROUPS("loadLocalFriendGroups", new LocalFriendGroupsProcessor()),

    //好友返回
    RSP_FriendInfoEnd("FriendInfoEndRsp", new RspFriendInfoEndProcessor()),
    RSP_DeleteFriendGroup("DeleteFriendGroupRsp", new RspDeleteFriendGroupProcessor()),
    RSP_DELETEFRIEND("DeleteFriendRsp", new RspDeleteFriendProcessor()),
    RSP_FriendGroup("FriendGroupRsp", new RspFriendGroupProcessor()),
    RSP_MoveFriendTo("MoveFriendToRsp", new RspMoveFriendToProcessor()),
    RSP_FriendGroups("FriendGroupsRsp", new RspFriendGroupsProcessor()),
    RSP_UpdateFriendGroupName("UpdateFriendGroupNameRsp",new RspUpdateFriendGroupNameProcessor()),
    RSP_UpdateFriendGroupOrder("UpdateFriendGroupOrderRsp",new RspUpdateFriendGroupOrderProcessor()),
    RSP_UPDATE_FRIEND_REMARK("UpdateFriendRemarkRsp",new RspUpdateFriendRemarkProcessor()),
    /**
     * Notifications, responses and requests for friends are mixed in one list. Only the value
     * string links a constant to an incoming name, so the prefixes NTY, RSP and REQ in constant
     * names play no part in lookup.
     */
    NTY_FRIENDINFO("FriendInfoNty", new NtyFriendInfoProcessor()),
    NTY_UPDATE_USER_STATUS("UpdateUserStatusNty", new NtyUpdateUserStatusProcessor()),
    NTY_DELETEFRIEND("DeleteFriendNty", new NtyDeleteFriendProcessor()),
    NTY_UserHead("UserHeadNty", new NtyUserHeadProcessor()),
    NTY_UserSignature("UserSignatureNty", new NtyUserSignatureProcessor()),

    /**
     * The remark request and its response, RSP_UPDATE_FRIEND_REMARK with UpdateFriendRemarkRsp,
     * are separate constants with separate processor instances. Nothing in this enum pairs them
     * except their similar names.
     */
    REQ_UPDATE_FRIEND_REMARK("UpdateFriendRemarkReq",new ReqUpdateFriendRemarkProcessor()),
    REQ_UPDATE_USER_SIGNATURE("UpdateUserSignatureReq", new ReqUpdateUserSignatureProcessor()),
    /**
     * The constant name and its value differ: parse must be given UserHeadReq, not the constant
     * name, to reach this processor.
     */
    REQ_UPDATE_USER_HEAD("UserHeadReq", new ReqUpdateUserHeadProcessor()),
    /**
     * UserInfoReq is also the value of REQ_MIC_USER_INFO and REQ_CHECK_USER_INFO. Because this
     * constant comes first, parse returns it for that name, and the other two can only be reached
     * by reference.
     */
    REQ_USER_INFO("UserInfoReq", new ReqGetUserInfoProcessor()),
    /**
     * Same value as REQ_USER_INFO but its own ReqGetMicUserInfoProcessor instance. UserInfoReq
     * appears in none of the five arrays removeModule checks, so sendProcessor always hands this
     * constant back unchanged.
     */
    REQ_MIC_USER_INFO("UserInfoReq", new ReqGetMicUserInfoProcessor()),
    REQ_GETFRIENDGROUPS("FriendGroupsReq", new ReqFriendGroupsProcessor()),
    REQ_FRIENDS("FriendsReq", new ReqFriendsProcessor()),
    RSP_FriendInfo("FriendInfoRsp", new RspFriendInfoProcessor()),
    REQ_UPDATEUSERSTATUS("UpdateUserStatusReq", new ReqUpdateUserStatusProcessor()),
    /**
     * The value starts with a lower-case letter, unlike most request names. Since parse ignores
     * case, FetchStranger would match as well.
     */
    REQ_FETCHSTRANGER("fetchStranger", new ReqStrangerProcessor()),
    REQ_DOMAIN_USER_INFO("DomainUserInfoReq", new ReqDomainUserInfoProcessor()),
    RSP_DOMAIN_USER_INFO("DomainUserInfoRsp", new RspDomainUserInfoProcessor()),
    RSP_ALREADY_FRIEND("AlreadyFriendRsp", new RspAlreadyFriendProcessor()),
    RSP_UPDATE_FRIEND_NO_DISTURB("UpdateFriendNoDisturbRsp", new RspUpdateFriendNoDisturbProcessor()),
    REQ_MOVE_FRIEND_TO("MoveFriendToReq",new ReqMoveFriendToProcessor()),
    REQ_FRIEND_NO_DISTURB("UpdateFriendNoDisturbReq",new ReqUpdateFriendNoDisturbProcessor()),
    /**
     * Looked up by updateLocalFriendGroups, which has nothing in common with the constant name. A
     * caller resolving it through parse must pass the value string.
     */
    LOCAL_UPDADTE_USER_COMPANY_INFO("updateLocalFriendGroups", new UpdateLocalFriendGroupProcessor()),
    LOCAL_LOAD_MIC_FRIENDINFO_GROUPS("loadLocalMicFriendGroups", new LocalMicFriendGroupsProcessor()),
    REQ_GET_EMPLOYEEID("EmployeeIdReq",new ReqGetEmployeeIdProcessor()),
    RSP_GET_EMPLOYEEID("EmployeeIdRsp", new RspGetEmployeeIdProcessed()),
    REQ_TRANSFER_TO_QUERY("Transfer2queryReq", new ReqTransferToQueryProcessor()),
    NTY_USERINFO("UserInfoNty", new NtyUserInfoProcessor()),
    /**
     * The value is DomainUserNameInfoReq, paired by name with RSP_USER_INFO_SAFE_PHONE and its
     * DomainUserNameInfoRsp. parse never sees the constant names themselves.
     */
    REQ_USER_INFO_SAFE_PHONE("DomainUserNameInfoReq", new ReqDomainUserNameInfoProcessor()),
    RSP_USER_INFO_SAFE_PHONE("DomainUserNameInfoRsp", new RspDomainUserNameInfoProcessor()),
    /**
     * VerificationCodeReq is shared with REQ_SEND_SHORT_MSG, declared further down. This constant
     * is the first holder, so parse returns it for that name.
     */
    REQ_SEND_RESET_PWD_SHORT_MSG("VerificationCodeReq", new ReqSendResetPwdShortMsgProcessor()),
    REQ_SEND_VALIDATE_SHORT_MSG("ValidateReq", new ReqValidateShortMsgProcessor()),
    RSP_SEND_VALIDATE_SHORT_MSG("ValidateRsp", new RspValidateShortMsgProcessor()),
    REQ_RESET_PWD("ResetPasswordReq", new ReqResetPwdProcessor()),
    RSP_RESET_PWD("ResetPasswordRsp", new RspResetPwdProcessor()),
    REQ_TIME_ZOOM("TimeZoneReq", new ReqTimeZoomProcessor()),
    RSP_TIME_ZOOM("TimeZoneRsp", new RspTimeZoomProcessor()),
    REQ_OFFLINE_FILE_COMPLETE("GetOfflineFileCompleteReq", new ReqGetOfflineFileComplete()),
    /**
     * Third constant with UserInfoReq. parse always stops at REQ_USER_INFO before reaching it, so
     * this processor runs only when code uses the constant directly.
     */
    REQ_CHECK_USER_INFO("UserInfoReq", new ReqCheckUserInfoProcessor()),
    /**
     * UsersInfoReq differs from UserInfoReq by one letter. equalsIgnoreCase compares whole
     * strings, so the two names never match each other's constants.
     */
    REQ_FETCH_USER_LIST_INFO("UsersInfoReq", new ReqQueryUserListInfoProcessor()),
    RSP_FETCH_USER_LIST_INFO("UsersInfoRsp", new RspUsersInfoProcessor()),

    /**
     * localGroups is listed in groupModule. While groupModuleEnabled is false, parse of that name
     * returns UNKNOWN and sendProcessor(LOCAL_GROUPSINFO) also returns UNKNOWN.
     */
    LOCAL_GROUPSINFO("localGroups", new LocalGroupsProcessor()),
    RSP_GROUPSINFO("GroupsInfoRsp", new RspGroupsInfoProcessor()),
    RSP_GROUPS("GroupsRsp", new RspGroupsProcessor()),

    RSP_GROUP_UPDATE_REMARK("UpdateGroupRemarkRsp", new RspUpdateGroupRemarkProcessor()),
    /**
     * DisableGroupNty is in groupModule. The matching request value DisableGroupReq is listed only
     * in rtcRoomModule, so the two are filtered by different flags.
     */
    NTY_DisableGroup("DisableGroupNty", new NtyDisableGroupProcessor()),

    RSP_AddGroupDivide("AddGroupDivideRsp", new RspAddGroupDivideProcessor()),
    RSP_DeleteGroupDivide("DeleteGroupDivideRsp", new RspDeleteGroupDivideProcessor()),
    RSP_GROUP_DELETE_USER("DeleteGroupUserRsp", new RspDeleteGroupUserProcessor()),
    RSP_MoveGroupTo("MoveGroupToRsp", new RspMoveGroupToProcessor()),
    RSP_MyGroupInfo("MyGroupInfoRsp", new RspMyGroupInfoProcessor()),
    RSP_UpdateGroupDivideName("UpdateGroupDivideNameRsp", new RspUpdateGroupDivideNameProcessor()),
    RSP_UpdateGroupDivideOrder("UpdateGroupDivideOrderRsp", new RspUpdateGroupDivideOrderProcessor()),

    /**
     * GroupUserInfosRsp, with the plural s, belongs to this constant, while GroupUserInfoRsp
     * belongs to RSP_SIGNLEGROUPINFO. The whole-string comparison keeps the two apart.
     */
    RSP_GroupUserInfo("GroupUserInfosRsp", new RspGroupUserInfosProcessor()),
    NTY_ADDED_GROUP_USER_INFOS("AddedGroupUserInfosNty", new NtyAddedGroupUserInfosProcessor()),
    RSP_GROUP_SET_ADMIN("SetGroupAdminRsp", new RspSetGroupAdminProcessor()),
    NTY_TransferGroup("TransferGroupNty", new NtyTransferGroupProcessor()),
    RSP_GROUP_UPDATE_NICKNAME("UpdateGroupNickNameRsp", new RspUpdateGroupNickNameProcessor()),
    /**
     * JoinGroupReq and the other group request names that follow all appear in groupModule. Each
     * resolves to UNKNOWN while the group module is disabled.
     */
    REQ_JOIN_GROUP("JoinGroupReq", new ReqJoinGroupProcessor()),
    REQ_CREATE_GROUP("CreateGroupReq", new ReqCreateGroupProcessor()),
    RSP_CREATE_GROUP("CreateGroupRsp", new RspCreateGroupProcessed()),
    REQ_INVITE_USER_JOIN_GROUP("InviteUserJoinGroupReq", new ReqInviteJoinGroupProcessor()),
    REQ_DELETE_GROUP_USER("DeleteGroupUserReq", new ReqDeleteGroupUserProcessor()),
    REQ_UpdateGroupUserSetting("UpdateGroupUserSettingReq", new ReqUpdateGroupUserSetting()),
    RSP_GROUP_UPDATE_USER_SETTING("UpdateGroupUserSettingRsp", new RspUpdateGroupUserSettingProcessor()),
    REQ_UPDATE_GROUP_INFO("UpdateGroupInfoReq", new ReqUpdateGroupInfoProcessor()),
    REQ_GROUPUSER_IDS("GroupUserIdsReq", new ReqGroupUserIdsProcessor()),
    RSP_GROUP_USERIDS("GroupUserIdsRsp", new RspGroupUserIdsProcessor()),
    RSP_JOIN_GROUP("JoinGroupRsp", new RspJoinGroupProcessed()),
    REQ_UPDATE_GROUP_REMARK("UpdateGroupRemarkReq", new ReqUpdateGroupRemarkProcessor()),

    Rsp_GroupDivides("GroupDividesRsp", new RspGroupDividesProcessor()),
    RSP_GroupUserSetting("GroupUserSettingRsp", new RspGroupUserSettingProcessor()),
    /**
     * Reached by GroupUserInfoRsp, which groupModule lists, so a disabled group module hides this
     * response as well.
     */
    RSP_SIGNLEGROUPINFO("GroupUserInfoRsp", new RspSingleGroupUserInfoProcessor()),

    REQ_GroupInfo("GroupInfoReq", new ReqGroupInfoProcessor()),
    REQ_GroupDivides("GroupDividesReq", new ReqGroupDividesProcessor()),
    REQ_GroupUserInfo("GroupUserInfoReq", new ReqGroupUserInfoProcessor()),
    REQ_GroupSingleUserInfo("GroupSingleUserInfoReq", new ReqGroupSingleUserInfoProcessor()),
    REQ_Groups("GroupsReq", new ReqGroupsProcessor()),
    REQ_UpdateGroupNickName("UpdateGroupNickNameReq", new ReqUpdateGroupNickNameProcessor()),
    /**
     * DisableGroupReq appears in rtcRoomModule and not in groupModule. Only the rtc room flag
     * makes parse or sendProcessor turn this request into UNKNOWN.
     */
    REQ_DISABLE_GROUP("DisableGroupReq", new ReqDisableGroupProcessor()),
    /**
     * The value ResetGroupAdminReq differs from the constant name. groupModule lists
     * ResetGroupAdminReq, so this request is filtered with the group module.
     */
    REQ_ADD_GROUP_ADMIN("ResetGroupAdminReq", new ReqAddGroupAdminProcessor()),
    REQ_TRANSFER_GROUP("TransferGroupReq", new ReqTransferGroupProcessor()),
    RSP_TRANSFER_GROUP("TransferGroupRsp", new RspTransferGroupProcessor()),
    /**
     * First constant whose value is FetchMessageReq, ahead of six later holders. parse therefore
     * returns this one for that name. FetchMessageReq is in no module array, so no flag filters
     * any of them.
     */
    RSP_FECTH_GROUP_MESSAGE_FOR_PART("FetchMessageReq", new ReqFetchGroupMessageForPartProcessor()),


    REQ_OPERATE_GROUP_FILE("GroupFileOperatedReq", new ReqGroupFileOperateProcessor()),
    /**
     * The value has no Req or Rsp suffix and is matched exactly as written, apart from case.
     * groupModule lists the same string, so group flags apply.
     */
    REQ_NOTIFY_GROUP_FILE_DOWNLOAD("GroupFileDownloadComplete", new ReqGroupFileDownloadCompleteProcessor()),
    NTY_GROUPFILEADD("GroupFileAddedNty", new NtyGroupFileAddProcessor()),
    NTY_GROUPFILEDELETED("GroupFileDeletedNty", new NtyGroupFileDeleteProcessor()),

    REQ_GROUP_FILES("GroupFilesReq", new ReqGroupFilesInfoProcessor()),
    RSP_GROUP_FILES("GroupFilesRsp", new RspGroupFilesProcessor()),

    /**
     * REQ_INVITE and REQ_FOLDERHANDLE each construct their own ReqInviteProcessor. The enum
     * therefore holds two separate instances of that class under different values, InviteReq and
     * FolderHandleReq, both listed in groupModule.
     */
    REQ_INVITE("InviteReq", new ReqInviteProcessor()),

    REQ_FOLDERHANDLE("FolderHandleReq", new ReqInviteProcessor()),

    NTY_AddFriendWithoutValidateSucceeded("AddFriendWithoutValidateSucceededSysNty", new NtyAddFriendWithoutValidateSucceededProcessor()),
    NTY_AddFriendSucceededSys("AddFriendSucceededSysNty", new NtyAddFriendSucceededSysProcessor()),
    NTY_AddFriendFailSys("AddFriendFailSysNty", new NtyAddFriendFailProcessor()),
    NTY_AddedFriendSucceededSys("AddedFriendSucceededSysNty", new NtyAddedFriendSucceededSysProcessor()),
    NTY_AddFriendSys("AddFriendSysNty", new NtyAddFriendSysProcessor()),
    NTY_AddFriendSAnswerSys("AddFriendAnswerSysNty", new NtyAddFriendAnswerSysProcessor()),
    /**
     * The constant name and value differ: AddFriendAnswerReq resolves here, while AddFriendReq
     * resolves to REQ_ADD_FRIEND on the next line.
     */
    REQ_ADDED_FRIEND("AddFriendAnswerReq", new ReqAddFriendAnswerProcessor()),
    REQ_ADD_FRIEND("AddFriendReq", new ReqAddFriendProcessor()),
    RSP_GET_FRIENDS_RULE("GetFriendRuleRsp", new RspGetFriendRuleProcessor()),
    REQ_GETFriendRule("GetFriendRuleReq", new ReqGetFriendRuleProcessor()),
    REQ_DELFRIEND("DeleteFriendReq", new ReqDelFriendProcessor()),
    RSP_ADD_FRIEND_ANSWER_PROCESSED("AddFriendAnswerProcessedRsp", new RspAddFriendAnswerProcessed()),
    LOCAL_ACTIVATEACCOUNT("localActivateAccount", new LocalAccountProcessor()),
    /**
     * The value is empty, so no non-empty input to parse can reach this constant. Among the
     * constants with an empty value it is declared first, so parse of an empty input would stop
     * here.
     */
    FETCHNOTIMPORTINFO("", new FetchNotImportInfoProcessor()),

    /**
     * The value string is matched exactly as spelled, ignoring case. Changing the spelling changes
     * which inputs reach this constant.
     */
    LOCAL_EARLY_MESSAGE("LoaclLoadMoreMessage", new LocalLoadMoreMessageProcessor()),
    LOCAL_SEARCH_MESSAGE("LocalLoadSearchMessage", new LocalLoadSearchMessageProcessor()),
    /**
     * Another empty value. This constant, and the others like it below, is reached by reference.
     * sendProcessor passes it through, because no module array contains an empty string.
     */
    LOCAL_SAVE_DRAFT_MESSAGE("", new LocalSaveDraftMsgProcessor()),
    LOCAL_SET_MSG_PLAY("", new LocalSetMessagePlayProcessor()),
    LOCAL_GET_GROUP_USER("", new LocalGroupUserProcessor()),
    LOCAL_REFRESH_UPLOAD_FILE("", new LocalRefreshUpLoadFileProcessor()),
    LOCAL_FETCH_MERGE_INQUIRY("", new LocalFetchMergeInquiryProcessor()),
    /**
     * localConversation is a prefix of localConversationUnread on the next line. equalsIgnoreCase
     * requires the whole string to match, so each name reaches only its own constant.
     */
    LOCAL_CONVERSATION("localConversation", new LocalConversationProcessor()),
    LOCAL_CONVERSATION_UNREAD("localConversationUnread", new LocalConversationUnreadProcessor()),

    LOCAL_REFRESHCONVERSATION("refreshconversation", new LocalRefreshConversationProcessor()),

    LOCAL_FETCHMESSAGEMONITOR("localMonitorFetchMessage", new LocalFetchMessageMonitorProcessor()),

    REQ_RecentContacts("RecentContactsReq", new ReqRecentContactsProcessor()),
    REQ_DELETEConverstaion("DeleteRecentContactReq", new ReqDeleteRecentContactProcessor()),

    LOCAL_QUICK_REPLY("localQuickReply", new LocalQuickReplyProcessor()),

    RSP_RecentContacts("RecentContactsRsp", new RspRecentContactsProcessor()),
    RSP_DeleteRecentContact("DeleteRecentContactRsp", new RspDeleteRecentContactProcessor()),
    REQ_HISTORY_RECENT_CONTACTS("HistoryRecentContactsReq", new ReqHistoryRecentContactProcessor()),
    RSP_HISTORY_RECENT_CONTACTS("HistoryRecentContactsRsp", new RspHistoryRecentContactProcessor()),

    /**
     * ServerInfo comes from the info package rather than a processor package. The constructor
     * takes an AbstractProcessor, so ServerInfo has to be a subtype of it for this line to
     * compile.
     */
    INFO_SERVERINFO("ServerInfo", new ServerInfo()),

    /**
     * LoginReq is shared with REQ_LOGIN_WITH_TOKEN. This constant is first, so parse of LoginReq
     * yields it, and the token variant is reached only by reference.
     */
    REQ_LOGIN("LoginReq", new ReqLoginProcessor()),
    REQ_LOGIN_WITH_TOKEN("LoginReq", new ReqLoginWithTokenProcessor()),
    REQ_LOGOUT("LogoutReq", new ReqLogoutProcessor()),
    REQ_RECONNECT("ReconnectReq", new ReqReconnectProcessor()),
    RSP_RECONNECT("ReconnectRsp", new RspReconnectProcessor()),
    REQ_USERSETTING("UserSettingReq", new ReqUserSettingProcessor()),
    REQ_UPDATE_USERSETTIN("UpdateUserSettingReq", new ReqUpdateUserSettingReq()),
    /**
     * GetLastChatTimeReq is also the value of REQ_GET_OFFICIAL_LASTCHATTIME and
     * REQ_GET_FRIEND_LASTCHATTIME. parse returns this constant for that name.
     */
    REQ_GETLASTCHATTIME("GetLastChatTimeReq", new ReqGetLastChatTimeProcessor()),
    REQ_GET_OFFICIAL_LASTCHATTIME("GetLastChatTimeReq", new ReqGetOfficialChatTimeProcessor()),

    /**
     * Second holder of VerificationCodeReq. Since REQ_SEND_RESET_PWD_SHORT_MSG comes earlier,
     * parse never returns this constant.
     */
    REQ_SEND_SHORT_MSG("VerificationCodeReq", new ReqSendShortMsgProcessor()),
    RSP_LOGIN("LoginRsp", new RspLoginProcessor()),
    RSP_USERINFO("UserInfoRsp", new RspUserInfoProcessor()),
    RSP_USERSETTING("UserSettingRsp", new RspUserSettingProcessor()),
    RSP_GetLastChatTime("GetLastChatTimeRsp", new RspGetLastChatTimeProcessor()),

    NTY_KICKOUT("KickoutNty", new NtyKickoutProcessor()),

    /**
     * Second holder of FetchMessageReq, after RSP_FECTH_GROUP_MESSAGE_FOR_PART. Like the holders
     * that follow, it is reachable only by reference.
     */
    REQ_FECTH_FRIEND_MSG_FROM_SEVER("FetchMessageReq", new ReqFetchMessageByPullProcessor()),
    REQ_FETCH_MSG_BY_SEARCH("FetchMessageReq", new ReqFetchMessageBySearchProcessor()),
    REQ_FETCH_MSG_CONTEXT("FetchMessageContextReq", new ReqFetchMessageContextProcessor()),
    REQ_FETCH_INITIAL_FRIEND_MSG("FetchMessageReq", new ReqFetchInitialFriendMsgProcessor()),
    REQ_GET_FRIEND_LASTCHATTIME("GetLastChatTimeReq", new ReqGetFriendChatTimeProcessor()),
    /**
     * parse returns this constant for the exact name Message. Longer names that contain it, such
     * as DeviceMessage or GroupMessage, do not match because the whole string is compared.
     */
    REQ_SENDMessage("Message", new RspFriendMessageProcessor()),
    /**
     * OfficialAccountMessage is listed in officialMoudle, so it resolves to UNKNOWN while
     * officialModuleEnabled is false.
     */
    OFFICIAL_ACCOUNT_MESSAGE("OfficialAccountMessage", new RspOfficialMsgProcessor()),
    REQ_FETCHMESSAGES("FetchMessageReq", new ReqFetchMessageProcessor()),
    /**
     * Both this constant and REQ_FECTH_OFFICIAL_MSG_FROM_SEVER use FetchOfficialAccountMessageReq.
     * This one wins in parse. The name is in officialMoudle, so a disabled official module filters
     * both, including through sendProcessor.
     */
    REQ_FETCH_OFFICIAL_ACCOUNT("FetchOfficialAccountMessageReq", new ReqFetchOfficialMessageProcessor()),

    REQ_FECTH_OFFICIAL_MSG_FROM_SEVER("FetchOfficialAccountMessageReq", new ReqFetchOfficialMessageByPullProcessor()),
    /**
     * The value is FetchMessageReq, not a device name, so deviceMoudle does not cover it. The
     * device flag leaves this request alone, while DeviceMessage on the next line is filtered.
     */
    REQ_FETCH_DEVICE_MESSAGES("FetchMessageReq", new ReqFetchMyDeviceMessageProcessor()),
    REQ_SEND_DEVICE_MESSAGES("DeviceMessage",new RspDeviceMessageProcessor()),
    REQ_REVOKEMESSAGE("RevokeMessageReq", new ReqRevokeMessageProcessor()),
    RSP_FetchMessag("FetchMessageRsp", new RspFetchMessageProcessor()),
    RSP_FETCH_MSG_CONTEXT("FetchMessageContextRsp", new RspFetchMessageContextProcessor()),
    RSP_FetchOfficialMessage("FetchOfficialAccountMessageRsp", new RspFetchOfficialAccountMsgProcessor()),
    RSP_MESSAGE_HAS_BEEN_READ("MessageHasBeenReadRsp", new RspMessageHasBeenRead()),
    REQ_FORWARD_MESSAGES("ForwardMessage", new ReqForwardMessageProcessor()),
    REQ_MSGHASBEENREAD("MessageHasBeenReadReq", new ReqMessageHasBeenRead()),
    RSP_REVOKE_MESSAGE("RevokeMessageRsp", new RspRevokeMsgProcessor()),
    /**
     * FetchDeviceMessageRsp is one of the three names in deviceMoudle, so it is hidden while
     * deviceModuleEnabled is false.
     */
    RSP_FETCH_DEVICE_MESSAGE("FetchDeviceMessageRsp", new RspFetchDeviceMessageProcessor()),

    NTY_MessageHasBeenRead("MessageHasBeenReadNty", new NtyMessageHasBeenRead()),
    /**
     * Three sync names are filtered differently: MessageSync is in no module array,
     * GroupMessageSync is in groupModule, and DeviceMessageSync is in deviceMoudle.
     */
    MESSAGE_SYNC("MessageSync", new FriendMessageSyncProcessor()),
    MESSAGE_GROUP_SYNC("GroupMessageSync", new GroupMessageSyncProcessor()),
    MESSAGE_DEVICE_SYNC("DeviceMessageSync", new DeviceMessageSyncProcessor()),
    /**
     * UPDATE_FILE_MSG and UPDATE_FILE_MSG_FAIL both have empty values, so they are told apart only
     * by reference to the constants, never by parse.
     */
    UPDATE_FILE_MSG("", new UpdateFileMsgProcessor()),

    UPDATE_FILE_MSG_FAIL("", new UpdateFileMsgFailProcessor()),
    REQ_FETCH_MESSAGE_BY_ID("FetchMessageByIdsReq", new ReqFetchMessageByIdsProcessor()),
    RSP_FETCH_MESSAGE_BY_ID("FetchMessageByIdsRsp", new RspFetchMessageByIdProcessor()),

    /**
     * MessageReadReq is also the value of ASSIGN_REQ_MESSAGE_READ and VISIT_REQ_MESSAGE_READ.
     * parse returns this first holder, and the other two run only through direct reference.
     */
    REQ_MESSAGE_READ("MessageReadReq", new ReqMessageReadProcessor()),
    ASSIGN_REQ_MESSAGE_READ("MessageReadReq", new ReqAssignMessageReadProcessor()),
    VISIT_REQ_MESSAGE_READ("MessageReadReq", new ReqVisitorMessageReadProcessor()),
    RECEIPT_MESSAGE_READ("MessageReadReceipt", new ReceiptMessageRead()),
    REQ_FETCH_MESSAGE_READ("FetchMessageReadReq", new ReqFetchMessageReadProcessor()),
    RSP_FETCH_MESSAGE_READ("FetchMessageReadRsp", new RspFetchMessageReadProcessor()),

    /**
     * localOfficialAccounts and each official request and response below are listed in
     * officialMoudle. The one exception is OfficialMsgStatusReportReq.
     */
    LOCAL_OFFICIALACCOUNTS("localOfficialAccounts", new LocalOfficialAccountProcessor()),
    REQ_OFFICIAL_ACCOUNTS("OfficialAccountsReq", new ReqOfficialAccountsProcessor()),
    REQ_OFFICIAL_SINGLE_ACCOUNT("OfficialAccountReq", new ReqOfficialAccountSingleProcessor()),
    REQ_OFFICIAL_MENUS("OfficialMenusReq", new ReqOfficialMenusProcessor()),
    REQ_UPDATE_OFFICIALACCOUNTUSER_SETTING("UpdateOfficialAccountUserSettingReq", new ReqUpdateOfficialAccountUserSetting()),
    REQ_OFFICIAL_MENU_CLICK("OfficialMenuClickReq", new ReqOfficialMenuClickProcessor()),
    /**
     * OfficialHttpReq and OfficialHttpContentReq share a prefix but resolve to different
     * constants, because equalsIgnoreCase compares full strings.
     */
    REQ_OFFICIAL_HTTP_REQ("OfficialHttpReq", new ReqSendHttpProcessor()),
    REQ_OFFICIAL_HTTP_CONTENT_REQ("OfficialHttpContentReq", new ReqSendHttpContentProcessor()),
    REQ_OFFICIAL_MSG_RECEIVE("OfficialMsgReceivedReq", new ReqOfficialMsgReceiveProcessor()),

    RSP_OFFICIAL_ACCOUNTS("OfficialAccountsRsp", new RspOfficialAccountsProcessor()),
    RSP_OFFICIAL_SINGLE_ACCOUNTS("OfficialAccountRsp", new RspOfficialAccountSingleProcessor()),
    RSP_OFFICIAL_MENUS("OfficialMenusRsp", new RspOfficialMenusProcessor()),
    RSP_OFFICIAL_MENU_CLICK("OfficialMenuClickRsp", new RspOfficialMenuClickProcessor()),
    RSP_OFFICIAL_ACCOUNT_USERSETTING("UpdateOfficialAccountUserSettingRsp", new RspUpdateOfficialAccountUserSetting()),
    RSP_OFFICIAL_HTTP_GET("OfficialHttpRsp", new RspOfficialHttpGetProcessor()),
    RSP_OFFICIAL_HTTP_CONTENT_GET("OfficialHttpContentRsp", new RspOfficialHttpContentProcessor()),
    /**
     * OfficialMsgStatusReportReq is absent from officialMoudle. This request therefore stays
     * available when the official module is disabled.
     */
    REQ_OFFICIAL_MSG_STATUS_REPORT("OfficialMsgStatusReportReq", new ReqOfficialMsgStatusReportProcessor()),


    /**
     * All nine schedule request names below are listed in otherMoudle. They resolve to UNKNOWN
     * whenever otherModuleEnabled is false.
     */
    REQ_CREATE_SCHEDULE("CreateScheduleReq", new ReqCreateScheduleProcessor()),
    REQ_DELETE_SCHEDULE("DeleteScheduleReq", new ReqDeleteScheduleProcessor()),
    REQ_DONE_SCHEDULE("DoneScheduleReq", new ReqDoneScheduleProcessor()),
    REQ_CANCEL_SCHEDULE("CancelScheduleReq", new ReqCancelScheduleProcessor()),
    REQ_UPDATE_SCHEDULE("UpdateScheduleReq", new ReqUpdateScheduleProcessor()),
    /**
     * ScheduleReq and SchedulesReq differ only by the s. The full-string comparison keeps them on
     * separate constants.
     */
    REQ_GET_SCHEDULE_INFO("ScheduleReq", new ReqGetScheduleInfoProcessor()),
    REQ_SCHEDULES("SchedulesReq", new ReqSchedulesProcessor()),
    REQ_FETCH_MESSAGE_SCHEDULE_TIP("FetchScheduleTipMessageReq", new ReqFetchScheduleTipProcessor()),
    REQ_MESSAGE_SCHEDULE_TIP_HAS_READ("ScheduleTipMessageReadReq", new ReqScheduleTipHasReadProcessor()),


    /**
     * The schedule responses and notifications below, up to ScheduleCanceledNty, are also in
     * otherMoudle. They share one flag with the requests above.
     */
    RSP_SCHEDULE_DELETE("DeleteScheduleRsp", new RspDeleteScheduleProcessor()),
    RSP_SCHEDULE_GET("ScheduleRsp", new RspGetScheduleProcessor()),
    RSP_SCHEDULES("SchedulesRsp",new RspAllSchedulesProcessor()),
    RSP_FETCH_SCHEDULE_TIP_MSG("FetchScheduleTipMessageRsp",new RspFetchScheduleTipMsgProcessor()),
    RSP_SCHEDULE_TIP_MSG("ScheduleTipMessage", new RspScheduleTipMsgProcessor()),
    NTY_CREATESCHEDULE("ScheduleInfoNty", new NtyScheduleInfoProcessor()),
    NTY_DONESCHEDULE("DoneScheduleNty", new NtyDoneScheduleProcessor()),
    NTY_CANCELSCHEDULE("ScheduleCanceledNty", new NtyCancelScheduleProcessor()),
    /**
     * UserPendantNty is listed in otherMoudle alongside the schedule names, so the pendant
     * notification is switched off with the same flag.
     */
    NTY_USERPENDANT("UserPendantNty", new NtyChangeHeadPandentProcessor()),



    /**
     * Every mic key request, response and status notification below is listed in otherMoudle,
     * together with UpdatePendantReq. otherModuleEnabled controls all of them.
     */
    REQ_SEND_MICKEY_QRCODE("MicKeyQrCodeReq", new ReqSendMicKeyQrCodeProcessor()),
    REQ_SEND_ENABLE_MICKEY_TOKEN("EnableMicKeyTokenReq", new ReqSendSecureKeyProcessor()),
    REQ_SEND_ENABLE_MICKEY("EnableMicKeyReq", new ReqEnableMicKeyProcessor()),
    REQ_SEND_RELIEVE_LOST("MicKeyRelieveLostReq", new ReqSendRelieveLostProcessor()),

    RSP_MIC_KEY_QRCODE("MicKeyQrCodeRsp", new RspMicKeyQRCodeProcessor()),
    RSP_MIC_KEY_RELIEVELOST("MicKeyRelieveLostRsp", new RspMickeyRelieveLostProcessor()),
    RSP_ENABLE_MIC_KEY("EnableMicKeyRsp", new RspEnableMicKeyProcessor()),
    RSP_ENABLE_MIC_KEY_TOKEN("EnableMicKeyTokenRsp", new RspEnableMicKeyTokenProcessor()),

    NTY_MICKEYSTATUS("MicKeyStatusNty", new NtyMicKeyStatusProcessor()),
    REQ_CHANGE_HEAD_PENDANT("UpdatePendantReq", new ReqChangeHeadPandentProcessor()),



    /**
     * RtcTokenReq and RtcTokenResp are in no module array. The rtc room flag does not affect the
     * token pair.
     */
    REQ_RTC_TOKEN("RtcTokenReq", new ReqRtcTokenProcessor()),
    RSP_RTC_TOKEN("RtcTokenRsp", new RspRtcTokenProcessor()),
    REQ_RTC("RtcReq", new ReqRtcProcessor()),
    /**
     * The value is GroupMessage, listed in rtcRoomModule. With rtcRoomModuleEnabled false, parse
     * of GroupMessage returns UNKNOWN before any scan.
     */
    RTC_ROOM_MESSAGE("GroupMessage", new RspRtcRoomMessageProcessor()),
    NEQ_RTC_OVER("RtcOverReq", new ReqRtcOverProcessor()),
    REQ_RTC_ACCEPTABLE("UserRtcAcceptableReq", new ReqUserRtcAcceptProcessor()),
    RSP_RTC_ACCEPTABLE("UserRtcAcceptableRsp", new RspRtcAcceptProcessor()),
    REQ_UPDATE_RTC_ACCEPT("UpdateRtcAcceptableReq", new ReqUserUpdateRtcAcceptProcessor()),
    RSP_UPDATE_RTC_ACCEPT("UpdateRtcAcceptableRsp", new RspUpdateRtcAcceptableProcessor()),

    /**
     * RtcRoomReq is in rtcRoomModule, so joining a room resolves to UNKNOWN while the rtc room
     * module is disabled.
     */
    REQ_JOIN_RTC_ROOM("RtcRoomReq", new ReqJoinRtcRoomProcessor()),
    /**
     * GroupInfoRsp is listed in rtcRoomModule, not groupModule. This response is filtered by the
     * rtc room flag only.
     */
    RSP_GROUP_INFO_RTC_ROOM("GroupInfoRsp", new RspRtcRoomGroupInfoProcessor()),

    /**
     * Last of the seven constants valued FetchMessageReq. parse never reaches it, so this
     * ReqFetchRtcRoomMessageServerProcessor runs only when code uses the constant directly.
     */
    RSP_FETCH_RTC_ROOM_MESSAGE_SERVER("FetchMessageReq", new ReqFetchRtcRoomMessageServerProcessor()),
    /**
     * FetchGroupMessageRsp is in no module array. The room message response stays resolvable
     * whichever flags are off.
     */
    RSP_FETCH_RTC_ROOM_MESSAGE("FetchGroupMessageRsp", new RspFetchRtcRoomMessageProcessor()),
    NTY_RTC_ROOM_WAITING_STATUS("RoomWaitingStatusNty", new NtyRtcRoomWaitingStatusProcessor()),
    /**
     * ExitGroupReq appears in both groupModule and rtcRoomModule. removeModule returns true if
     * either flag is off: the group branch is tried first, and the rtc branch is reached when that
     * one does not fire.
     */
    REQ_EXIT_GROUP_RTC_ROOM("ExitGroupReq", new ReqExitGroupProcessor()),
    /**
     * The value ClickToUrlContactIds follows none of the Req, Rsp or Nty suffix patterns and is
     * matched literally, apart from case.
     */
    NTY_GET_CONTACTIDS("ClickToUrlContactIds", new NtyGetContactIdsProcessor()),


    SYS_NTY_PULL_LOG("PullLogSysNty", new SysNtyPullLogProcessor()),
    MESSAGE_KEYBOARDINPUT("KeyboardInputMessage", new KeyboardInputMessageProcessor()),
    NTY_ACTIVE_STATUS_CHANGE("ActiveStatusChangeNty",new NtyActiveStatusChangeProcessor()),
    /**
     * Empty value, like the local constants above. It can be selected only by reference, and
     * sendProcessor never filters it.
     */
    UP_LOAD_LOG("", new RspUpLoadLogProcessor()),

    RSP_SYSTEM_MSG_PROCESSED("SystemMsgProcessedRsp", new RspSystemMsgProcessedProcessor()),
    NTY_RECEPT("ReceptNty", new NtyReceptProcessor()),
    NTY_NEWSYSNTY("NewSysNty", new NtyNewSysProcessor()),
    /**
     * GetSysNtyReq is also the value of REQ_GET_SYS_NTY on the next line. Each holds its own
     * ReqGetSysNtyProcessor, and parse returns this first one.
     */
    REQ_GETSYSNTY("GetSysNtyReq", new ReqGetSysNtyProcessor()),
    REQ_GET_SYS_NTY("GetSysNtyReq", new ReqGetSysNtyProcessor()),

    /**
     * GeoReportReq is the last entry of otherMoudle, so location reports stop resolving when
     * otherModuleEnabled is false.
     */
    REQ_GEO_LOCATION_REPORT("GeoReportReq", new ReqGeoReportLocationProcessor()),
    NTY_SYSTEM_RTC("RtcSysNty", new NtyRtcProcessor()),

    REQ_UPDATE_LANGCODE("UpdateLangCodeReq", new ReqUpdateLangCodeProcessor()),
    REQ_CanShowFaqEntry("CanShowFaqEntryReq", new ReqCanShowFaqEntryProcessor()),

    RSP_CanShowFaqEntry("CanShowFaqEntryRsp", new RspCanShowFaqEntryProcessed()),

    REQ_ShowFaqList("ShowFaqListReq", new ReqShowFaqListProcessor()),

    /**
     * The AI flag, welcome and answer request and response pairs below are in no module array.
     * They resolve regardless of configuration.
     */
    REQ_GetAIFlag("GetAIFlagReq",new ReqGetAIFlagProcessor()),
    RSP_GetAIFlag("GetAIFlagRsp", new RspGetAiFlagProcessor()),
    REQ_SetAIFlag("SetAIFlagReq", new ReqSetAIFlagProcessor()),
    RSP_SetAIFlag("SetAIFlagRsp", new RspSetAIFlagProcessor()),

    REQ_GetAIWelcomeMessage("GetAIWelcomeMessageReq", new ReqGetAIWelcomeMsgProcessor()),
    RSP_GetAIWelcomeMessage("GetAIWelcomeMessageRsp", new RspGetAIWelcomeMsgProcessor()),
    REQ_GetAIAnswer("GetAIAnswerReq",new ReqGetAIAnswerProcessor()),
    RSP_GetAIAnswer("GetAIAnswerRsp", new RspGetAIAnswerProcessor()),
    NTY_LoadingMessage("LoadingMessageNty", new NtyLoadingAIMsgProcessor()),
    NTY_MessageRefresh("MessageRefreshNty", new NtyMessageRefreshProcessor()),
    NTY_InquiryMessageStatus("InquiryMessageStatusNty", new NtyInquiryMessageStatusProcessor()),
    REQ_FetchInquiry("FetchInquiryReq", new ReqFetchInquiryProcessor()),
    RSP_FetchInquiry("FetchInquiryRsp", new RspFetchInquiryMsgProcessor()),

    /**
     * The value FetchByAssignSvrMsgIdReq is not a FetchMessageByIdsReq variant. The two id-fetch
     * paths reach different constants.
     */
    REQ_FETCH_ASSIGN_MESSAGE_BY_ID("FetchByAssignSvrMsgIdReq", new ReqFetchAssignedMsgByIdsProcessor()),
    RSP_FETCH_ASSIGN_MESSAGE_BY_ID("FetchByAssignSvrMsgIdRsp", new RspFetchAssignedMsgByIdProcessor()),

    REQ_TOP_LIST("TopListReq",new ReqTopListProcessor()),
    RSP_TOP_LIST("TopListRsp", new RspTopListProcessor()),
    REQ_LIST_TAG("ListTagReq",new ReqListTagProcessor()),
    RSP_LIST_TAG("ListTagRsp", new RspListTagProcessor()),
    REQ_ADD_TAG("AddTagReq", new ReqAddTagProcessor()),
    RSP_ADD_TAG("AddTagRsp",new RspAddTagProcessor()),
    REQ_UPDATE_TAG("UpdateTagReq",new ReqUpdateTagProcessor()),
    RSP_UPDATE_TAG("UpdateTagRsp", new RspUpdateTagProcessor()),
    REQ_DELETE_TAG("DeleteTagReq",new ReqDeleteTagProcessor()),
    RSP_DELETE_TAG("DeleteTagRsp", new RspDeleteTagProcessor()),
    REQ_SET_CONTACT_TAG("SetContactTagReq", new ReqSetContactTagProcessor()),
    RSP_SET_CONTACT_TAG("SetContactTagRsp", new RspSetContactTagProcessor()),
    REQ_UNSET_CONTACT_TAG("UnsetContactTagReq", new ReqUnsetContactTagProcessor()),
    RSP_UNSET_CONTACT_TAG("UnsetContactTagRsp", new RspUnsetContactTagProcessor()),
    REQ_LIST_CONTACTS_BY_TAG("ListContactsByTagReq",new ReqListContactsByTagProcessor()),
    RSP_LIST_CONTACTS_BY_TAG("ListContactsByTagRsp", new RspListContactsByTagProcessor()),
    NTY_TAG_CHANGED("TagChangedNty", new NtyTagChangedProcessor()),
    REQ_UPDATE_TOP_STATUS("UpdateTopStatusReq",new ReqUpdateTopStatesProcessor()),
    RSP_UPDATE_TOP_STATUS("UpdateTopStatusRsp",new RspUpdateTopStatusProcessor()),
    /**
     * localTopList is the local counterpart of TopListReq and TopListRsp above. Neither name is
     * filtered by any module flag.
     */
    LOCAL_TOP_LIST("localTopList", new LocalTopListProcessor()),

    /**
     * The constant name equals its value here. Lookup still goes through the value string, so
     * renaming the constant would not change which input reaches it.
     */
    FindDcReq("FindDcReq", new ReqFindDcProcessor()),

    FindDcRsp("FindDcRsp", new RspFindDcProcessor()),
    /**
     * Second holder of MessageHasBeenReadReq after REQ_MSGHASBEENREAD. parse stops at the earlier
     * constant, so ReqMessageHasRead runs only through direct reference.
     */
    MessageHasRead("MessageHasBeenReadReq", new ReqMessageHasRead()),

    //前后台状态切换
    FOREGROUND_STATUS_REQ("MobileActiveStatusChangeReq", new ReqMobileActiveStatusChangeProcessor()),
    FOREGROUND_STATUS_RSP("MobileActiveStatusChangeRsp", new RspMobileActiveStatusChangeProcessor()),

    CONTACT_BLOCK_STATUS_NTY("ContactBlockStatusNty", new NtyContactBlockStatusProcessor()),


    /**
     * The missing-message request and response pair is in no module array, so it is always
     * resolvable.
     */
    REQ_FETCH_MISSING_MESSAGE("FetchMissingMessageReq", new ReqFetchMissingMessageProcessor()),
    RSP_FETCH_MISSING_MESSAGE("FetchMissingMessageRsp", new RspFetchMissingMsgProcessor()),

    /**
     * The pending-reply list, sync notification, delete and update names below are in no module
     * array. None of them is filtered.
     */
    REQ_PENDING_REPLY_LIST("PendingReplyListReq", new ReqPendReplyListProcessor()),
    RSP_PENDING_REPLY_LIST("PendingReplyListRsp", new RspPendReplyListProcessor()),
    NTY_PENDING_REPLY_LIST("PendingReplyListSyncNty", new NtyPendReplyProcessor()),
    REQ_DELETE_PENDING_REPLY("DeletePendingReplyReq", new ReqDeletePendReplyProcessor()),
    NTY_PENDING_REPLY_UPDATE("PendingReplyListUpdateNty", new NtyPendReplyUpdateProcessor()),
    NTY_CONTACT_AI_RESPONSE_STATUS("ContactAiResponseStatusChangeNty", new NtyContactAiResponseStatusChangeProcessor()),

    REQ_QueryLatestProductCard("QueryLatestProductCardReq", new ReqQueryLatestProductCardProcessor()),
    RSP_QueryLatestProductCard("QueryLatestProductCardRsp", new RspQueryLatestProductCardProcessor()),
    NTY_ProductCard("ProductCardNty", new NtyProductCardUpdateProcessor()),
    REQ_TradeGuideEntry("TradeGuideEntryReq", new ReqTradeGuideEntryProcessor()),
    RSP_TradeGuideEntry("TradeGuideEntryRsp", new RspTradeGuideEntryProcessor()),

    /**
     * UNKNOWN is the fallback: parse starts from it and returns it when nothing matches or the
     * name is filtered, and sendProcessor returns it for filtered commands. Comparing a result
     * with UNKNOWN is how a caller detects either case.
     */
    UNKNOWN("UnKnown", new UnknownProcessor());

    /**
     * The value field is not final. setValue can replace it, and parse and sendProcessor then see
     * the new value.
     */
    private String value;
    /**
     * The processor field is not final either. setProcessor swaps it for every holder of the
     * constant, because each enum constant exists exactly once.
     */
    private AbstractProcessor processor;

    /**
     * Runs once per constant when the enum class initialises. Each new expression in the list
     * above therefore creates exactly one processor, which every later use of that constant
     * shares.
     */
    private MTCmd(String value, AbstractProcessor processor) {
        this.value = value;
        this.processor = processor;
    }

    /**
     * Filters first, then searches. A name belonging to a disabled module returns UNKNOWN without
     * scanning. Otherwise the first constant in declaration order whose value equals the input,
     * ignoring case, is returned. For example, FetchMessageReq yields
     * RSP_FECTH_GROUP_MESSAGE_FOR_PART.
     */
    public static MTCmd parse(String input) {
        MTCmd ret = UNKNOWN;
        // removeModule receives the raw input, so the module arrays are compared with exactly the
        // string the caller passed.
        if(removeModule(input)){
            return ret;
        }
        // values() returns a fresh copy of the constant array on every call, and the scan is
        // linear over the whole list.
        for(MTCmd cmd: MTCmd.values()) {
            // equalsIgnoreCase returns false for a null argument. A null input that gets past
            // removeModule therefore matches no constant and leaves ret as UNKNOWN.
            if(cmd.getValue().equalsIgnoreCase(input)) {
                ret = cmd;
                // Breaking on the first match is what makes declaration order decide between
                // constants that share a value.
                break;
            }
        }
        return ret;
    }

    // True when the command belongs to a module that is disabled in the SDK config
    public static boolean removeModule(String cmd){
        // The config is fetched through MTDtManager on every call rather than cached here, so a
        // flag changed on the config a later call receives takes effect on that call.
        SdkConfig sdkConfig = MTDtManager.getDefault().getSdkConfig();
        boolean flag = false;
        // Each branch builds a new HashSet from its array on every call, and contains uses exact,
        // case-sensitive String equality. For example, with otherModuleEnabled false, GeoReportReq
        // gives true. Because the set is rebuilt each time, later edits to the public arrays are
        // seen immediately.
        if(!sdkConfig.otherModuleEnabled&&new HashSet<>(Arrays.asList(otherMoudle)).contains(cmd)){
            flag = true;
        }else if(!sdkConfig.groupModuleEnabled&&new HashSet<>(Arrays.asList(groupModule)).contains(cmd)){
            flag = true;
        }else if(!sdkConfig.officialModuleEnabled&&new HashSet<>(Arrays.asList(officialMoudle)).contains(cmd)){
            flag = true;
        }else if(!sdkConfig.deviceModuleEnabled&&new HashSet<>(Arrays.asList(deviceMoudle)).contains(cmd)){
            flag = true;
        }else if(!sdkConfig.rtcRoomModuleEnabled&&new HashSet<>(Arrays.asList(rtcRoomModule)).contains(cmd)){
            flag = true;
        }
        return flag;
    }

    /**
     * Applies the module filter to a constant already chosen by reference. It returns UNKNOWN when
     * the constant's value belongs to a disabled module, and the constant itself otherwise.
     */
    public static MTCmd sendProcessor(MTCmd cmd) {
        MTCmd ret = UNKNOWN;
        // The check uses the constant's value, not its identity. Constants sharing a value get the
        // same result: REQ_LOGIN and REQ_LOGIN_WITH_TOKEN are filtered together or not at all.
        if(removeModule(cmd.getValue())){
            return ret;
        }
        return cmd;
    }

    /**
     * Public and non-final, so other code can reassign the array or change its entries. It
     * collects friend-related names, including shared values such as UserInfoReq and
     * VerificationCodeReq.
     */
    public static String[] friendModule={
            "loadLocalFriendGroups",
            //好友返回
            "FriendInfoEndRsp",
            "FriendGroupRsp",
            "FriendGroupsRsp",
            "FriendInfoNty",
            "UpdateUserStatusNty",
            //好友请求
            "UserHeadReq",
            "UserInfoReq",
            "FriendGroupsReq",
            "FriendsReq",
            "FriendInfoRsp",
            "UpdateUserStatusReq",
            "fetchStranger",
            "DomainUserInfoReq",
            "DomainUserInfoRsp",
            "AlreadyFriendRsp",
            "UpdateFriendNoDisturbRsp",
            "UpdateFriendNoDisturbReq",
            "Transfer2queryReq",
            "EmployeeIdRsp",
            "EmployeeIdReq",
            "UserInfoNty",
            "DomainUserNameInfoReq",
            "DomainUserNameInfoRsp",
            "VerificationCodeReq",
            "ValidateReq",
            "ValidateRsp",
            "ResetPasswordReq",
            "ResetPasswordRsp"
    };
    /**
     * Contact-related names overlap with friendModule, for example FriendsReq and
     * loadLocalFriendGroups. UpdateUserSignatureReq appears twice, and a repeated entry adds
     * nothing once the array is turned into a set.
     */
    public static String[] contactsModule={
            "loadLocalFriendGroups",
            //联系人返回
            "FriendInfoEndRsp",
            "FriendGroupRsp",
            "FriendGroupsRsp",
            "FriendInfoNty",
            "UpdateUserStatusNty",
            "UserHeadReq",
            "FriendGroupsReq",
            "FriendsReq",
            "UpdateUserStatusReq",
            "fetchStranger",
            "UserSignatureNty",
            "UpdateFriendRemarkReq",
            "UpdateUserSignatureReq",
            "UpdateUserSignatureReq",
            "UserHeadNty",
            "DeleteFriendGroupRsp",
            "MoveFriendToRsp",
            "UpdateFriendGroupNameRsp",
            "UpdateFriendGroupOrderRsp",
            "UpdateFriendRemarkRsp",
            "DeleteFriendRsp",
            "DeleteFriendNty",
            "AddFriendWithoutValidateSucceededSysNty",
            "AddFriendSucceededSysNty",
            "AddFriendFailSysNty",
            "AddedFriendSucceededSysNty",
            "AddFriendSysNty",
            "AddFriendAnswerSysNty",
            "AddFriendAnswerReq",
            "AddFriendReq",
            "GetFriendRuleRsp",
            "GetFriendRuleReq",
            "DeleteFriendReq",
            "AddFriendAnswerProcessedRsp",
            "MoveFriendToReq",
            "updateLocalFriendGroups",
            "loadLocalMicFriendGroups"
    };
    /**
     * Checked against groupModuleEnabled. Besides group requests and responses, it also lists the
     * group file names, InviteReq, FolderHandleReq and GroupMessageSync, so all of these are
     * disabled together.
     */
    public static String[] groupModule={
            "localGroups",
            //群组返回响应
            "GroupsInfoRsp",
            "GroupsRsp",
            "UpdateGroupRemarkRsp",
            "AddGroupDivideRsp",
            "DeleteGroupDivideRsp",
            "DeleteGroupUserRsp",
            "ExitGroupRsp",
            "MoveGroupToRsp",
            "MyGroupInfoRsp",
            "UpdateGroupDivideNameRsp",
            "UpdateGroupDivideOrderRsp",
            //群成员列表
            "GroupUserInfosRsp",
            "AddedGroupUserInfosNty",
            "SetGroupAdminRsp",
            "TransferGroupNty",
            "UpdateGroupNickNameRsp",
            "JoinGroupReq",
            "CreateGroupReq",
            "CreateGroupRsp",
            "InviteUserJoinGroupReq",
            "DeleteGroupUserReq",
            "UpdateGroupUserSettingReq",
            "UpdateGroupUserSettingRsp",
            "UpdateGroupInfoReq",
            "GroupHeadNty",
            "GroupUserIdsReq",
            "GroupUserIdsRsp",
            "JoinGroupRsp",
            "UpdateGroupRemarkReq",
            "GroupDividesRsp",
            "GroupUserSettingRsp",
            "GroupInfoReq",
            "GroupUserInfoRsp",
            "GroupDividesReq",
            "GroupUserInfoReq",
            "GroupSingleUserInfoReq",
            "GroupsReq",
            "GroupFileOperatedReq",
            "GroupFileDownloadComplete",
            "GroupFileAddedNty",
            "GroupFileDeletedNty",
            "GroupFilesReq",
            "GroupFilesRsp",
            "InviteReq",

            "FolderHandleReq",
            "GroupMessageSync",

            "UpdateGroupNickNameReq",
            "ExitGroupReq",
            "SetGroupAdminReq",
            "TransferGroupReq",
            "TransferGroupRsp",
            "ResetGroupAdminReq",
            "DisableGroupNty"
    };
    /**
     * Checked against officialModuleEnabled, covering localOfficialAccounts, the official account
     * requests and responses, OfficialAccountMessage and both FetchOfficialAccountMessage names.
     */
    public static String[] officialMoudle={
            "localOfficialAccounts",
            //公众号
            "OfficialAccountsReq",
            "OfficialAccountReq",
            "OfficialMenusReq",
            "UpdateOfficialAccountUserSettingReq",
            "OfficialMenuClickReq",
            "OfficialHttpReq",
            "OfficialHttpContentReq",
            "OfficialMsgReceivedReq",
            "OfficialAccountsRsp",
            "OfficialAccountRsp",
            "OfficialMenusRsp",
            "OfficialMenuClickRsp",
            "UpdateOfficialAccountUserSettingRsp",
            "OfficialHttpRsp",
            "OfficialHttpContentRsp",
            "OfficialAccountMessage",
            "FetchOfficialAccountMessageReq",
            "FetchOfficialAccountMessageRsp"
    };
    /**
     * Checked against otherModuleEnabled. It holds the schedule names, the mic key names, the
     * pendant request and notification, and GeoReportReq.
     */
    public static String[] otherMoudle={
            //日程
            "CreateScheduleReq",
            "DeleteScheduleReq",
            "DoneScheduleReq",
            "CancelScheduleReq",
            "UpdateScheduleReq",
            "ScheduleReq",
            "SchedulesReq",
            "FetchScheduleTipMessageReq",
            "ScheduleTipMessageReadReq",
            "DeleteScheduleRsp",
            "ScheduleRsp",
            "SchedulesRsp",
            "FetchScheduleTipMessageRsp",
            "ScheduleTipMessage",
            "ScheduleInfoNty",
            "DoneScheduleNty",
            "ScheduleCanceledNty",
            "UserPendantNty",
            //秘钥   小盾
            "MicKeyQrCodeReq",
            "EnableMicKeyTokenReq",
            "EnableMicKeyReq",
            "MicKeyRelieveLostReq",
            "MicKeyQrCodeRsp",
            "MicKeyRelieveLostRsp",
            "EnableMicKeyRsp",
            "EnableMicKeyTokenRsp",
            "MicKeyStatusNty",
            "UpdatePendantReq",

            "GeoReportReq"
    };
    /**
     * Checked against deviceModuleEnabled. Only these three names are affected, so device requests
     * whose value is FetchMessageReq stay available.
     */
    public static String[] deviceMoudle={
            "FetchDeviceMessageRsp",
            "DeviceMessage",
            "DeviceMessageSync"
    };
    /**
     * Checked against rtcRoomModuleEnabled. ExitGroupReq also appears in groupModule, and
     * DisableGroupReq and GroupInfoRsp appear only here.
     */
    public static String[] rtcRoomModule={
            "GroupMessage",
            "GroupInfoRsp",
            "DisableGroupReq",
            "RtcRoomReq",
            "RoomWaitingStatusNty",
            "ExitGroupReq"
    };


    public AbstractProcessor getProcessor() {
        return processor;
    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the processor on the shared constant instance. Every later getProcessor call, from
     * any caller, sees the new object.
     */
    public void setProcessor(AbstractProcessor processor) {
        this.processor = processor;
    }

    /**
     * Changes the name parse matches and the string removeModule and sendProcessor test. Setting a
     * value already held by an earlier constant leaves this one unreachable through parse.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
