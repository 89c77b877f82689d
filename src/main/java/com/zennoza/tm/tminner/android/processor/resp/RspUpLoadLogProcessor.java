/*
 * Uploads one log file through addUploadTaskForLog with metadata taken from addrInfo, and deletes
 * the local file once the upload reports success. The map supplies fileName plus logId, userName,
 * domain, version, equipment and dest, each sent as an UploadParam, and a missing key yields a
 * null value. Only failures and successes are logged; the progress, cancel and error callbacks do
 * nothing. doRequest returns null, and an IOException from scheduling the upload is printed rather
 * than rethrown.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.processor.AbstractHttpOperationSupportProcessor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import upload.UploadParam;
import upload.UploadCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述:上传日志文件，上传成功后删除本地文件
 */

public class RspUpLoadLogProcessor extends AbstractHttpOperationSupportProcessor<HashMap<String, String>, java.lang.Void> {
    private Logger logger = LoggerFactory.getLogger(RspUserInfoProcessor.class);

    @Override
    public java.lang.Void doRequest(final HashMap<String, String> addrInfo) {
        // The path is held in a final so the callback can later delete the same file.
        final String fileName=addrInfo.get("fileName");
        try {
            UploadCallback callback = new UploadCallback() {
                @Override
                public void onProcess(String taskId, long current, long total) {

                }

                @Override
                public void onCanceled(String taskId) {

                }

                @Override
                public void onError(String taskId, int responseCode, String errorMessage) {

                }

                @Override
                public void onFailure(String taskId, Throwable ex) {
                    logger.info(ex.getMessage());
                }

                @Override
                public void onSuccessful(String taskId, String fileId) {
                    // Deletion happens only on success, so after a failed, errored or cancelled
                    // upload the log file stays on disk.
                    File file =new File(fileName);
                    if(file.exists()){
                        file.delete();
                    }
                    logger.info("taskId"+taskId+";fileId:"+fileId);
                }
            };
            addUploadTaskForLog(fileName, callback, new UploadParam[]{new UploadParam("logId", addrInfo.get("logId"))
                    , new UploadParam("userName", addrInfo.get("userName"))
                    , new UploadParam("domain", addrInfo.get("domain"))
                    , new UploadParam("version", addrInfo.get("version"))
                    , new UploadParam("equipment", addrInfo.get("equipment"))
                    , new UploadParam("dest", addrInfo.get("dest"))});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

}
