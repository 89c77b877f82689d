/*
 * Keeps the shared conversation list in a synchronized list and sorts it by each row's timestamp.
 * Each compound step (replace, find, clear-and-refill, sort) holds the list's monitor for its
 * whole run, so these steps don't interleave. Adding a conversation first deletes any entry with
 * the same contact type and recent id. updateConversation finds an entry, lets it record a new
 * message that can move its row time forward, and then re-sorts so the list stays newest first.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.conversation;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.ContactTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import greendao.gen.Conversation;

/**
 * The conversation list of the logged-in user, newest first. The list is synchronized: iterate it
 * holding its monitor (or a copy).
 */
public class AllConversationInfoModel implements AbstractModel {

    /** Newest conversation first; rows without a time go last. */
    private static final Comparator<ConversationInfoModel> NEWEST_FIRST = new Comparator<ConversationInfoModel>() {
        @Override
        public int compare(ConversationInfoModel a, ConversationInfoModel b) {
            // The arguments are swapped to get descending order: times 100 and 200 give
            // Long.compare(200, 100) = 1, so the entry at 200 sorts ahead.
            return Long.compare(time(b), time(a));
        }
    };

    /**
     * The iterators of a synchronized list take no lock themselves, so every loop below runs
     * inside synchronized (conversationList), and outside code that iterates must do the same.
     */
    private final List<ConversationInfoModel> conversationList =
            Collections.synchronizedList(new ArrayList<ConversationInfoModel>());

    private static long time(ConversationInfoModel model) {
        Conversation conversation = model.getConversation();
        Long timestamp = conversation == null ? null : conversation.getTimestamp();
        return timestamp == null ? 0L : timestamp;
    }

    private static boolean matches(ConversationInfoModel model, String recentId, int type) {
        Conversation conversation = model.getConversation();
        // A null recentId, null row or null contact type never matches, so such entries can't be
        // found or deleted by id.
        return conversation != null && conversation.getRecentContactType() != null
                && conversation.getRecentContactType() == type
                && recentId != null && recentId.equals(conversation.getRecentId());
    }

    public List<ConversationInfoModel> getConversationList() {
        return conversationList;
    }

    /** Adds the conversation, replacing the one of the same type and id. */
    public void addConversation(ConversationInfoModel model) {
        Conversation conversation = model.getConversation();
        // The delete and the add share one lock hold, and the re-entrant call to
        // deleteConversionModel takes the same monitor again; without it, another thread could
        // insert the same conversation between the two steps.
        synchronized (conversationList) {
            if (conversation != null && conversation.getRecentContactType() != null) {
                deleteConversionModel(conversation.getRecentId(), conversation.getRecentContactType());
            }
            // Appended at the end without re-sorting, so callers use sort to restore order.
            conversationList.add(model);
        }
    }

    public void addConversationList(List<ConversationInfoModel> models) {
        // Each model is added under its own lock hold, so other threads may see the batch only
        // partly applied.
        for (ConversationInfoModel model : models) {
            addConversation(model);
        }
    }

    /** Adds (or replaces) the single verification conversation. */
    public void addConversationVerilication(ConversationInfoModel model) {
        synchronized (conversationList) {
            // Removes every verification entry, not only the first, before appending the new one.
            Iterator<ConversationInfoModel> it = conversationList.iterator();
            while (it.hasNext()) {
                Conversation conversation = it.next().getConversation();
                if (conversation != null && conversation.getRecentContactType() != null
                        && conversation.getRecentContactType() == ContactTypes.VERIFICATION) {
                    it.remove();
                }
            }
            conversationList.add(model);
        }
    }

    public void deleteConversionModel(String recentId, int type) {
        synchronized (conversationList) {
            Iterator<ConversationInfoModel> it = conversationList.iterator();
            while (it.hasNext()) {
                if (matches(it.next(), recentId, type)) {
                    it.remove();
                }
            }
        }
    }

    /** The list becomes the server's conversations. */
    public void sync2server(List<ConversationInfoModel> models) {
        synchronized (conversationList) {
            // Clearing and refilling happen in one lock hold, so no reader holding the monitor
            // sees the list empty; the server's order is kept as given and no duplicate check is
            // made.
            conversationList.clear();
            conversationList.addAll(models);
        }
    }

    public ConversationInfoModel getConversionVmByRecentId(String recentId, int type) {
        synchronized (conversationList) {
            for (ConversationInfoModel model : conversationList) {
                if (matches(model, recentId, type)) {
                    return model;
                }
            }
        }
        return null;
    }

    public ConversationInfoModel getConversionVmByType(Integer type) {
        synchronized (conversationList) {
            for (ConversationInfoModel model : conversationList) {
                Conversation conversation = model.getConversation();
                if (conversation != null && type.equals(conversation.getRecentContactType())) {
                    return model;
                }
            }
        }
        return null;
    }

    /** Puts the row into the model of the same type and id. */
    public void updateConversionModel(Conversation conversation) {
        // Only the row object is swapped, and the list is not re-sorted, even if the new row has
        // another timestamp.
        ConversationInfoModel model = getConversionVmByRecentId(conversation.getRecentId(),
                conversation.getRecentContactType());
        if (model != null) {
            model.setConversation(conversation);
        }
    }

    /**
     * Shows messageInfo in the conversation of that type and id and re-sorts the list; null when
     * there is no such conversation.
     */
    public ConversationInfoModel updateConversation(Integer contactType, String targetId, MessageInfo messageInfo,
                                                    long timestamp, boolean ignoreUnread) {
        ConversationInfoModel model = getConversionVmByRecentId(targetId, contactType);
        if (model != null) {
            // timestamp is passed on as the last-read time that decides whether the message counts
            // as unread.
            model.updateConversation(messageInfo, timestamp, ignoreUnread);
            // Re-sorts because the model's row time may have moved forward.
            sort(null);
        }
        return model;
    }

    /** Sorts with the comparator, or newest first when it is null. */
    public void sort(Comparator<ConversationInfoModel> comparator) {
        synchronized (conversationList) {
            Collections.sort(conversationList, comparator == null ? NEWEST_FIRST : comparator);
        }
    }
}
