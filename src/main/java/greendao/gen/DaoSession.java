/*
 * Builds and holds one data-access object for each of 42 entity tables, all tied to the single
 * Database handed to the constructor. Construction runs in a fixed order: each per-table DaoConfig
 * is copied from the shared map and given an identity scope of the requested type, then each DAO
 * is built from its copy, then each DAO is registered under its entity class. That registration
 * lets the inherited session-wide entity methods find the right DAO. The config copies stay in
 * fields so clear() can later empty every identity scope at once. Callers reach a table either
 * through its getter or through the inherited methods that look the DAO up by entity class.
 */
package greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the per-table configs, one per DAO field below. Each carries its
     * table's identity scope: the matching DAO picks it up during construction, and clear()
     * empties it later. They are kept as fields so clear() can still reach every scope after the
     * constructor has finished.
     */
    private final DaoConfig accountDaoConfig;
    private final DaoConfig settingsDaoConfig;
    private final DaoConfig lastTimestampDaoConfig;
    private final DaoConfig friendGroupDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig friendRelationshipDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig groupUserDaoConfig;
    private final DaoConfig groupSettingDaoConfig;
    private final DaoConfig systemNotifyDaoConfig;
    private final DaoConfig groupDivideDaoConfig;
    private final DaoConfig personMessageDaoConfig;
    private final DaoConfig groupMessageDBDaoConfig;
    private final DaoConfig verificationDaoConfig;
    private final DaoConfig fileInfoDaoConfig;
    private final DaoConfig groupFileInfoDaoConfig;
    private final DaoConfig officialAccountInfoDaoConfig;
    private final DaoConfig officialAccountMsgDaoConfig;
    private final DaoConfig officialMenuDaoConfig;
    private final DaoConfig officialAccountSubMenuDaoConfig;
    private final DaoConfig scheduleInfoDaoConfig;
    private final DaoConfig scheduleUserInfoDaoConfig;
    private final DaoConfig scheduleShowDateDaoConfig;
    private final DaoConfig chatDraftMsgDaoConfig;
    private final DaoConfig deviceMessageDaoConfig;
    private final DaoConfig uploadFileDaoConfig;
    private final DaoConfig lastGroupMessageDaoConfig;
    private final DaoConfig lastPersonMessageDaoConfig;
    private final DaoConfig personalFileInfoDaoConfig;
    private final DaoConfig widgetStatusDaoConfig;
    private final DaoConfig userRelationShipDaoConfig;
    private final DaoConfig userLoginRecordDaoConfig;
    private final DaoConfig viewReplyDaoConfig;
    private final DaoConfig historyConversationDaoConfig;
    private final DaoConfig topListDaoConfig;
    private final DaoConfig notifyAlertMsgDaoConfig;
    private final DaoConfig translateMsgDaoConfig;
    private final DaoConfig autoTranslateInfoDaoConfig;
    private final DaoConfig tagLabelInfoDaoConfig;
    private final DaoConfig recentContactTagInfoDaoConfig;
    private final DaoConfig sendPersonMsgDaoConfig;

    /**
     * One DAO per entity table, built once in the constructor and never reassigned, so each getter
     * hands out the same instance for the life of the session. Every DAO receives this session at
     * construction and keeps a reference to it alongside its own config copy.
     */
    private final AccountDao accountDao;
    private final SettingsDao settingsDao;
    private final LastTimestampDao lastTimestampDao;
    private final FriendGroupDao friendGroupDao;
    private final FriendDao friendDao;
    private final FriendRelationshipDao friendRelationshipDao;
    private final ConversationDao conversationDao;
    private final GroupDao groupDao;
    private final GroupUserDao groupUserDao;
    private final GroupSettingDao groupSettingDao;
    private final SystemNotifyDao systemNotifyDao;
    private final GroupDivideDao groupDivideDao;
    private final PersonMessageDao personMessageDao;
    private final GroupMessageDBDao groupMessageDBDao;
    private final VerificationDao verificationDao;
    private final FileInfoDao fileInfoDao;
    private final GroupFileInfoDao groupFileInfoDao;
    private final OfficialAccountInfoDao officialAccountInfoDao;
    private final OfficialAccountMsgDao officialAccountMsgDao;
    private final OfficialMenuDao officialMenuDao;
    private final OfficialAccountSubMenuDao officialAccountSubMenuDao;
    private final ScheduleInfoDao scheduleInfoDao;
    private final ScheduleUserInfoDao scheduleUserInfoDao;
    private final ScheduleShowDateDao scheduleShowDateDao;
    private final ChatDraftMsgDao chatDraftMsgDao;
    private final DeviceMessageDao deviceMessageDao;
    private final UploadFileDao uploadFileDao;
    private final LastGroupMessageDao lastGroupMessageDao;
    private final LastPersonMessageDao lastPersonMessageDao;
    private final PersonalFileInfoDao personalFileInfoDao;
    private final WidgetStatusDao widgetStatusDao;
    private final UserRelationShipDao userRelationShipDao;
    private final UserLoginRecordDao userLoginRecordDao;
    private final ViewReplyDao viewReplyDao;
    private final HistoryConversationDao historyConversationDao;
    private final TopListDao topListDao;
    private final NotifyAlertMsgDao notifyAlertMsgDao;
    private final TranslateMsgDao translateMsgDao;
    private final AutoTranslateInfoDao autoTranslateInfoDao;
    private final TagLabelInfoDao tagLabelInfoDao;
    private final RecentContactTagInfoDao recentContactTagInfoDao;
    private final SendPersonMsgDao sendPersonMsgDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each of the 42 DAO classes named below. A
     * missing key returns null, and the following clone call then throws NullPointerException
     * before any DAO exists. The single type argument sets caching for all tables alike; no table
     * gets a different scope type here.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands db to the base session, which keeps it for session-level work such as running code
        // inside a database transaction and returning the database to callers.
        super(db);

        // Cloning gives this session a config of its own, so the identity scope created on the
        // next line is not shared with another session built from the same map. For example, two
        // sessions opened with IdentityScopeType.Session each keep a separate cache of Account
        // objects.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        // With IdentityScopeType.None no scope is created, and every load builds a fresh entity
        // object. With Session, a cache keyed by primary key is created, so loading the Account
        // with key 5 twice returns the very same object until clear() runs.
        accountDaoConfig.initIdentityScope(type);

        settingsDaoConfig = daoConfigMap.get(SettingsDao.class).clone();
        settingsDaoConfig.initIdentityScope(type);

        lastTimestampDaoConfig = daoConfigMap.get(LastTimestampDao.class).clone();
        lastTimestampDaoConfig.initIdentityScope(type);

        friendGroupDaoConfig = daoConfigMap.get(FriendGroupDao.class).clone();
        friendGroupDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        friendRelationshipDaoConfig = daoConfigMap.get(FriendRelationshipDao.class).clone();
        friendRelationshipDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        groupUserDaoConfig = daoConfigMap.get(GroupUserDao.class).clone();
        groupUserDaoConfig.initIdentityScope(type);

        groupSettingDaoConfig = daoConfigMap.get(GroupSettingDao.class).clone();
        groupSettingDaoConfig.initIdentityScope(type);

        systemNotifyDaoConfig = daoConfigMap.get(SystemNotifyDao.class).clone();
        systemNotifyDaoConfig.initIdentityScope(type);

        groupDivideDaoConfig = daoConfigMap.get(GroupDivideDao.class).clone();
        groupDivideDaoConfig.initIdentityScope(type);

        personMessageDaoConfig = daoConfigMap.get(PersonMessageDao.class).clone();
        personMessageDaoConfig.initIdentityScope(type);

        groupMessageDBDaoConfig = daoConfigMap.get(GroupMessageDBDao.class).clone();
        groupMessageDBDaoConfig.initIdentityScope(type);

        verificationDaoConfig = daoConfigMap.get(VerificationDao.class).clone();
        verificationDaoConfig.initIdentityScope(type);

        fileInfoDaoConfig = daoConfigMap.get(FileInfoDao.class).clone();
        fileInfoDaoConfig.initIdentityScope(type);

        groupFileInfoDaoConfig = daoConfigMap.get(GroupFileInfoDao.class).clone();
        groupFileInfoDaoConfig.initIdentityScope(type);

        officialAccountInfoDaoConfig = daoConfigMap.get(OfficialAccountInfoDao.class).clone();
        officialAccountInfoDaoConfig.initIdentityScope(type);

        officialAccountMsgDaoConfig = daoConfigMap.get(OfficialAccountMsgDao.class).clone();
        officialAccountMsgDaoConfig.initIdentityScope(type);

        officialMenuDaoConfig = daoConfigMap.get(OfficialMenuDao.class).clone();
        officialMenuDaoConfig.initIdentityScope(type);

        officialAccountSubMenuDaoConfig = daoConfigMap.get(OfficialAccountSubMenuDao.class).clone();
        officialAccountSubMenuDaoConfig.initIdentityScope(type);

        scheduleInfoDaoConfig = daoConfigMap.get(ScheduleInfoDao.class).clone();
        scheduleInfoDaoConfig.initIdentityScope(type);

        scheduleUserInfoDaoConfig = daoConfigMap.get(ScheduleUserInfoDao.class).clone();
        scheduleUserInfoDaoConfig.initIdentityScope(type);

        scheduleShowDateDaoConfig = daoConfigMap.get(ScheduleShowDateDao.class).clone();
        scheduleShowDateDaoConfig.initIdentityScope(type);

        chatDraftMsgDaoConfig = daoConfigMap.get(ChatDraftMsgDao.class).clone();
        chatDraftMsgDaoConfig.initIdentityScope(type);

        deviceMessageDaoConfig = daoConfigMap.get(DeviceMessageDao.class).clone();
        deviceMessageDaoConfig.initIdentityScope(type);

        uploadFileDaoConfig = daoConfigMap.get(UploadFileDao.class).clone();
        uploadFileDaoConfig.initIdentityScope(type);

        lastGroupMessageDaoConfig = daoConfigMap.get(LastGroupMessageDao.class).clone();
        lastGroupMessageDaoConfig.initIdentityScope(type);

        lastPersonMessageDaoConfig = daoConfigMap.get(LastPersonMessageDao.class).clone();
        lastPersonMessageDaoConfig.initIdentityScope(type);

        personalFileInfoDaoConfig = daoConfigMap.get(PersonalFileInfoDao.class).clone();
        personalFileInfoDaoConfig.initIdentityScope(type);

        widgetStatusDaoConfig = daoConfigMap.get(WidgetStatusDao.class).clone();
        widgetStatusDaoConfig.initIdentityScope(type);

        userRelationShipDaoConfig = daoConfigMap.get(UserRelationShipDao.class).clone();
        userRelationShipDaoConfig.initIdentityScope(type);

        userLoginRecordDaoConfig = daoConfigMap.get(UserLoginRecordDao.class).clone();
        userLoginRecordDaoConfig.initIdentityScope(type);

        viewReplyDaoConfig = daoConfigMap.get(ViewReplyDao.class).clone();
        viewReplyDaoConfig.initIdentityScope(type);

        historyConversationDaoConfig = daoConfigMap.get(HistoryConversationDao.class).clone();
        historyConversationDaoConfig.initIdentityScope(type);

        topListDaoConfig = daoConfigMap.get(TopListDao.class).clone();
        topListDaoConfig.initIdentityScope(type);

        notifyAlertMsgDaoConfig = daoConfigMap.get(NotifyAlertMsgDao.class).clone();
        notifyAlertMsgDaoConfig.initIdentityScope(type);

        translateMsgDaoConfig = daoConfigMap.get(TranslateMsgDao.class).clone();
        translateMsgDaoConfig.initIdentityScope(type);

        autoTranslateInfoDaoConfig = daoConfigMap.get(AutoTranslateInfoDao.class).clone();
        autoTranslateInfoDaoConfig.initIdentityScope(type);

        tagLabelInfoDaoConfig = daoConfigMap.get(TagLabelInfoDao.class).clone();
        tagLabelInfoDaoConfig.initIdentityScope(type);

        recentContactTagInfoDaoConfig = daoConfigMap.get(RecentContactTagInfoDao.class).clone();
        recentContactTagInfoDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for every table. A new entity needs its own pair
        // here, plus a DAO built below, a registration, a getter and a line in clear(). Without
        // them its table lacks a scope, a lookup entry or a reset.
        sendPersonMsgDaoConfig = daoConfigMap.get(SendPersonMsgDao.class).clone();
        sendPersonMsgDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because the DAO constructor reads
        // the config's identity scope once and keeps that reference. A DAO built before
        // initIdentityScope would hold no cache even when Session was requested.
        accountDao = new AccountDao(accountDaoConfig, this);
        // Each DAO gets its own config copy, which supplies the table name, columns and database
        // handle it works with, and a reference to this session, which it stores.
        settingsDao = new SettingsDao(settingsDaoConfig, this);
        lastTimestampDao = new LastTimestampDao(lastTimestampDaoConfig, this);
        friendGroupDao = new FriendGroupDao(friendGroupDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        friendRelationshipDao = new FriendRelationshipDao(friendRelationshipDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        groupUserDao = new GroupUserDao(groupUserDaoConfig, this);
        groupSettingDao = new GroupSettingDao(groupSettingDaoConfig, this);
        systemNotifyDao = new SystemNotifyDao(systemNotifyDaoConfig, this);
        groupDivideDao = new GroupDivideDao(groupDivideDaoConfig, this);
        personMessageDao = new PersonMessageDao(personMessageDaoConfig, this);
        groupMessageDBDao = new GroupMessageDBDao(groupMessageDBDaoConfig, this);
        verificationDao = new VerificationDao(verificationDaoConfig, this);
        fileInfoDao = new FileInfoDao(fileInfoDaoConfig, this);
        groupFileInfoDao = new GroupFileInfoDao(groupFileInfoDaoConfig, this);
        officialAccountInfoDao = new OfficialAccountInfoDao(officialAccountInfoDaoConfig, this);
        officialAccountMsgDao = new OfficialAccountMsgDao(officialAccountMsgDaoConfig, this);
        officialMenuDao = new OfficialMenuDao(officialMenuDaoConfig, this);
        officialAccountSubMenuDao = new OfficialAccountSubMenuDao(officialAccountSubMenuDaoConfig, this);
        scheduleInfoDao = new ScheduleInfoDao(scheduleInfoDaoConfig, this);
        scheduleUserInfoDao = new ScheduleUserInfoDao(scheduleUserInfoDaoConfig, this);
        scheduleShowDateDao = new ScheduleShowDateDao(scheduleShowDateDaoConfig, this);
        chatDraftMsgDao = new ChatDraftMsgDao(chatDraftMsgDaoConfig, this);
        deviceMessageDao = new DeviceMessageDao(deviceMessageDaoConfig, this);
        uploadFileDao = new UploadFileDao(uploadFileDaoConfig, this);
        lastGroupMessageDao = new LastGroupMessageDao(lastGroupMessageDaoConfig, this);
        lastPersonMessageDao = new LastPersonMessageDao(lastPersonMessageDaoConfig, this);
        personalFileInfoDao = new PersonalFileInfoDao(personalFileInfoDaoConfig, this);
        widgetStatusDao = new WidgetStatusDao(widgetStatusDaoConfig, this);
        userRelationShipDao = new UserRelationShipDao(userRelationShipDaoConfig, this);
        userLoginRecordDao = new UserLoginRecordDao(userLoginRecordDaoConfig, this);
        viewReplyDao = new ViewReplyDao(viewReplyDaoConfig, this);
        historyConversationDao = new HistoryConversationDao(historyConversationDaoConfig, this);
        topListDao = new TopListDao(topListDaoConfig, this);
        notifyAlertMsgDao = new NotifyAlertMsgDao(notifyAlertMsgDaoConfig, this);
        translateMsgDao = new TranslateMsgDao(translateMsgDaoConfig, this);
        autoTranslateInfoDao = new AutoTranslateInfoDao(autoTranslateInfoDaoConfig, this);
        tagLabelInfoDao = new TagLabelInfoDao(tagLabelInfoDaoConfig, this);
        recentContactTagInfoDao = new RecentContactTagInfoDao(recentContactTagInfoDaoConfig, this);
        sendPersonMsgDao = new SendPersonMsgDao(sendPersonMsgDaoConfig, this);

        // Registration maps each entity class to its DAO, so the inherited insert, update, delete,
        // load and query methods that take an entity or a class can pick the right DAO. An entity
        // class left out here makes those calls throw DaoException, even though its getter still
        // works.
        registerDao(Account.class, accountDao);
        registerDao(Settings.class, settingsDao);
        registerDao(LastTimestamp.class, lastTimestampDao);
        registerDao(FriendGroup.class, friendGroupDao);
        registerDao(Friend.class, friendDao);
        registerDao(FriendRelationship.class, friendRelationshipDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupUser.class, groupUserDao);
        registerDao(GroupSetting.class, groupSettingDao);
        registerDao(SystemNotify.class, systemNotifyDao);
        registerDao(GroupDivide.class, groupDivideDao);
        registerDao(PersonMessage.class, personMessageDao);
        // registerDao is generic, so the entity class and the DAO's entity type must agree;
        // passing GroupMessageDB.class together with personMessageDao would not compile.
        registerDao(GroupMessageDB.class, groupMessageDBDao);
        registerDao(Verification.class, verificationDao);
        registerDao(FileInfo.class, fileInfoDao);
        registerDao(GroupFileInfo.class, groupFileInfoDao);
        registerDao(OfficialAccountInfo.class, officialAccountInfoDao);
        registerDao(OfficialAccountMsg.class, officialAccountMsgDao);
        registerDao(OfficialMenu.class, officialMenuDao);
        registerDao(OfficialAccountSubMenu.class, officialAccountSubMenuDao);
        registerDao(ScheduleInfo.class, scheduleInfoDao);
        registerDao(ScheduleUserInfo.class, scheduleUserInfoDao);
        registerDao(ScheduleShowDate.class, scheduleShowDateDao);
        registerDao(ChatDraftMsg.class, chatDraftMsgDao);
        registerDao(DeviceMessage.class, deviceMessageDao);
        registerDao(UploadFile.class, uploadFileDao);
        registerDao(LastGroupMessage.class, lastGroupMessageDao);
        registerDao(LastPersonMessage.class, lastPersonMessageDao);
        registerDao(PersonalFileInfo.class, personalFileInfoDao);
        registerDao(WidgetStatus.class, widgetStatusDao);
        registerDao(UserRelationShip.class, userRelationShipDao);
        registerDao(UserLoginRecord.class, userLoginRecordDao);
        registerDao(ViewReply.class, viewReplyDao);
        registerDao(HistoryConversation.class, historyConversationDao);
        registerDao(TopList.class, topListDao);
        registerDao(NotifyAlertMsg.class, notifyAlertMsgDao);
        registerDao(TranslateMsg.class, translateMsgDao);
        registerDao(AutoTranslateInfo.class, autoTranslateInfoDao);
        registerDao(TagLabelInfo.class, tagLabelInfoDao);
        registerDao(RecentContactTagInfo.class, recentContactTagInfoDao);
        // Each entity class is registered once here; registering a class a second time would
        // replace the earlier DAO in the base session's lookup table.
        registerDao(SendPersonMsg.class, sendPersonMsgDao);
    }
    
    /**
     * Empties the identity scope of every table, so later loads read rows from the database again
     * instead of returning cached objects. Entity objects already held by callers stay as they are
     * but are no longer tracked. Tables set up with IdentityScopeType.None have no scope, and
     * clearing them does nothing. No rows are written or deleted.
     */
    public void clear() {
        accountDaoConfig.clearIdentityScope();
        settingsDaoConfig.clearIdentityScope();
        lastTimestampDaoConfig.clearIdentityScope();
        friendGroupDaoConfig.clearIdentityScope();
        friendDaoConfig.clearIdentityScope();
        friendRelationshipDaoConfig.clearIdentityScope();
        conversationDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        groupUserDaoConfig.clearIdentityScope();
        groupSettingDaoConfig.clearIdentityScope();
        systemNotifyDaoConfig.clearIdentityScope();
        groupDivideDaoConfig.clearIdentityScope();
        personMessageDaoConfig.clearIdentityScope();
        groupMessageDBDaoConfig.clearIdentityScope();
        verificationDaoConfig.clearIdentityScope();
        fileInfoDaoConfig.clearIdentityScope();
        groupFileInfoDaoConfig.clearIdentityScope();
        officialAccountInfoDaoConfig.clearIdentityScope();
        officialAccountMsgDaoConfig.clearIdentityScope();
        officialMenuDaoConfig.clearIdentityScope();
        officialAccountSubMenuDaoConfig.clearIdentityScope();
        scheduleInfoDaoConfig.clearIdentityScope();
        scheduleUserInfoDaoConfig.clearIdentityScope();
        scheduleShowDateDaoConfig.clearIdentityScope();
        chatDraftMsgDaoConfig.clearIdentityScope();
        deviceMessageDaoConfig.clearIdentityScope();
        uploadFileDaoConfig.clearIdentityScope();
        lastGroupMessageDaoConfig.clearIdentityScope();
        lastPersonMessageDaoConfig.clearIdentityScope();
        personalFileInfoDaoConfig.clearIdentityScope();
        widgetStatusDaoConfig.clearIdentityScope();
        userRelationShipDaoConfig.clearIdentityScope();
        userLoginRecordDaoConfig.clearIdentityScope();
        viewReplyDaoConfig.clearIdentityScope();
        historyConversationDaoConfig.clearIdentityScope();
        topListDaoConfig.clearIdentityScope();
        notifyAlertMsgDaoConfig.clearIdentityScope();
        translateMsgDaoConfig.clearIdentityScope();
        autoTranslateInfoDaoConfig.clearIdentityScope();
        tagLabelInfoDaoConfig.clearIdentityScope();
        recentContactTagInfoDaoConfig.clearIdentityScope();
        // Each config set up in the constructor also appears in this list; a table left out would
        // keep its cached objects after clear() returns.
        sendPersonMsgDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor. No lookup or creation happens at call time, so the
     * same instance comes back on every call and code may hold on to it for as long as the session
     * is used.
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public SettingsDao getSettingsDao() {
        return settingsDao;
    }

    public LastTimestampDao getLastTimestampDao() {
        return lastTimestampDao;
    }

    public FriendGroupDao getFriendGroupDao() {
        return friendGroupDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public FriendRelationshipDao getFriendRelationshipDao() {
        return friendRelationshipDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    /**
     * Caches are per table: a Group loaded here and a GroupMessageDB loaded through its own DAO
     * live in different identity scopes, though clear() empties both in one call.
     */
    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupUserDao getGroupUserDao() {
        return groupUserDao;
    }

    public GroupSettingDao getGroupSettingDao() {
        return groupSettingDao;
    }

    public SystemNotifyDao getSystemNotifyDao() {
        return systemNotifyDao;
    }

    public GroupDivideDao getGroupDivideDao() {
        return groupDivideDao;
    }

    /**
     * Calling this after clear() still returns the same DAO object; only its cache has been
     * emptied, so its next load of a given key builds a new entity from the database.
     */
    public PersonMessageDao getPersonMessageDao() {
        return personMessageDao;
    }

    public GroupMessageDBDao getGroupMessageDBDao() {
        return groupMessageDBDao;
    }

    public VerificationDao getVerificationDao() {
        return verificationDao;
    }

    public FileInfoDao getFileInfoDao() {
        return fileInfoDao;
    }

    public GroupFileInfoDao getGroupFileInfoDao() {
        return groupFileInfoDao;
    }

    public OfficialAccountInfoDao getOfficialAccountInfoDao() {
        return officialAccountInfoDao;
    }

    public OfficialAccountMsgDao getOfficialAccountMsgDao() {
        return officialAccountMsgDao;
    }

    public OfficialMenuDao getOfficialMenuDao() {
        return officialMenuDao;
    }

    public OfficialAccountSubMenuDao getOfficialAccountSubMenuDao() {
        return officialAccountSubMenuDao;
    }

    public ScheduleInfoDao getScheduleInfoDao() {
        return scheduleInfoDao;
    }

    public ScheduleUserInfoDao getScheduleUserInfoDao() {
        return scheduleUserInfoDao;
    }

    public ScheduleShowDateDao getScheduleShowDateDao() {
        return scheduleShowDateDao;
    }

    public ChatDraftMsgDao getChatDraftMsgDao() {
        return chatDraftMsgDao;
    }

    /**
     * When the session was built with Session scoping, entities loaded through this DAO go into
     * its identity scope, and clear() is the only method here that empties it.
     */
    public DeviceMessageDao getDeviceMessageDao() {
        return deviceMessageDao;
    }

    public UploadFileDao getUploadFileDao() {
        return uploadFileDao;
    }

    public LastGroupMessageDao getLastGroupMessageDao() {
        return lastGroupMessageDao;
    }

    public LastPersonMessageDao getLastPersonMessageDao() {
        return lastPersonMessageDao;
    }

    public PersonalFileInfoDao getPersonalFileInfoDao() {
        return personalFileInfoDao;
    }

    public WidgetStatusDao getWidgetStatusDao() {
        return widgetStatusDao;
    }

    public UserRelationShipDao getUserRelationShipDao() {
        return userRelationShipDao;
    }

    public UserLoginRecordDao getUserLoginRecordDao() {
        return userLoginRecordDao;
    }

    public ViewReplyDao getViewReplyDao() {
        return viewReplyDao;
    }

    /**
     * Returning the field directly skips the by-class lookup of the inherited methods and its
     * DaoException path; both routes reach the same object, since the constructor registered this
     * instance.
     */
    public HistoryConversationDao getHistoryConversationDao() {
        return historyConversationDao;
    }

    public TopListDao getTopListDao() {
        return topListDao;
    }

    public NotifyAlertMsgDao getNotifyAlertMsgDao() {
        return notifyAlertMsgDao;
    }

    public TranslateMsgDao getTranslateMsgDao() {
        return translateMsgDao;
    }

    public AutoTranslateInfoDao getAutoTranslateInfoDao() {
        return autoTranslateInfoDao;
    }

    public TagLabelInfoDao getTagLabelInfoDao() {
        return tagLabelInfoDao;
    }

    public RecentContactTagInfoDao getRecentContactTagInfoDao() {
        return recentContactTagInfoDao;
    }

    /**
     * Last of the getters. A table added to the session needs a getter like this one, along with
     * its config field, DAO field, clone-then-scope pair, registration and clear() line.
     */
    public SendPersonMsgDao getSendPersonMsgDao() {
        return sendPersonMsgDao;
    }

}
