/*
 * Applies background results to the shared message cache on the Looper thread that owns this
 * handler. what 112 carries a product from MessageCardHelper and updates goods info; what 115
 * carries an audio file path and duration and updates audio info. In both cases send type 0
 * selects the client message id and 1 selects the server id; other what values and send types
 * change nothing. Each call brackets its work with the instrumentation pre and post hooks, which
 * is why the early returns call the post hook themselves.
 */
package cn.pelmelix.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.pelmelix.model.TMIMXYZData;
import cn.pelmelix.model.TMMessageCacheData;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import org.apache.commons.lang.StringUtils;

@NBSInstrumented
class MessageUpdateHandler extends Handler {
	public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
	final MessageCardHelper helper;

	MessageUpdateHandler(MessageCardHelper cardHelper) {
		helper = cardHelper;
	}

	@Override
	public void handleMessage(Message msg) {
		NBSRunnableInstrumentation.preRunMethod(this);
		switch (msg.what) {
		case 112:
			Bundle bundle = msg.getData();
			if (null == bundle) {
				NBSRunnableInstrumentation.sufRunMethod(this);
				return;
			}
			TMIMXYZData.Product bean = (TMIMXYZData.Product) bundle.getSerializable("goodsBean");
			// A missing sendType reads as 0, so the update goes by client id.
			int sendType = bundle.getInt("sendType");
			String svrMsgId = bundle.getString("serverMsgId");
			long clientMsgId = bundle.getLong("clientMsgId");
			// A missing or null product leaves the cache unchanged.
			if (null != bean) {
				if (sendType == 0) {
					TMMessageCacheData.getInstance().updateMsgGoodsInfoByClientMsgId(clientMsgId, bean);
				} else if (sendType == 1) {
					TMMessageCacheData.getInstance().updateMsgGoodsInfoBySerMsgId(svrMsgId, bean);
				}
			}
			break;
		case 115:
			Bundle bundle1 = msg.getData();
			if (null == bundle1) {
				NBSRunnableInstrumentation.sufRunMethod(this);
				return;
			}
			long audioDuration = bundle1.getLong("audioDuration");
			String localFilePath = bundle1.getString("localFilePath");
			int sendType1 = bundle1.getInt("sendType");
			String svrMsgId1 = bundle1.getString("serverMsgId");
			long clientMsgId1 = bundle1.getLong("clientMsgId");
			// An empty path skips the update; a missing duration reads as 0.
			if (StringUtils.isNotEmpty(localFilePath)) {
				if (sendType1 == 0) {
					TMMessageCacheData.getInstance().updateAudioMsgInfoByClientMsgId(clientMsgId1, localFilePath, audioDuration);
				} else if (sendType1 == 1) {
					TMMessageCacheData.getInstance().updateAudioMsgInfoBySerMsgId(svrMsgId1, localFilePath, audioDuration);
				}
			}
			break;
		}
		NBSRunnableInstrumentation.sufRunMethod(this);
	}
	
	
}
