/*
 * Handles a friend-info response by parsing the packet body as a FriendInfoRsp and copying it into
 * a new Friend entity. The entity is tagged with the domain name from the packet head and the
 * current user id. It is then stored first in the in-memory MTDtManager friend details and then in
 * the friend table. Any exception from parsing or storage is caught and logged, so it never
 * reaches the caller.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

public class RspFriendInfoProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    public RspFriendInfoProcessor() {
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            byte[] body = packet.getBody();

            Messages.FriendInfoRsp friendInfoRsp = Messages.FriendInfoRsp.parseFrom(body);

            Friend friend = new Friend();
            Pb2DbBean.toFriendInfo(friend, friendInfoRsp);
            friend.setDomain(packet.getHead().getDomainName());
            friend.setUserId(getUserId());

            MTDtManager.getDefault().addOrUpdateFriendDetail(friend);
            friendInfoDump2Db(friend);
        }catch (Exception e){
            logger.logException(e);
        }
    }

    /**
     * Protected hook called after the in-memory update, so a subclass can change or skip the
     * database write without touching parsing or caching.
     */
    protected void friendInfoDump2Db(Friend friend) {
        friendDb().addOrUpdate(friend);
    }
}
