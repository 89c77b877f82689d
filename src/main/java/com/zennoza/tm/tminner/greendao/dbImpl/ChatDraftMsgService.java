/*
 * Keeps at most one draft per user, chat type and chat id. addOrUpdate looks up an existing draft
 * by that triple and reuses its id, so the write replaces the old draft.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.ChatDraftMsg;
import greendao.gen.ChatDraftMsgDao;
import greendao.gen.DaoSession;

import java.util.List;

/**
 * Unsent drafts, one per user, chat type and chat id.
 */
public class ChatDraftMsgService {
    ChatDraftMsgDao dao = null;

    public ChatDraftMsgService(DaoSession session) {
        dao = session.getChatDraftMsgDao();
    }

    public ChatDraftMsg getChatDraftMsg(String userId, Integer chatType, String chatId) {
        // Because of limit(1), only the first matching row is returned if duplicates exist; null
        // is returned when none match.
        List<ChatDraftMsg> list = dao.queryBuilder().where(ChatDraftMsgDao.Properties.UserId.eq(userId),
                ChatDraftMsgDao.Properties.ChatType.eq(chatType), ChatDraftMsgDao.Properties.ChatId.eq(chatId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteDraftMsgById(String userId, Integer chatType, String chatId) {
        // This bulk delete bypasses greenDAO's identity cache, so entities already loaded into
        // memory would otherwise survive.
        dao.queryBuilder().where(ChatDraftMsgDao.Properties.UserId.eq(userId),
                ChatDraftMsgDao.Properties.ChatType.eq(chatType), ChatDraftMsgDao.Properties.ChatId.eq(chatId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // Clearing the cache here keeps a later lookup from handing back the deleted draft.
        dao.detachAll();
    }

    /** Stores the draft, replacing the one of the same user, chat type and chat. */
    public void addOrUpdate(ChatDraftMsg draftMsg) {
        ChatDraftMsg old = getChatDraftMsg(draftMsg.getUserId(), draftMsg.getChatType(), draftMsg.getChatId());
        if (old != null) {
            // Reusing the stored id makes insertOrReplace overwrite that row. Without it, a second
            // draft for the same chat would be inserted.
            draftMsg.setId(old.getId());
        }
        dao.insertOrReplace(draftMsg);
    }
}
