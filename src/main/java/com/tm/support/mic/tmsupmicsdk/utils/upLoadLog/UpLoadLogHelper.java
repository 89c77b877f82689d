package com.tm.support.mic.tmsupmicsdk.utils.upLoadLog;

import com.prirator.frame.common.util.Logger2;

/** Records IM server notices in the SDK log, which the log upload sends when the server asks for it. */
public class UpLoadLogHelper {

    private static final Logger2 LOG = new Logger2("UpLoadLog");

    public static void logNotice(String notice) {
        LOG.info("notice: " + notice);
    }
}
