package com.prirator.library_rtc.call.manage;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.RtcState;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import commonutil.StringUtils2;

public class RtcMessageUtils {
	
	/**
	 * Returns "" when the message has no custom meta, no rtc info, or invalid rtc info. The
	 * message and its meta must be non-null.
	 */
	public static String getRtcRoomId(MessageInfo message) {
		MessageMeta.CustomMeta customMeta = message.getMsgMeta().getCustomMeta();
		if (customMeta == null || customMeta.getRtcInfo()== null) {
			return "";
		}
		MessageMeta.RtcInfo rtcInfo = customMeta.getRtcInfo();
		if (StringUtils2.isNotNull(rtcInfo)) {
			return rtcInfo.getRoomId();
		}
		return "";
	}

	/**
	 * A hang-up message and a missing or invalid rtc info both give Handup, so a message that
	 * cannot be read counts as an ended call.
	 */
	public static int getRtcStatus(MessageInfo message) {
		if (StringUtils2.isNull(message)) {
			return RtcState.Handup.value();
		}

		MessageMeta.CustomMeta customMeta = message.getMsgMeta().getCustomMeta();
		if (customMeta == null || customMeta.getRtcInfo()== null) {
			return RtcState.Handup.value();
		}
		MessageMeta.RtcInfo rtcInfo = customMeta.getRtcInfo();
		if (StringUtils2.isNotNull(rtcInfo)) {
			return rtcInfo.getStatus();
		}
		return RtcState.Handup.value();
	}
}
