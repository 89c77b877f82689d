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
		if (isRtcInfoValid(rtcInfo)) {
			return rtcInfo.getRoomId();
		}
		return "";
	}

	/**
	 * A hang-up message and a missing or invalid rtc info both give Handup, so a message that
	 * cannot be read counts as an ended call.
	 */
	public static int getRtcStatus(MessageInfo message) {
		if (isHandup(message)) {
			return RtcState.Handup.value();
		}

		MessageMeta.CustomMeta customMeta = message.getMsgMeta().getCustomMeta();
		if (customMeta == null || customMeta.getRtcInfo()== null) {
			return RtcState.Handup.value();
		}
		MessageMeta.RtcInfo rtcInfo = customMeta.getRtcInfo();
		if (isRtcInfoValid(rtcInfo) && rtcInfo.getStatus() != null) {
			return rtcInfo.getStatus();
		}
		return RtcState.Handup.value();
	}

	/** Rtc info is valid when it is present and names a room. */
	private static boolean isRtcInfoValid(MessageMeta.RtcInfo rtcInfo) {
		return rtcInfo != null && !StringUtils2.isEmpty(rtcInfo.getRoomId());
	}

	/**
	 * A hang-up rtc message: its rtc info carries the Handup status. A message that cannot be read
	 * (null, or without meta) counts as hung up too.
	 */
	private static boolean isHandup(MessageInfo message) {
		if (message == null || message.getMsgMeta() == null) {
			return true;
		}
		MessageMeta.CustomMeta customMeta = message.getMsgMeta().getCustomMeta();
		if (customMeta == null || customMeta.getRtcInfo() == null) {
			return false;
		}
		Integer status = customMeta.getRtcInfo().getStatus();
		return status != null && status == RtcState.Handup.value();
	}
}
