/*
 * Keeps per-chat draft messages in memory only, in two concurrent maps keyed by chat id: type 3
 * selects the official map and any other type the general one. Every method first returns early
 * (or returns null) when the chat id is null or empty, so the maps never get an empty key.
 */
package com.zennoza.tm.tminner.sdkstorage

import commonutil.StringUtils2
import greendao.gen.ChatDraftMsg
import java.util.concurrent.ConcurrentHashMap

object DataRepository {
    var mapDraftMsg = ConcurrentHashMap<String, ChatDraftMsg>();
    var mapOfficialDraftMsg = ConcurrentHashMap<String, ChatDraftMsg>();

    fun clearDraftMsg(chatId: String?, type: Int) {
        if (StringUtils2.isNullOrEmpty(chatId)) {
            return;
        }
        // Type 3 only touches the official map and returns, leaving a general draft under the same
        // chat id untouched.
        if (type == 3) {
            if (mapOfficialDraftMsg!!.containsKey(chatId)) {
                mapOfficialDraftMsg!!.remove(chatId)
            }
            return;
        }

        if (mapDraftMsg!!.containsKey(chatId)) {
            mapDraftMsg!!.remove(chatId)
        }
    }

    fun getDraftMsg(chatId: String?, type: Int): ChatDraftMsg? {
        var draftMsg : ChatDraftMsg? = null
        if (StringUtils2.isNullOrEmpty(chatId)) {
            return null;
        }
        if (type == 3) {
            draftMsg = mapOfficialDraftMsg!!.get(chatId)
        } else {
            draftMsg = mapDraftMsg!!.get(chatId)
        }
        return draftMsg;
    }

    /**
     * Put replaces any earlier draft for this chat id in the selected map.
     */
    fun updateDraftMsg(chatId: String, type: Int, draftMsg: ChatDraftMsg) {
        if (StringUtils2.isNullOrEmpty(chatId)) {
            return;
        }
        if (type == 3) {
            mapOfficialDraftMsg!!.put(chatId, draftMsg);
        } else {
            mapDraftMsg!!.put(chatId, draftMsg);
        }
    }
}
