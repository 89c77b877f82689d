/*
 * Logs the user out and clears the local session, with two flows picked by app type. For
 * "britevik", doRequest sends LogoutReq without timeout tracking, and only when the TCP link is
 * connected and a reconnect has succeeded. It then calls afterLogoutForMic directly, unless a
 * widget-click flag is set, in which case it only clears that flag. Other app types send with an
 * AsynContent and then run afterLogout with true from onReceipt or with false from onTimeout. Both
 * cleanup methods post a LoginoutModel and reset reconnect and attempt state. They also mark the
 * cached account as logged out and save it on the DB worker, then clear the MTCoreData and
 * MTDtManager caches.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.sdkbean.account.LoginoutModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkenum.AccountLastAction;
import com.zennoza.tm.tminner.android.pojo.sdkenum.LoginOutType;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.network.link.TcpConnAttemptTracker;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ForegroundState;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Account;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * The "britevik" app type cleans up right away in doRequest; other app types clean up on the reply or
 * on timeout.
 */
public class ReqLogoutProcessor extends AbstractProcessor<Void, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
    /**
     * Used as both timeout arguments of the logout AsynContent.
     */
    final int timout = 30;
    @Override
    public boolean onReceipt(TMProtocol tmProtocol) {
        logger.v("退出成功，收到退出报文");
        // Skipped for "britevik", whose cleanup already ran in doRequest.
        if (!"britevik".equals(ContactTypes.getAppType()))
            afterLogout(true);
        // Always reports the receipt as handled, whatever the app type.
        return true;
    }

    @Override
    public Void doRequest(Void aVoid) {
        Messages.LogoutReq.Builder request = Messages.LogoutReq.newBuilder();
        String reqLogoutName = MTCmd.REQ_LOGOUT.getValue();
        if ("britevik".equals(ContactTypes.getAppType())) {
            // The widget-click flag is consumed here, and this branch neither sends a logout nor
            // runs any cleanup.
            if (MTDtManager.getDefault().isOnClickWidget) {
                logger.v("退出，isOnClickWidget");
                MTDtManager.getDefault().isOnClickWidget = false;
            } else {
                // isSendLoginReq is cleared only when a request is actually sent. The cleanup
                // below runs whether or not anything was sent.
                if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
                    MTDtManager.getDefault().isSendLoginReq = false;
                    asynSend(reqLogoutName, request.build());
                }
                afterLogoutForMic(true);
            }
        } else {
            // Passing an AsynContent here is what makes onTimeout run if no reply arrives within
            // the timeout.
            asynSend(reqLogoutName, request.build(), new AsynContent(reqLogoutName, timout, timout, 1, aVoid));
        }

        return super.doRequest(aVoid);
    }

    @Override
    public void onTimeout(Void data) {
        // A "britevik" logout has no tracked entry and its cleanup already ran, so a timeout
        // triggers nothing more.
        if (!"britevik".equals(ContactTypes.getAppType()))
            afterLogout(false);
    }

    private void afterLogout(boolean isSuccess) {

        try {
            // getUserId is read here, before the finally block clears the caches.
            if (isSuccess)
                BizRxBus.getDefault().post(new LoginoutModel(LoginOutType.LOGOUT_SUCCESS.getValue(), getUserId()));
            else
                BizRxBus.getDefault().post(new LoginoutModel(LoginOutType.LOGOUT_OUT_TIME.getValue(), getUserId()));
        } catch (Exception exp) {
            // A failed post is only printed, and the finally block still performs the full
            // cleanup.
            exp.printStackTrace();
        } finally {
            MTCoreService.setIsReconnectSuccess(false);
            MTDtManager.getDefault().setActiveLogout(false);
            // The stored user id under "loginuser" is blanked.
            SpHelper.putString("loginuser", "userid", "");
            TcpConnAttemptTracker.reset();
            final UserInfoModel user = MTCoreData.getDefault().getSelfInfo();
            // Both the user and their account must be non-null; otherwise nothing is saved, but
            // the caches are still cleared.
            if (StringUtils2.isNotNull(user) && StringUtils2.isNotNull(user.getAccount())) {
                final Account account = user.getAccount();
                account.setLastAction(AccountLastAction.ACTION_OUT.value());
                if (account.getUserName() != null) {
                    // The user name is saved in lower case, for example "Alice" becomes "alice".
                    account.setUserName(account.getUserName().toLowerCase());
                }
                // The save runs on the DB worker with the account captured before resetAllCache
                // below runs.
                CmdWorker.runnableOnDb(new Runnable() {
                    @Override
                    public void run() {
                        accountDb().addOrUpdate(account);
                    }
                });
            }
            MTCoreData.getDefault().resetAllCache();
            MTDtManager.getDefault().resetAllStroeCache();
            // Removing the pending-login entry lets the next call to ReqLoginWithTokenProcessor
            // pass its duplicate check.
            AsynTimeoutChecker.getDefault().removeContent(ReqLoginWithTokenProcessor.reqName);

        }
    }

    private void afterLogoutForMic(boolean isSuccess) {
        // The id is captured before the caches are reset, so the fallback update below still has
        // it.
        String uid = getUserId();
        try {
            if (isSuccess)
                BizRxBus.getDefault().post(new LoginoutModel(LoginOutType.LOGOUT_SUCCESS.getValue(), getUserId()));
            else
                BizRxBus.getDefault().post(new LoginoutModel(LoginOutType.LOGOUT_OUT_TIME.getValue(), getUserId()));
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            MTCoreService.setIsReconnectSuccess(false);
            // Unlike afterLogout, this clears the token-login flag and sets active logout to true.
            MTDtManager.getDefault().setLoginWithToken(false);
            MTDtManager.getDefault().setActiveLogout(true);
            SpHelper.putString("loginuser", "userid", "");
            TcpConnAttemptTracker.reset();
            Account account = null;
            final UserInfoModel user = MTCoreData.getDefault().getSelfInfo();
            if (!StringUtils2.isNull(user)) {
                // peekAccount is used here, and a null result switches to updating the stored
                // record by user id.
                account = user.peekAccount();
            }
            if (StringUtils2.isNotNull(account)) {
                account.setLastAction(AccountLastAction.ACTION_OUT.value());
                if (account.getUserName() != null) {
                    account.setUserName(account.getUserName().toLowerCase());
                }
                // A final copy is needed for the anonymous Runnable to capture the account.
                final Account cached = account;
                CmdWorker.runnableOnDb(new Runnable() {
                    @Override
                    public void run() {
                        accountDb().addOrUpdate(cached);
                    }
                });
            } else {
                // no cached account: update the stored record by user id
                if (StringUtils2.isNotEmpty(uid)) {
                    CmdWorker.runnableOnDb(new Runnable() {
                        @Override
                        public void run() {
                            accountDb().updateLastAction(uid, AccountLastAction.ACTION_OUT.value());
                        }
                    });
                }
            }
            MTCoreData.getDefault().resetAllCache();
            MTDtManager.getDefault().resetAllStroeCache();
            // After the caches are cleared, the app is also marked as not in the foreground.
            ForegroundState.setForeground(false);

        }
    }
}
