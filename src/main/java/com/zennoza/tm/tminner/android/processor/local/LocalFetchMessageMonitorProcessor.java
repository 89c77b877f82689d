package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.pojo.message.ConversationFetchList;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the offline-message fetches of a login: the person messages and every group and
 * official account conversation whose fetch was started. When all have answered without more
 * pages, the login is complete (login status 2) and CONNECT_FETCH_END is posted; a fetch that
 * does not finish in time posts CONNECT_FETCH_TIMEOUT.
 */
public class LocalFetchMessageMonitorProcessor extends AbstractProcessor<ConversationFetchList, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    private final Set<String> pending = ConcurrentHashMap.newKeySet();
    private volatile boolean personDone;

    @Override
    public Void doRequest(ConversationFetchList list) {
        if (list == null) {
            return super.doRequest(list);
        }
        synchronized (this) {
            // The login's first list (the person fetch, no conversations yet) starts a new
            // watch; later lists add the group and official account fetches they started.
            if (list.getPendingIds().isEmpty() && !list.isFriendFinished()) {
                personDone = false;
                pending.clear();
            } else if (list.isFriendFinished()) {
                personDone = true;
            }
            pending.addAll(list.getPendingIds());
        }
        checkDone();
        return super.doRequest(list);
    }

    /**
     * A fetch answered: the person messages (id ignored), or the group / official account id
     * (null when there was nothing to fetch). Only the last page (hasMore false) counts.
     */
    public void onFetchResp(Messages.RecentContactType type, String id, boolean hasMore) {
        if (hasMore) {
            return;
        }
        if (type == Messages.RecentContactType.PERSON) {
            personDone = true;
        } else if (id != null) {
            pending.remove(id);
        }
        checkDone();
    }

    private void checkDone() {
        synchronized (this) {
            if (!personDone || !pending.isEmpty()) {
                return;
            }
            if (MTDtManager.getDefault().getLoginStatus() >= MTDtManager.FETCH_SECOND_END) {
                return;
            }
            MTDtManager.getDefault().setLoginStatus(MTDtManager.FETCH_SECOND_END);
        }
        logger.v("offline fetch finished");
        BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_FETCH_END));
    }

    @Override
    public void onTimeout(ConversationFetchList list) {
        logger.v("offline fetch timed out, pending " + pending.size());
        BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_FETCH_TIMEOUT));
    }
}
