/*
 * Updates the user's head image. A SYSTEM head is sent at once with its existing id. Any other
 * type first uploads the file through addUploadTask with this processor as callback, and
 * onSuccessful then sends a CUSTOM head whose id is the string the upload returns. Upload failure,
 * an IOException when starting the upload, and timeout all post notice 205.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.UserHeadData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractHttpOperationSupportProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.io.IOException;

import upload.UploadCallback;

public class ReqUpdateUserHeadProcessor extends AbstractHttpOperationSupportProcessor<UserHeadData, Void> implements UploadCallback {

    /**
     * Set at the start of doRequest and read by onSuccessful. There is one field per instance, so
     * a second request replaces the first one's data before the first upload finishes.
     */
    private UserHeadData data;

    @Override
    public void onCanceled(String key) {

    }

    @Override
    public void onError(String key, int errorCode, String errorMsg) {

    }

    @Override
    public void onFailure(String key, Throwable e) {
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(205)));
    }

    @Override
    public void onProcess(String key, long currentProcess, long total) {

    }

    @Override
    public void onSuccessful(String key, String s) {
        doUpdate(Messages.HeadType.CUSTOM, s, this.data);
    }

    private void doUpdate(Messages.HeadType headType, String userHead, UserHeadData data) {
        Messages.UserHeadReq.Builder builder = Messages.UserHeadReq.newBuilder();
        builder.setUserHeadType(headType);
        builder.setUserHeadId(userHead);

        String cmd = MTCmd.REQ_UPDATE_USER_HEAD.getValue();
        // The AsynContent carries the request data, whichever path led here.
        asynSend(cmd, builder.build(), new AsynContent(cmd, data));
    }

    private void processCustomHead(UserHeadData data) throws IOException {
        addUploadTask(data.getFileName(), "head", this);
    }

    @Override
    public Void doRequest(UserHeadData data) {
        // Assigned before the upload starts, because the callback has no other way to reach the
        // request data.
        this.data = data;

        if (data.getHeadType() == Messages.HeadType.SYSTEM) {
            doUpdate(data.getHeadType(), data.getUserHeadId(), data);
        } else {

            try {
                processCustomHead(data);
            } catch (IOException ignored) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(205)));
            }

        }
        return super.doRequest(data);
    }

    @Override
    public void onTimeout(UserHeadData userHeadData) {
        super.onTimeout(userHeadData);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(205)));
    }
}
