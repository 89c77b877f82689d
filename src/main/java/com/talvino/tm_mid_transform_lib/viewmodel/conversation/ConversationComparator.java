package com.talvino.tm_mid_transform_lib.viewmodel.conversation;

import java.util.Comparator;

/** Orders conversations by their last message time, newest first. */
public class ConversationComparator implements Comparator<ConversationVm> {

    @Override
    public int compare(ConversationVm s, ConversationVm e) {
        return Long.compare(e.getConversationInfo().getLastMessageTimestamp(),
                s.getConversationInfo().getLastMessageTimestamp());
    }
}
