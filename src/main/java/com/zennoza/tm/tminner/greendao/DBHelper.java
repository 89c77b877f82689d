/*
 * Opens one SQLite database through greenDAO and hands out table services that all share its
 * DaoSession, as a process-wide singleton. getDefault creates the instance under a class lock. It
 * calls openDaoSession to pick a database file and build the session, then openServices to wrap
 * that session in each service object. The file chosen depends on the SDK config flag for greenDAO
 * and, when that flag is off, on whether AppConfig2 reports the English version. Any failure
 * during opening clears the static instance so the next getDefault starts over; the getters return
 * the fields built during that first setup, and two of them rebuild their service on demand.
 */
package com.zennoza.tm.tminner.greendao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.greendao.dbImpl.AccountService;
import com.zennoza.tm.tminner.greendao.dbImpl.AutoTranslateService;
import com.zennoza.tm.tminner.greendao.dbImpl.ChatDraftMsgService;
import com.zennoza.tm.tminner.greendao.dbImpl.ConversationService;
import com.zennoza.tm.tminner.greendao.dbImpl.DeviceMessageService;
import com.zennoza.tm.tminner.greendao.dbImpl.FileInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.FriendGroupService;
import com.zennoza.tm.tminner.greendao.dbImpl.FriendRelationshipService;
import com.zennoza.tm.tminner.greendao.dbImpl.FriendService;
import com.zennoza.tm.tminner.greendao.dbImpl.GroupDivideService;
import com.zennoza.tm.tminner.greendao.dbImpl.GroupFileInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.GroupMessageService;
import com.zennoza.tm.tminner.greendao.dbImpl.GroupService;
import com.zennoza.tm.tminner.greendao.dbImpl.HistroyConvserastionService;
import com.zennoza.tm.tminner.greendao.dbImpl.LastGroupMessageService;
import com.zennoza.tm.tminner.greendao.dbImpl.LastPersonMessageService;
import com.zennoza.tm.tminner.greendao.dbImpl.LastTimestampService;
import com.zennoza.tm.tminner.greendao.dbImpl.NotifyMsgService;
import com.zennoza.tm.tminner.greendao.dbImpl.OfficalSubMenuService;
import com.zennoza.tm.tminner.greendao.dbImpl.OfficialAccountInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.OfficialAccountMsgService;
import com.zennoza.tm.tminner.greendao.dbImpl.OfficialMenuService;
import com.zennoza.tm.tminner.greendao.dbImpl.PersonMessageService;
import com.zennoza.tm.tminner.greendao.dbImpl.PersonalFileInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.RecentContactTagInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.ScheduleInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.ScheduleShowDateService;
import com.zennoza.tm.tminner.greendao.dbImpl.ScheduleUserInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.SendPersonMsgService;
import com.zennoza.tm.tminner.greendao.dbImpl.SettingsService;
import com.zennoza.tm.tminner.greendao.dbImpl.SystemNotifyService;
import com.zennoza.tm.tminner.greendao.dbImpl.TagLabelInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.TopListService;
import com.zennoza.tm.tminner.greendao.dbImpl.TranslateMsgService;
import com.zennoza.tm.tminner.greendao.dbImpl.UploadFileService;
import com.zennoza.tm.tminner.greendao.dbImpl.UserLoginRecordService;
import com.zennoza.tm.tminner.greendao.dbImpl.UserRelationShipService;
import com.zennoza.tm.tminner.greendao.dbImpl.VerificationService;
import com.zennoza.tm.tminner.greendao.dbImpl.ViewReplyService;
import com.zennoza.tm.tminner.greendao.dbImpl.WidgetStatusService;
import com.zennoza.tm.tminner.greendao.dbInf.IAccountService;
import com.zennoza.tm.tminner.greendao.dbInf.IConversationService;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendGroupService;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendRelationshipService;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendService;
import com.zennoza.tm.tminner.greendao.dbInf.IGroupDivideService;
import com.zennoza.tm.tminner.greendao.dbInf.IGroupService;
import com.zennoza.tm.tminner.greendao.dbInf.ILastGroupMessageService;
import com.zennoza.tm.tminner.greendao.dbInf.ILastPersonMessageService;
import com.zennoza.tm.tminner.greendao.dbInf.ILastTimestampService;
import com.zennoza.tm.tminner.greendao.dbInf.IOfficalSubMenuService;
import com.zennoza.tm.tminner.greendao.dbInf.ISettingService;
import com.zennoza.tm.tminner.greendao.dbInf.ISystemNotifyService;
import com.zennoza.tm.tminner.greendao.dbInf.IUserRelationShipService;
import com.zennoza.tm.tminner.greendao.dbInf.IVerificationService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import greendao.gen.DaoMaster;
import greendao.gen.DaoSession;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * <p>数据库帮助类：打开数据库会话并持有各表的服务</p>
 */
public class DBHelper
{
	/* 日志 */
	private final Logger2 logger = new Logger2(getClass().getSimpleName());
	
	/* DaoSession的实例 */
	private DaoSession daoSession = null;
	
	/**
	 * Set once in openServices; getAccountService rebuilds it from daoSession when it is found
	 * unset.
	 */
	private IAccountService accountService = null; // 个人账号信息

    private ISettingService settingService = null; // 设置信息
	
	/**
	 * Singleton built by getDefault and read there only inside the DBHelper.class lock;
	 * clearDatabaseInstance writes it without taking that lock itself.
	 */
	private static volatile DBHelper defaultIns;

    private ILastTimestampService lastTimestampService = null;

	private IFriendGroupService friendGroupDB = null;
	
	private IFriendRelationshipService friendRelationshipDB = null;
	
	private IGroupDivideService groupDivideService = null;
	
	private IGroupService groupService = null;
	
    private IFriendService friendDb = null;
    
    private ISystemNotifyService systemNotifyService = null; // 系统通知账号服务

	private IConversationService conversationService = null; // 当前活跃会话服务

	private PersonMessageService personServiceDb = null; // 个人消息
	
	private GroupMessageService groupMessageService = null; // 群消息服务

	private IVerificationService iVerificationService = null;
	
	private VerificationService verificationDb = null;

	private GroupFileInfoService groupFileInfoDb = null;//群文件
	
	private FileInfoService fileInfoDb= null; // 文件信息服务
	private IOfficalSubMenuService officalSubMenuService = null; // 公众号子菜单
	private OfficialAccountInfoService officialAccountInfoService = null; // 公众号信息
	private OfficialAccountMsgService officialAccountMsgService = null; // 公众号消息
	private OfficialMenuService officialMenuService = null; // 公众号菜单

	private ScheduleInfoService scheduleInfoService = null; // 日程信息
	private ScheduleUserInfoService scheduleUserInfoService = null; // 日程用户信息
	private ScheduleShowDateService scheduleShowDateService = null; // 日程日期信息

    // 保存草稿
    private ChatDraftMsgService chatDraftMsgService = null;
    private DeviceMessageService deviceMessageService = null;

    private UploadFileService uploadFileService = null;

    private ILastPersonMessageService lastPersonMessageService = null;

    private ILastGroupMessageService lastGroupMessageService = null;

	private WidgetStatusService widgetStatusService = null;

	private IUserRelationShipService userRelationShipService = null;

	private UserLoginRecordService userLoginRecordService = null;

    private PersonalFileInfoService personalFileInfoService = null;

	private ViewReplyService viewReplyService = null;
    //历史消息
	private HistroyConvserastionService histroyConvserastionService = null;
	//星标（置顶）
	private TopListService topListService = null;

	private NotifyMsgService notifyMsgService = null;

	private TranslateMsgService translateMsgService = null;

	private AutoTranslateService autoTranslateService = null;
	//联系人标签

	private TagLabelInfoService tagLabelInfoService = null;
	private RecentContactTagInfoService recentContactTagInfoService = null;
    /**
     * Built last in openServices, which runs its cleanupExceeded right after construction.
     */
    private SendPersonMsgService sendPersonMsgService = null;

	/**
	 * Database file used when the SDK config enables greenDAO; it is opened through GDOpenHelper.
	 */
	private static final String DB_NAME = "tminner.db";
	
	/**
	 * File opened through MicSdkOpenHelper when greenDAO is off and AppConfig2 does not report the
	 * English version.
	 */
	private static final String MIC_DB_NAME_FOR_CN = "new_mic_cn_tm_inner.db";

	/**
	 * File opened through MicSdkOpenHelper when greenDAO is off and AppConfig2 reports the English
	 * version, so the two language builds keep their data in separate files.
	 */
	private static final String MIC_DB_NAME_FOR_EN = "mic_en_tm_inner.db";
	
	/**
	 * <p> 功能描述：获取单例，首次调用时打开数据库并初始化Service类</p> <p>
	 * @return
	 */
	public static DBHelper getDefault()
	{
		// 加锁，避免同时调用时产生两个实例
		synchronized (DBHelper.class)
		{
			// The check and the creation share one lock, so concurrent first calls build a single
			// instance; later calls still pass through the lock but skip this block.
			if (defaultIns == null)
			{
				defaultIns = new DBHelper();
				defaultIns.openDaoSession();
				// openDaoSession always returns true, but on an exception it calls
				// clearDatabaseInstance, which nulls defaultIns. This check then skips
				// openServices, and getDefault returns null for this call. The next call tries the
				// whole setup again.
				if (defaultIns != null)
				{
					// If openServices fails, it clears defaultIns as well, so this call also
					// returns null and the half-built object is dropped.
					defaultIns.openServices();
				}
			}
		}
		// Null here means one of the two setup steps failed during this call.
		return defaultIns;
	}

	/**
	 * <p>功能描述：按配置和语言版本打开对应的数据库，创建DaoSession<br></p>
	 * @return
	 */
	private boolean openDaoSession()
	{
		try
		{
			// The greenDAO flag decides the open helper and file. When it is set, GDOpenHelper
			// opens DB_NAME; otherwise MicSdkOpenHelper opens a file picked by language version.
			if(MTDtManager.getDefault().getSdkConfig().greenDaoEnabled)
			{
				SQLiteOpenHelper gdOpenHelper = new GDOpenHelper(MTSDKCore.getDefault().getAppContext(), DB_NAME, null);

				// The isNull check only writes a debug line; the next statement still runs.
				if(StringUtils2.isNull(gdOpenHelper))
				{
					logger.debug("GDOpenHelper is null");
				}

				// getWritableDatabase opens the file and runs the helper's onCreate or onUpgrade
				// when the file is new or its version changed, so schema errors surface here and
				// land in the catch below.
				SQLiteDatabase db = gdOpenHelper.getWritableDatabase();
				DaoMaster daoMaster = new DaoMaster(db);
				// Every service built in openServices receives this one session, so they all work
				// on the same database connection.
				daoSession = daoMaster.newSession();
			}
			else {
				if (AppConfig2.isEnglishVersion()) {
					// Without an app context no helper can be built. The method returns true and
					// leaves daoSession null, so openServices still runs and passes null to every
					// service constructor.
					if (MTSDKCore.getDefault().getAppContext() == null) {
						return true;
					}
					SQLiteOpenHelper gdOpenHelper = new MicSdkOpenHelper(MTSDKCore.getDefault().getAppContext(), MIC_DB_NAME_FOR_EN, null);

					if (StringUtils2.isNull(gdOpenHelper)) {
						logger.debug("GDOpenHelper is null");
					}

					SQLiteDatabase db = gdOpenHelper.getWritableDatabase();
					DaoMaster daoMaster = new DaoMaster(db);
					daoSession = daoMaster.newSession();
				} else {
					if (MTSDKCore.getDefault().getAppContext() == null) {
						return true;
					}
					SQLiteOpenHelper gdOpenHelper = new MicSdkOpenHelper(MTSDKCore.getDefault().getAppContext(), MIC_DB_NAME_FOR_CN, null);

					if (StringUtils2.isNull(gdOpenHelper)) {
						logger.debug("GDOpenHelper is null");
					}

					SQLiteDatabase db = gdOpenHelper.getWritableDatabase();
					DaoMaster daoMaster = new DaoMaster(db);
					daoSession = daoMaster.newSession();
				}
			}
		}
		catch(Exception e)
		{
			// Errors from any branch are printed and the singleton cleared. The method still
			// returns true, so getDefault learns of the failure only through defaultIns being
			// null.
			e.printStackTrace();
			clearDatabaseInstance();
		}
		return true;
	}

	/**
	 * <p> 功能描述：初始化Service类</p> <p>
	 */
	private void openServices()
	{
		try
		{
			// All services receive the same daoSession, in this order. If one constructor throws,
			// the fields after it stay null and the singleton is cleared, so getDefault returns
			// null for that call rather than the partly filled helper.
			accountService = new AccountService(daoSession);
            settingService = new SettingsService(daoSession);
			lastTimestampService = new LastTimestampService(daoSession);
			friendGroupDB = new FriendGroupService(daoSession);
			friendRelationshipDB = new FriendRelationshipService(daoSession);
			friendDb = new FriendService(daoSession);
			groupDivideService = new GroupDivideService(daoSession);
			groupService = new GroupService(daoSession);
			systemNotifyService = new SystemNotifyService(daoSession);
			conversationService = new ConversationService(daoSession);
			personServiceDb = new PersonMessageService(daoSession);
			groupMessageService = new GroupMessageService(daoSession);
			verificationDb = new VerificationService(daoSession);
			groupFileInfoDb =new GroupFileInfoService(daoSession);
			fileInfoDb = new FileInfoService(daoSession);
			officalSubMenuService = new OfficalSubMenuService(daoSession);
			officialAccountInfoService = new OfficialAccountInfoService(daoSession);
			officialAccountMsgService = new OfficialAccountMsgService(daoSession);
			officialMenuService = new OfficialMenuService(daoSession);

			scheduleInfoService = new ScheduleInfoService(daoSession);
			scheduleUserInfoService = new ScheduleUserInfoService(daoSession);
			scheduleShowDateService = new ScheduleShowDateService(daoSession);
            chatDraftMsgService = new ChatDraftMsgService(daoSession);
            deviceMessageService = new DeviceMessageService(daoSession);
            uploadFileService = new UploadFileService(daoSession);
            lastPersonMessageService = new LastPersonMessageService(daoSession);
            lastGroupMessageService = new LastGroupMessageService(daoSession);
            personalFileInfoService = new PersonalFileInfoService(daoSession);
			widgetStatusService = new WidgetStatusService(daoSession);
			userRelationShipService = new UserRelationShipService(daoSession);
			userLoginRecordService = new UserLoginRecordService(daoSession);
			viewReplyService = new ViewReplyService(daoSession);
			histroyConvserastionService = new HistroyConvserastionService(daoSession);
			topListService = new TopListService(daoSession);
			notifyMsgService = new NotifyMsgService(daoSession);
			translateMsgService = new TranslateMsgService(daoSession);
			autoTranslateService = new AutoTranslateService(daoSession);
			tagLabelInfoService = new TagLabelInfoService(daoSession);
			recentContactTagInfoService = new RecentContactTagInfoService(daoSession);
			sendPersonMsgService = new SendPersonMsgService(daoSession);
			// Runs only after every service exists. An exception here also counts as a setup
			// failure and clears the singleton.
			sendPersonMsgService.cleanupExceeded();
		}
		catch(Exception e)
		{
			// Only the message is logged here, not the stack trace that openDaoSession prints.
			logger.error(e.getMessage());
			clearDatabaseInstance();
		}
	}

	/**
	 * <p>功能描述：清除单例，下次调用getDefault时重新创建<br></p>
	 */
	public void clearDatabaseInstance()
	{
		// Only the static reference is dropped. This object, its daoSession and its services stay
		// reachable by anyone already holding them, and the next getDefault builds a fresh helper
		// and session.
		if(defaultIns != null)
		{
			defaultIns = null;
		}
	}
	
	/**
	 *<p> 功能描述：个人账号信息</p> <p>
	 * @return
	 */
	public IAccountService getAccountService()
	{
		// Rebuilds the service on demand from the current daoSession when isNull reports the field
		// unset. Most getters here instead return whatever openServices left.
		if(StringUtils2.isNull(accountService))
		{
			try
			{
				accountService = new AccountService(daoSession);
				logger.debug("accountService is null");
			}
			catch(Exception e)
			{
				// If the rebuild throws, the singleton is cleared and the field keeps its previous
				// value, which is what the caller gets back.
				e.printStackTrace();
				clearDatabaseInstance();
			}
		}
		return accountService;
	}

    /**
     * <p> 功能描述：设置信息服务 </p>
     * @return
     */
    public ISettingService getSettingService()
    {
        // No rebuild here: this returns null if openServices failed before reaching
        // settingService.
        return settingService;
    }

    /**
	 * <p> 功能描述：全量同步时间戳 </p> <p>
	 * @return
	 */
	public ILastTimestampService getLastTimestampService()
	{
		// Set once in openServices; the full-sync timestamps it serves come from the same shared
		// session as every other table.
		return lastTimestampService;
	}

	/**
	 *<p> 功能描述：好友分组信息</p> <p>
	 * @return
	 */
	public IFriendGroupService getFriendGroupDB()
	{
		return friendGroupDB;
	}

	/**
	 * <p> 功能描述：人人好友关系</p> <p>
	 * @return
	 */
	public IFriendRelationshipService getFriendRelationshipDB()
	{
		return friendRelationshipDB;
	}
	
	/**
	 * Plain getters from here on return the field assigned in openServices without any check. A
	 * field is null when construction stopped before its line.
	 */
	public IGroupDivideService getGroupDivideService()
	{
		return groupDivideService;
	}
	
	public IGroupService getGroupService()
	{
		return groupService;
	}
	
	public IFriendService getFriendDb()
	{
		return friendDb;
	}
	
	public ISystemNotifyService getSystemNotifyService()
	{
		return systemNotifyService;
	}
	
	public IConversationService getConversationService()
	{
		return conversationService;
	}
	
	/* 个人消息服务 */
	public PersonMessageService getPersonMessagService()
	{
		// Returns the concrete service class rather than an interface, as several getters below
		// also do.
		return personServiceDb;
	}
	
	/* 群消息服务 */
	public GroupMessageService getGroupMessageServic()
	{
		return groupMessageService;
	}

	/* 陌生人验证服务 */
	public VerificationService getVerificationService()
	{
		return verificationDb;
	}
	
	/* 群文件消息服务 */
	public GroupFileInfoService getGroupFilesService()
	{
		return groupFileInfoDb;
	}
	
	/* 文件信息服务 */
	public FileInfoService getFilesService()
	{
		return fileInfoDb;
	}
	
	/**
	 *<p> 功能描述：获取公众号-子菜单 服务</p> <p>
	 * @return
	 */
	public IOfficalSubMenuService getSubMenuService()
	{
		return officalSubMenuService;
	}
	
	/**
	 *<p> 功能描述：获取公众号信息 服务</p> <p>
	 * @return
	 */
	public OfficialAccountInfoService getOfficialAccountInfoService()
	{
		// Same lazy rebuild as getAccountService: a new service is made from the current
		// daoSession when the field is unset, and a failed rebuild clears the singleton.
		if(StringUtils2.isNull(officialAccountInfoService))
		{
			try
			{
				officialAccountInfoService = new OfficialAccountInfoService(daoSession);
				logger.debug("accountService is null");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				clearDatabaseInstance();
			}
		}
		return officialAccountInfoService;
	}
	
	/**
	 *<p> 功能描述：获取公众号消息 服务</p> <p>
	 * @return
	 */
	public OfficialAccountMsgService getOfficialAccountMsgService()
	{
		// No rebuild fallback, unlike getOfficialAccountInfoService just above.
		return officialAccountMsgService;
	}

	/**
	 *<p> 功能描述：公众号菜单表服务</p> <p>
	 * @return
	 */
	public OfficialMenuService getOfficialMenuService()
	{
		return officialMenuService;
	}

	/**
	 *<p> 功能描述：日程信息表服务</p> <p>
	 * @return
	 */
	public ScheduleInfoService getScheduleInfoService()
	{
		return scheduleInfoService;
	}

	/**
	 *<p> 功能描述：日程用户信息表服务</p> <p>
	 * @return
	 */
	public ScheduleUserInfoService getScheduleUserInfoService()
	{
		return scheduleUserInfoService;
	}

	/**
	 *<p> 功能描述：日程日期信息表服务</p> <p>
	 * @return
	 */
	public ScheduleShowDateService getScheduleShowDateService()
	{
		return scheduleShowDateService;
	}
    public ChatDraftMsgService getChatDraftMsgService() {
        return chatDraftMsgService;
    }
	public DeviceMessageService getDeviceMessageService() {
		return deviceMessageService;
	}

    public UploadFileService getUploadFileService() {
        return uploadFileService;
    }
    public ILastPersonMessageService getLastPersonMessageService() {
        return lastPersonMessageService;
    }
    public ILastGroupMessageService getLastGroupMessageService() {
        return lastGroupMessageService;
    }
	public WidgetStatusService getWidgetStatusService() {
		return widgetStatusService;
	}



	public IUserRelationShipService getUserRelationShipService() {
		return userRelationShipService;
	}

	public UserLoginRecordService getUserLoginRecordService() {
		return userLoginRecordService;
	}

    public PersonalFileInfoService getPersonalFileInfoService() {
        return personalFileInfoService;
    }

	public ViewReplyService getViewReplyService() {
		return viewReplyService;
	}

	public HistroyConvserastionService getHistoryConvserastionService(){return histroyConvserastionService;}

	public TopListService getTopListService(){return  topListService;}

	public NotifyMsgService getNotifyMsgService(){return notifyMsgService;}

	/**
	 * The only setter among the services. It replaces the instance returned by getViewReplyService
	 * for every caller of this helper, until getDefault builds a new helper after a reset.
	 */
	public void setViewReplyService(ViewReplyService viewReplyService) {
		this.viewReplyService = viewReplyService;
	}

	public TranslateMsgService getTranslateMsgService() {
		return translateMsgService;
	}

	public AutoTranslateService getAutoTranslateService() {
		return autoTranslateService;
	}

	public TagLabelInfoService getTagLabelInfoService() {
		return tagLabelInfoService;
	}

	public RecentContactTagInfoService getRecentContactTagInfoService() {
		return recentContactTagInfoService;
	}

    /**
     * Returns the service on which openServices already ran cleanupExceeded during setup.
     */
    public SendPersonMsgService getSendPersonMsgService() {
        return sendPersonMsgService;
    }

}
