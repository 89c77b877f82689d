/*
 * Runs after login to request data the local store may lack. doRequest asks for the menus of every
 * stored official account and for the message schedule tip. It then queues four background jobs on
 * CmdWorker: offline-message fetching for groups and official accounts, group file lists,
 * schedules, and an upload-file refresh. The fetch job sets login status 2 when nothing is left to
 * fetch. Otherwise it registers a monitor under KEY_FETCH with AsynTimeoutChecker, which later
 * drives the LOCAL_FETCHMESSAGEMONITOR processor with the same ConversationFetchList.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.SdkConfig;
import com.zennoza.tm.tminner.android.pojo.message.ConversationFetchList;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;

import greendao.gen.Group;
import greendao.gen.OfficialAccountInfo;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import commonutil.StringUtils2;

/**
 * 尝试获取未导入的相关信息
 */
public class FetchNotImportInfoProcessor extends AbstractProcessor<Void, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * Key of the monitor entry in AsynTimeoutChecker. Because the checker ignores a key already
     * present, a second fetch run while one is pending keeps the first list and its counters.
     */
    public static final String KEY_FETCH = "fetchMessage";
    final int TIME_OUT_SECONDS = 60;// 60秒超时


    /**
     * Everything below runs on a CmdWorker computation thread, so doRequest does not wait for the
     * database reads or the requests.
     */
    private void fetchInfoNotImport(){
        CmdWorker.runnable(new Runnable() {
            @Override
            public void run() {
                List<Group> elist = DBHelper.getDefault().getGroupService().getEnableAll(getUserId());
                ConversationFetchList list = new ConversationFetchList();
                // 默认完成
                list.setFriendFinished(true);
                // The friend flag is never cleared in this method. The group and official flags
                // are cleared only for ids that actually get a fetch request.
                list.setGroupFinished(true);
                list.setOfficialFinished(true);
                list.setSecondTry(true);
                //查询app配置信息
                SdkConfig config = MTDtManager.getDefault().getSdkConfig();

                if (config.groupFetchEnabled && StringUtils2.isNotNull(elist) && elist.size() > 0) {
                    // Member info is requested for every enabled group, but messages are fetched
                    // only for groups not yet marked fetched with type 1. Example: with groups g1
                    // and g2, where g1 is already fetched, the loop sends two member-info requests
                    // and one fetch for g2, leaving the list pending on g2.
                    for (Group group : elist) {
                        String groupId = group.getGroupId();

                        // 查询群成员列表，为获取群人数做铺垫
                        AbstractProcessor userInfoProcessor = MTCmd.sendProcessor(MTCmd.REQ_GroupUserInfo).getProcessor();
                        userInfoProcessor.doRequest(groupId);
                        if (!MessageConverter.isFetched(groupId, 1)) {
                            AbstractProcessor processor = MTCmd.sendProcessor(MTCmd.REQ_FETCHMESSAGES).getProcessor();
                            processor.doRequest(groupId);
                            MessageConverter.fetched(groupId, 1);

                            // 将当前群组标识为未完成拉取
                            list.startGroupFetch(groupId);
                            list.setGroupFinished(false);
                        }
                    }
                }
                if (config.officialFetchEnabled) {
                    List<OfficialAccountInfo> officialAccountInfos = MTCoreData.getDefault().getAllOfficialAccountInfos(getUserId());
                    if (StringUtils2.isNotNull(officialAccountInfos) && officialAccountInfos.size() > 0) {
                        for (OfficialAccountInfo info : officialAccountInfos) {
                            if (!StringUtils2.isNotNull(info)) {
                                continue;
                            }
                            String oaid = info.getOfficialAccountId();
                            // Official accounts use type 3 in the fetched markers, and their
                            // pending ids go into the same startGroupFetch set as groups.
                            if (!MessageConverter.isFetched(oaid, 3)) {
                                AbstractProcessor processor = MTCmd.sendProcessor(MTCmd.REQ_FETCH_OFFICIAL_ACCOUNT).getProcessor();
                                processor.doRequest(oaid);
                                MessageConverter.fetched(oaid, 3);

                                // 将当前公共号标识为未完成拉取
                                list.startGroupFetch(oaid);
                                list.setOfficialFinished(false);
                            }
                        }
                    }
                }
                /*
                若所有群组的离线消息拉取完成，标识登录成功
                 */
                if (list.isFriendFinished() && list.isGroupFinished() && list.getOfficialFinished()) {
                    // Reached when no group or official account needed a fetch, for instance when
                    // both fetch switches in SdkConfig are off or every id is already marked
                    // fetched.
                    MTDtManager.getDefault().setLoginStatus(2);
                } else { // 若有尚未完成的ID，进入超时流程，并且需要做单个重试
                    logger.debug("start secondary fetch leave message");

                    // 启动监控
                    AsynContent content = new AsynContent(MTCmd.LOCAL_FETCHMESSAGEMONITOR.getValue(), TIME_OUT_SECONDS, TIME_OUT_SECONDS, 5, list);
                    AsynTimeoutChecker.getDefault().addAsynContent(KEY_FETCH, content);
                }
            }
        });

    }
    
    /**
     * Asks for the file list of every enabled group, one request per group, on a background
     * thread.
     */
    public void requestGroupfile(){
    	
    	CmdWorker.runnable(new Runnable() {
			@Override
			public void run() {
				List<Group> elist = DBHelper.getDefault().getGroupService().getEnableAll(getUserId());
				for (Group group : elist) {
					String groupId = group.getGroupId();
					AbstractProcessor userInfoProcessor = MTCmd.sendProcessor(MTCmd.REQ_GROUP_FILES).getProcessor();
					userInfoProcessor.doRequest(groupId);
				}				
			}
		});
}
    
    public void requestSchedule(){
    	CmdWorker.runnable(new Runnable() {
			@Override
			public void run() {
		       AbstractProcessor scheduleProcessor = MTCmd.sendProcessor(MTCmd.REQ_SCHEDULES).getProcessor();
		       scheduleProcessor.doRequest(getUserId());
			}
		});
     }
    
    public void requestUpdateUploadFile(){
    	CmdWorker.runnable(new Runnable() {
			@Override
			public void run() {
				AbstractProcessor uploadFileProcessor = MTCmd.sendProcessor(MTCmd.LOCAL_REFRESH_UPLOAD_FILE).getProcessor();
				uploadFileProcessor.doRequest(getUserId());
			}
		});
    }
    
    @Override
    public Void doRequest(Void noUsed) {
        // Menu requests go out from the calling thread before any background job is queued; the
        // schedule tip request takes an empty string as its argument.
        List<String> ids = DBHelper.getDefault().getOfficialAccountInfoService().getOfficialAccoutIds(getUserId());
        for(String id : ids){
            AbstractProcessor processor = MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_MENUS).getProcessor();
            processor.doRequest(id);
        }
       
        AbstractProcessor processor = MTCmd.sendProcessor(MTCmd.REQ_FETCH_MESSAGE_SCHEDULE_TIP).getProcessor();
        processor.doRequest("");

        fetchInfoNotImport();
        requestGroupfile();
        requestSchedule();
        requestUpdateUploadFile();
        return super.doRequest(noUsed);
    }

}
