package com.prirator.frame.core.notify

import app.config2.CommonConfig2
import com.prirator.frame.core.R

/**
 * Channel id and name used when building notifications
 */
class NotifyChannel2 {

    var channelId: String = "NotifyChannel_FMF"
    /**
     * Throws NullPointerException when constructed before CommonConfig2.context is set.
     */
    var channelName: String = CommonConfig2.context!!.getString(R.string.notify_channel_name)

}
