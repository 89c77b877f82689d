/*
 * Takes a map with chatType, chatId and draftMsg. It keeps that chat's draft both in
 * DataRepository's memory and in the draft table, keyed by the logged-in user, chat type and chat
 * id. An empty draft text is deleted from both places. Any other text becomes a new ChatDraftMsg
 * stamped with the current time and is written to both.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.sdkstorage.DataRepository;
import com.zennoza.tm.tminner.utility.TimeUtil;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

import commonutil.StringUtils2;
import greendao.gen.ChatDraftMsg;

/**
 * Keeps the draft of a chat (chatType, chatId, draftMsg) in memory and in the store; an empty
 * draft removes it.
 */
public class LocalSaveDraftMsgProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> param) {
        try {
            // A null or non-Integer chatType throws here, on unboxing or on the cast, so nothing
            // is changed and the error is only logged.
            int chatType = (Integer) param.get("chatType");
            String chatId = (String) param.get("chatId");
            String draft = (String) param.get("draftMsg");
            if (StringUtils2.isEmpty(draft)) {
                DataRepository.INSTANCE.clearDraftMsg(chatId, chatType);
                // Memory is cleared before the table, so if the delete throws, the in-memory draft
                // is already gone.
                DBHelper.getDefault().getChatDraftMsgService().deleteDraftMsgById(getUserId(), chatType, chatId);
            } else {
                ChatDraftMsg draftMsg = new ChatDraftMsg();
                draftMsg.setUserId(getUserId());
                draftMsg.setChatType(chatType);
                draftMsg.setChatId(chatId);
                draftMsg.setDraftMsg(draft);
                // Stamped on every save, so the row records the latest edit, not when the draft
                // was first written.
                draftMsg.setCreateTime(TimeUtil.now());
                // Memory is updated before the table, so if the table write throws, the in-memory
                // draft already holds the new text.
                DataRepository.INSTANCE.updateDraftMsg(chatId, chatType, draftMsg);
                DBHelper.getDefault().getChatDraftMsgService().addOrUpdate(draftMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
