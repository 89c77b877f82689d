package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;

import com.prirator.frame.common.util.Logger2;

/**
 * After a login, looks at the uploads stored for the user; the upload screens resume or fail them
 * from these rows, so this only logs how many there are.
 */
public class LocalRefreshUpLoadFileProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String userId) {
        try {
            logger.v("stored uploads: " + DBHelper.getDefault().getUploadFileService().queryAll(userId).size());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(userId);
    }
}
