/*
 * Looks the message up by its server message id, first among the logged-in user's person messages
 * and then, when none matches, among group messages. It writes the played flag to the row it
 * finds. Flag 1 stores true; any other flag stores false.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.pojo.message.AudioPlayer;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;

import com.prirator.frame.common.util.Logger2;

import greendao.gen.GroupMessageDB;
import greendao.gen.PersonMessage;

/** Stores whether a voice message was played (flag 1) on its person or group message row. */
public class LocalSetMessagePlayProcessor extends AbstractProcessor<AudioPlayer, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(AudioPlayer play) {
        try {
            boolean played = play.getFlag() == 1;
            PersonMessage personMessage = personMsgDb().findPersonMsgByMsgId(getUserId(), play.getSvrMsgId());
            // A person match wins, so a group message with the same id is left untouched.
            if (personMessage != null) {
                personMessage.setMediaPlayed(played);
                personMsgDb().addOrUpdate(personMessage);
            } else {
                GroupMessageDB groupMessage = groupMsgDb().findMessage(getUserId(), play.getSvrMsgId());
                // With no match in either table, nothing is stored.
                if (groupMessage != null) {
                    groupMessage.setMediaPlayed(played);
                    groupMsgDb().addOrUpdate(groupMessage);
                }
            }
        } catch (Exception e) {
            // A null play object throws at getFlag and is only logged.
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(play);
    }
}
