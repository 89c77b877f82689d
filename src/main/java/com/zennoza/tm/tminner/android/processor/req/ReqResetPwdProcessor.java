/*
 * Sends a password reset request for the user id and new password taken from the params map. It
 * then registers the params with AsynTimeoutChecker under the key ResetPasswordReq. Failure is
 * reported as a MessageModel notice with code 1097 on three paths: no connection, an exception
 * while building or sending, and a timeout.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqResetPwdProcessor extends AbstractProcessor<Map<String, Object>, Void> {

  private final Logger2 logger = new Logger2(getClass().getSimpleName());

  /**
   * super.doRequest is called on every path, including the failure ones, and its result is
   * returned.
   */
  @Override
  public Void doRequest(Map<String, Object> params) {
    if (tcpService().isConnected()) {
      try {
        Messages.ResetPasswordReq.Builder build = Messages.ResetPasswordReq.newBuilder();
        // A null params map or a non-String value throws inside the try, so it ends as the 1097
        // notice instead of reaching the caller.
        String password = (String)params.get("password");
        String userId = (String)params.get("userId");
        build.setPassword(password);
        build.setUserId(userId);
        build.setVerifyCode("");
        String cmd = MTCmd.REQ_RESET_PWD.getValue();
        asynSend(cmd, build.build());
        // The timeout entry is added only after the send call returns, and it holds the original
        // params so that onTimeout gets them back.
        AsynContent asynContent = new AsynContent<Map<String, Object>>(cmd, 30, 10, 1 , params);
        AsynTimeoutChecker.getDefault().addAsynContent("ResetPasswordReq", asynContent);
      } catch (Exception e) {
        // 重置密码
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1097)));
        e.printStackTrace();
        logger.logException(e);
      }
    } else {
      // 重置密码
      BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1097)));
    }
    return super.doRequest(params);
  }

  /**
   * Posts the same 1097 notice as the disconnected and exception paths, after the superclass
   * timeout handling runs.
   */
  @Override
  public void onTimeout(Map<String, Object> params) {
    super.onTimeout(params);
    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1097)));
  }

}
