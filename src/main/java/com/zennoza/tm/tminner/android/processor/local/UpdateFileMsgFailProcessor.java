/*
 * Serialises the message's meta to JSON. It writes that JSON, with send status false, onto the
 * stored row with the same server message id for the logged-in user. Contact type 1 looks in the
 * group message table; every other type looks in the person message table. A message with no
 * stored row changes nothing.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;

import com.prirator.frame.common.util.Logger2;

import greendao.gen.GroupMessageDB;
import greendao.gen.PersonMessage;
import json.JsonUtils;

/** Stores a file message whose upload failed: its meta and failed status. */
public class UpdateFileMsgFailProcessor extends AbstractProcessor<MessageInfo, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(MessageInfo message) {
        try {
            // Built before any lookup, so if serialising throws, no table is read or written.
            String meta = JsonUtils.toJson(MessageMeta.class, message.getMsgMeta());
            // Only type 1 is treated as a group; type 0, 3 or any other value goes to the person
            // table.
            if (message.getContactType() == 1) {
                GroupMessageDB groupMessage = groupMsgDb().findMessage(getUserId(), message.getSvrMsgId());
                if (groupMessage != null) {
                    groupMessage.setMsgMeta(meta);
                    // false marks the send as failed; UpdateFileMsgProcessor writes true to these
                    // same fields.
                    groupMessage.setSendStatus(false);
                    groupMsgDb().addOrUpdate(groupMessage);
                }
            } else {
                PersonMessage personMessage = personMsgDb().findPersonMsgByMsgId(getUserId(), message.getSvrMsgId());
                if (personMessage != null) {
                    personMessage.setMsgMeta(meta);
                    personMessage.setSendStatus(false);
                    personMsgDb().addOrUpdate(personMessage);
                }
            }
        } catch (Exception e) {
            // A null message or a failing store call is only logged, and the base call still runs.
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(message);
    }
}
