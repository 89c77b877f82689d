/*
 * Restores a previously logged-in account from the local database, so cached data can be shown and
 * the stored credentials reused. doRequest checks whether the named account's last action was
 * normal. If so it makes that account current and, after 50 ms, loads local official accounts,
 * friend groups, group info and conversations when not yet connected. It then waits for the TCP
 * connection and sends a login request. checkChangeAccount resolves an account by name or by
 * fallback lookups and loads its local data without sending a login.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.AndroidPhone;
import com.zennoza.tm.tminner.android.pojo.req.LoginData;
import com.zennoza.tm.tminner.android.pojo.sdkenum.AccountLastAction;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.sdkstorage.TagStorage;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.SpHelper;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Account;
import greendao.gen.UserLoginRecord;
import greendao.gen.UserRelationShip;

import com.prirator.frame.common.util.Logger2;

import java.util.concurrent.TimeUnit;

import commonutil.StringUtils2;

/**
 * 检测当前登录用户，是否是非初次登录，做重新登录动作
 */
public class LocalAccountProcessor extends AbstractProcessor<String, Boolean> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Tries lookups in a fixed order and returns the first user id found, or null. The order is:
     * login record keyed by the nickname, relationship by userName and current contact type, the
     * last stored user id, then login record keyed by userName. Example: userName "u1" with an
     * empty nickname skips the nickname step and the stored-id step, so only the two "u1" lookups
     * run.
     */
    private String findUserIdByStrategies(String userName,String nickname){
        if(StringUtils2.isNotEmpty(nickname)) {
            UserLoginRecord userLoginRecord = DBHelper.getDefault().getUserLoginRecordService().getUserLoginRecordByUserName(nickname);
            if(userLoginRecord!= null){
                logger.info("RspLoginProcessor userLoginRecord has" + userLoginRecord.getUserId());
                return userLoginRecord.getUserId();
            }
        }

        if(StringUtils2.isNotEmpty(userName)) {
            UserRelationShip userRelationShipByUserName = DBHelper.getDefault().getUserRelationShipService().getUserRelationShipByUserName(userName,ContactTypes.currentType());
            if(userRelationShipByUserName!= null){
                logger.info("RspLoginProcessor userRelationShip has " + userRelationShipByUserName.getUserId());
                return userRelationShipByUserName.getUserId();
            }
        }

        // Read from SpHelper under "loginuser"/"userid" with an empty default, and returned only
        // when a nickname was given, whatever that nickname is.
        String lastestUserid = SpHelper.getString("loginuser","userid","");

        if(StringUtils2.isNotEmpty(lastestUserid) && StringUtils2.isNotEmpty(nickname)){
            logger.info("RspLoginProcessor userid has " + lastestUserid);
            return lastestUserid;
        }

        if(StringUtils2.isNotEmpty(userName)){
            UserLoginRecord userLoginRecord = DBHelper.getDefault().getUserLoginRecordService().getUserLoginRecordByUserName(userName);
            if(userLoginRecord!= null){
                logger.info("RspLoginProcessor userLoginRecord has" + userLoginRecord.getUserId());
                return userLoginRecord.getUserId();
            }
        }

        return null;
    }

    /**
     * 从本地加载各项数据
     */
    private void loadLocalData(String userId) {
        // Unlike the loads in localInit, this runs regardless of connection state and also
        // restores the tag cache from the database.
        MTDtManager.getDefault().isSendLoginReq = true;//标识发送过登录request防止sdk重复创建
        //加载公共号
        MTCmd.sendProcessor(MTCmd.LOCAL_OFFICIALACCOUNTS).getProcessor().doRequest(userId);
        MTCmd.sendProcessor(MTCmd.LOCAL_LOADFRIENDGROUPS).getProcessor().doRequest(userId);
        MTCmd.sendProcessor(MTCmd.LOCAL_GROUPSINFO).getProcessor().doRequest(userId);
        if(!ContactTypes.conversationDisabled){
            MTCmd.sendProcessor(MTCmd.LOCAL_CONVERSATION).getProcessor().doRequest(userId);
        }
        
        // 获取标签数据
        TagStorage.INSTANCE.restoreCacheFromDb();
    }

    private void localInit(final String userid, final String userName, final String passwd) {
        CmdWorker.runnableAfter(new Runnable() {
            @Override
            public void run() {
                // When the connection is already up, this local load is skipped and the task goes
                // straight to waiting and the login request.
                if (!MTCoreService.getService().getTcpService().isConnected()) {
                    MTCmd.sendProcessor(MTCmd.LOCAL_OFFICIALACCOUNTS).getProcessor().doRequest(userid);
                    MTCmd.sendProcessor(MTCmd.LOCAL_LOADFRIENDGROUPS).getProcessor().doRequest(userid);
                    MTCmd.sendProcessor(MTCmd.LOCAL_GROUPSINFO).getProcessor().doRequest(userid);
                    if(!ContactTypes.conversationDisabled){
                        MTCmd.sendProcessor(MTCmd.LOCAL_CONVERSATION).getProcessor().doRequest(userid);
                    }
                }
                // 等待连接建立后再发送登录请求
                while(!MTCoreService.getService().getTcpService().isConnected()){
                    try {
                        Thread.currentThread();
                        // Sleeps 100 ms between checks, holding the computation thread. An
                        // interruption is only logged, and polling continues until isConnected
                        // returns true.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        logger.debug("try again failed");
                    }
                }
                AbstractProcessor loginProcessor = MTCmd.sendProcessor(MTCmd.REQ_LOGIN).getProcessor();
                // Uses the user name and password saved on the Account, status ONLINE and role
                // PARENT_MOBILE, with device info and UUID taken from AndroidPhone.
                LoginData data = new LoginData(userName, passwd, Messages.Status.ONLINE.name(), Messages.Role.PARENT_MOBILE.name(), AndroidPhone.getInstance().info(), AndroidPhone.getInstance().getMyUUID());
                logger.debug("LoginReq");
                MTCmd.sendProcessor(MTCmd.REQ_LOGIN).getProcessor().doRequest(data);
            }
        },50, TimeUnit.MILLISECONDS);
    }

    public void checkChangeAccount(String userName,String passwd,String nickname) {
        if(StringUtils2.isEmpty(userName) && StringUtils2.isEmpty(nickname)){
            logger.info("RspLoginProcessor checkChangeAccount params are empty");
            return;
        }

        Account account = null;

        if(StringUtils2.isNotEmpty(userName)) {
            account = accountDb().getAccountByName(userName,ContactTypes.currentType());
        }
        // An account matched by userName and current contact type takes the given passwd, is saved
        // and made current before its local data loads.
        if (StringUtils2.isNotNull(account)) {
            logger.info("RspLoginProcessor account has: " + account.getUserId());
            //选择本地数据
            account.setPassword(passwd);
            accountDb().addOrUpdate(account);
            MTCoreData.getDefault().updateUserAccount(account);
            loadLocalData(account.getUserId());
        } else {
            // In this fallback path the account found by id is made current and loaded, but its
            // stored password is left unchanged. Nothing happens if no id or no account is found.
            String loginUserId = findUserIdByStrategies(userName,nickname);
            if(StringUtils2.isEmpty(loginUserId)){
                logger.info("RspLoginProcessor userid has not ");
                return;
            }
            account = accountDb().getAccount(loginUserId);
            if (StringUtils2.isNotNull(account)) {
                MTCoreData.getDefault().updateUserAccount(account);
                loadLocalData(loginUserId);
            }
        }
    }

    @Override
    public Boolean doRequest(String caller) {
        Account account = accountDb().getAccountByName(caller,ContactTypes.currentType());
        // Only an account whose last action equals ACTION_NORMAL is restored. Any other value, or
        // no account for this name and contact type, returns false without scheduling anything.
        if (account != null && account.getLastAction() == AccountLastAction.ACTION_NORMAL.value().longValue()) {
            logger.info("account has been login before");
            MTCoreData.getDefault().updateUserAccount(account);
            // Returns true at once; the login request itself is sent later from the background
            // task.
            localInit(account.getUserId(), account.getUserName(), account.getPassword());
            return true;
        }
        logger.info("account not logined");
        return false;
    }
}
