/*
 * Numeric keys for timestamp and task types, each built as an offset from EXTRA_BEGIN. The DATA_
 * keys run from 10001 to 10009, and the FETCH_ keys start at 10100.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

/**
 * 时间戳类型定义接口
 * 
 *
 */
public interface TimeStampType {
	/**
	 * Base of every key below; changing it shifts all of them. For example, DATA_ACCOUNT is 10000
	 * + 1 = 10001.
	 */
	public static final long EXTRA_BEGIN = 10000;

	public static final long DATA_ACCOUNT = EXTRA_BEGIN + 1;
	// 自定义分组：个人沟通
	public static final long DATA_FRIEND_GROUPS = EXTRA_BEGIN + 2;
	// 自定义群组：群组聊天
	public static final long DATA_GROUP_LIST = EXTRA_BEGIN + 3;
	public static final long DATA_GROUP_USER_INFO = EXTRA_BEGIN + 4;
	public static final long DATA_FRIEND_GROUPS_INFO = EXTRA_BEGIN + 5;
	public static final long DATA_LAST_CHAT_UPDATE_TIME_FOR_OFFICIAL = EXTRA_BEGIN + 6;
	public static final long DATA_LAST_CHAT_UPDATE_TIME = EXTRA_BEGIN + 7;
	public static final long DATA_GROUP_DIVIDES = EXTRA_BEGIN + 8;
	public static final long DATA_OFFICIAL_UPDATE_TIME = EXTRA_BEGIN + 9;

	//任务类型FOR补漏获取MSGSEQ
	public static final long FETCH_MESSAGE_FRIEND = EXTRA_BEGIN + 100;
	public static final long FETCH_MESSAGE_GROUP = EXTRA_BEGIN + 101;
	public static final long FETCH_MESSAGE_OFFICIAL_ACCOUNT = EXTRA_BEGIN + 102;
	public static final long FETCH_SCHEDULES = EXTRA_BEGIN + 103;//获取日程
	public static final long FETCH_MESSAGE_SCHEDULES_TIP = EXTRA_BEGIN + 104; //补漏到日程的消息，做消息通知提醒
	public static final long FETCH_DEVICE_MESSAGE = EXTRA_BEGIN + 105;
	public static final long FETCH_MESSAGE_READ = EXTRA_BEGIN + 105;

}
