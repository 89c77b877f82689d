/*
 * Keeps the current user's tag labels. It caches a tagId-to-label map and a filter list, both read
 * from the local tag table. Tag requests (list, add, update, delete, set or unset on a contact) go
 * out through MTCmd processors, and label rows are written off the caller's thread on a coroutine
 * scope. The init block makes logout, kick-out and four message types call clearCache. Each load
 * records cacheGeneration before it queries and stores its result only if that value is unchanged,
 * so a clear that runs during a load is not undone.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import com.zennoza.tm.tminner.android.pojo.sdkbean.account.LoginoutModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.android.processor.req.ReqAddTagProcessor
import com.zennoza.tm.tminner.android.processor.req.ReqSetContactTagProcessor
import com.zennoza.tm.tminner.android.processor.req.ReqUnsetContactTagProcessor
import com.zennoza.tm.tminner.android.processor.req.ReqUpdateTagProcessor
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.greendao.dbImpl.TagLabelInfoService
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.sdkstorage.TagStorage
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.zennoza.tm.tminner.utility.RxBus
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import greendao.gen.TagLabelInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TagLabelManager {

    /**
     * SupervisorJob keeps one failing launch from cancelling the scope, so later launches still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var cachedFilterList: List<FilterListAdapter.FilterItem>? = null

    @Volatile
    private var cachedLabelMap: Map<String, TmLabelInfo>? = null

    /**
     * clearCache increments this. Each load compares it with the value it read before querying.
     */
    @Volatile
    private var cacheGeneration = 0

    private val messageSubscription: Disposable
    private val subscriptions = CompositeDisposable()

    /**
     * Kotlin runs this when the object is first accessed, so events sent before any use of
     * TagLabelManager are not received.
     */
    init {
        messageSubscription = RxBus.getInstance().toObservable(MessageModel::class.java).subscribe(
            { onMessageReceived(it) },
            { it.printStackTrace() }
        )
        subscriptions.add(
            RxBus.getInstance().toObservable(LoginoutModel::class.java).subscribe(
                { onLogout(it) },
                { it.printStackTrace() }
            )
        )
        subscriptions.add(
            RxBus.getInstance().toObservable(NetworkEvent::class.java).subscribe(
                { onNetworkEvent(it) },
                { it.printStackTrace() }
            )
        )
    }

    /** 获取标签表 DAO 服务 */
    private val tagInfoService: TagLabelInfoService?
        get() = DBHelper.getDefault()?.getTagLabelInfoService()

    /**
     * Blank ids become null, so each `?: return` guard below also skips work for a blank user.
     */
    private val currentUserId: String?
        get() = MessageDataWatcher.getInstance().currentUserId?.takeIf { it.isNotBlank() }

    /** 获取 tagId->TmLabelInfo 映射（带缓存），同步使用，内部会走一次 DB 查询 */
    @JvmStatic
    fun getLabelMap(): Map<String, TmLabelInfo> {
        // The field is read once into a local so that the null check and the return use the same
        // value.
        val cached = cachedLabelMap
        if (cached != null) return cached
        val generation = cacheGeneration
        // A failed query gives an empty map, and that empty map is cached under the same
        // generation check as a real result.
        val map = try {
            val list = loadAllTagLabels()
            list.associateBy { it.tagId }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
        // Not cached when clearCache ran during the query.
        synchronized(this) {
            // Example: the load reads generation 4, then clearCache raises it to 5 mid-query.
            // Since 4 != 5, the map is returned to the caller but not stored.
            if (generation == cacheGeneration) cachedLabelMap = map
        }
        return map
    }

    @JvmStatic
    fun clearCache() {
        synchronized(this) {
            // The increment and the nulling happen under the same lock as the stores, so no store
            // can land between the check and the clear.
            cacheGeneration++
            cachedFilterList = null
            cachedLabelMap = null
        }
    }

    @JvmStatic
    fun loadFilterList(onResult: (List<FilterListAdapter.FilterItem>) -> Unit) {
        // On a cache hit, onResult runs at once on the caller's thread. On a miss, it runs later
        // on Main.
        cachedFilterList?.let {
            onResult(it); return
        }
        val generation = cacheGeneration
        scope.launch {
            val items = withContext(Dispatchers.IO) {
                val uid = currentUserId.orEmpty()
                if (uid.isBlank()) return@withContext emptyList<FilterListAdapter.FilterItem>()
                val isSupplier = AppTypeChecker.isSupplier()
                // Rows with that id are dropped for non-supplier apps. compareBy puts false before
                // true, so that id's row goes last, and the rest are ordered by timestamp with
                // null treated as 0. Example: timestamps 20, null, 10 plus that id give null, 10,
                // 20, then that id.
                tagInfoService?.queryAllByUser(uid).orEmpty()
                    .filterNot { it.tagId == "JPO-tJbAJqc" && !isSupplier }
                    .sortedWith(compareBy<TagLabelInfo> { it.tagId == "JPO-tJbAJqc" }
                        .thenBy { it.timestamp ?: 0L })
                    .map { info ->
                        FilterListAdapter.FilterItem(
                            info.tagId,
                            info.name,
                            info.count ?: 0
                        )
                    }
            }
            // Whatever was built is cached, even an empty list from a blank user, unless clearCache
            // ran during the load. Later calls reuse it until clearCache.
            synchronized(this@TagLabelManager) {
                if (generation == cacheGeneration) cachedFilterList = items
            }
            withContext(Dispatchers.Main) {
                onResult(items)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun requestTagList(queryCount: Boolean = true) {
        MTCmd.sendProcessor(MTCmd.REQ_LIST_TAG).processor.doRequest(queryCount)
    }

    @JvmStatic
    fun setContactTags(contactId: String?, tagIds: List<String>) {
        // A null or blank contact makes this a no-op. An empty tagIds list is still sent.
        if (contactId.isNullOrBlank()) return
        val req = ReqSetContactTagProcessor.SetContactTagReqData(contactId, tagIds)
        MTCmd.sendProcessor(MTCmd.REQ_SET_CONTACT_TAG).processor.doRequest(req)
    }

    @JvmStatic
    fun unsetContactTag(contactId: String?, tagId: String?) {
        if (contactId.isNullOrBlank() || tagId.isNullOrBlank()) return
        val req = ReqUnsetContactTagProcessor.UnsetContactTagReqData(contactId, tagId)
        MTCmd.sendProcessor(MTCmd.REQ_UNSET_CONTACT_TAG).processor.doRequest(req)
    }

    @JvmStatic
    fun getRecentLabels(recentId: String?): List<TmLabelInfo> = getRecentLabelsWithAi(recentId)

    @JvmStatic
    @JvmOverloads
    fun getRecentLabelsWithAi(recentId: String?, showAiFlag: Boolean = false): List<TmLabelInfo> {
        val tagIds = TagStorage.getTagIds(recentId)
        // With no tag ids, getLabelMap and its database query are skipped.
        val labelMap = if (tagIds.isEmpty()) emptyMap<String, TmLabelInfo>() else getLabelMap()
        // Order follows TagStorage. Ids missing from the map are dropped. That id is removed here
        // and added back below only for suppliers.
        val labels = tagIds.filterNot { it == "JPO-tJbAJqc" }.mapNotNull { tagId -> labelMap[tagId] }.toMutableList()
        val context = MTSDKCore.getDefault()?.getAppContext()
        val aiLabel = if (showAiFlag) {
            // The name is an empty string when there is no app context.
            TmLabelInfo("__ai_reception__", context?.getString(R.string.Tb).orEmpty(), color = LabelColorPalette.primaryHex)
        } else null
        val jpoLabel = if (AppTypeChecker.isSupplier() && tagIds.contains("JPO-tJbAJqc")) {
            TmLabelInfo(
                "JPO-tJbAJqc",
                context?.getString(R.string.Ng).orEmpty(),
                color = LabelColorPalette.firstAccentHex)
        } else null
        // With no extra labels, the filtered list is returned without being copied.
        if (aiLabel == null && jpoLabel == null) return labels
        // The order is stored labels first, then that id's label, then the AI label.
        return buildList {
            addAll(labels)
            jpoLabel?.let { add(it) }
            aiLabel?.let { add(it) }
        }
    }

    fun restoreCacheFromDb() {
        TagStorage.restoreCacheFromDb()
    }

    fun insertTag(label: TmLabelInfo) {
        // With no user, nothing is written. This write does not clear the caches, so getLabelMap
        // keeps its old map until clearCache runs.
        val uid = currentUserId ?: return
        scope.launch {
            try {
                tagInfoService?.insertOrUpdate(label.toTagLabelInfo(uid))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 批量插入标签
     */
    fun insertTagLabels(labels: List<TmLabelInfo>) {
        // An empty list returns before the launch.
        if (labels.isEmpty()) return
        val uid = currentUserId ?: return
        scope.launch {
            try {
                tagInfoService?.insertBatch(labels.map { it.toTagLabelInfo(uid) })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onMessageReceived(model: MessageModel) {
        // These four types clear both caches. Every other type is ignored.
        when (model.type) {
            3088,
            3089,
            3091,
            3093 -> {
                clearCache()
            }
        }
    }

    /**
     * A null type or color is stored as an empty string, count is always null, and a createdAt of
     * zero or less becomes a null timestamp.
     */
    private fun TmLabelInfo.toTagLabelInfo(uid: String): TagLabelInfo = TagLabelInfo().apply {
        userId = uid
        tagId = this@toTagLabelInfo.tagId
        type = this@toTagLabelInfo.type?.toString() ?: ""
        name = this@toTagLabelInfo.name
        color = this@toTagLabelInfo.color ?: ""
        count = null
        timestamp = this@toTagLabelInfo.createdAt.takeIf { it > 0L }
    }

    /**
     * A type that is not numeric becomes null, and a null timestamp becomes createdAt 0, which is
     * the reverse of the mapping above.
     */
    private fun TagLabelInfo.toTmLabelInfo(): TmLabelInfo = TmLabelInfo(
        tagId = tagId,
        name = name,
        type = type?.toIntOrNull(),
        color = color,
        createdAt = timestamp ?: 0L,
        count = count ?: 0
    )

    /**
     * 更新标签信息。
     */
    @JvmStatic
    fun updateTag(tagId: String) {
        // Sends an update with both name and color null.
        updateTagDetails(tagId)
    }

    /**
     * 重命名标签。
     */
    @JvmStatic
    fun renameTag(tagId: String, name: String?) {
        // Only the name is set. Color is passed as null.
        updateTagDetails(tagId, name, null)
    }

    /**
     * 通过请求协议更新标签详情（name/color）。
     */
    @JvmStatic
    @JvmOverloads
    fun updateTagDetails(tagId: String, name: String? = null, color: String? = null) {
        val req = ReqUpdateTagProcessor.UpdateTagReqData(tagId, name, color)
        MTCmd.sendProcessor(MTCmd.REQ_UPDATE_TAG).processor.doRequest(req)
    }

    private fun onLogout(loginoutModel: LoginoutModel) {
        clearCache()
    }

    private fun onNetworkEvent(networkEvent: NetworkEvent) {
        // Only KICK_OUT clears the caches. Other network events are ignored.
        if (networkEvent.eventType == NetworkEvent.EVENTTYPE.KICK_OUT) clearCache()
    }

    @JvmStatic
    fun addTag(name: String, color: String) {
        val req = ReqAddTagProcessor.AddTagReqData(name, color)
        MTCmd.sendProcessor(MTCmd.REQ_ADD_TAG).processor.doRequest(req)
    }

    @JvmStatic
    fun deleteTag(tagId: String) {
        val processor = MTCmd.sendProcessor(MTCmd.REQ_DELETE_TAG)
        processor.processor.doRequest(tagId)
    }

    fun getTagLabelInfo(tagId: String?): TmLabelInfo? {
        if (tagId.isNullOrBlank()) return null
        return try {
            // The query runs on the caller's thread and uses currentUserId as it is. An exception
            // returns null, the same as no row found.
            tagInfoService?.query(currentUserId, tagId)?.toTmLabelInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getTagIds(recentId: String?): List<String> = TagStorage.getTagIds(recentId)

    fun getTagIdsString(recentId: String?): String? = TagStorage.getTagIdsString(recentId)

    fun saveLabels(labels: List<TmLabelInfo>) {
        val uid = currentUserId ?: return
        scope.launch {
            try {
                // The whole user's set is replaced by the given list. An empty list is not
                // filtered out here, unlike in insertTagLabels.
                tagInfoService?.replaceAllByUser(uid, labels.map { it.toTagLabelInfo(uid) })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun clearTags(recentId: String?) {
        TagStorage.clearTags(recentId)
    }

    fun deleteTagLabel(tagId: String?) {
        // A blank tag id or a missing user makes this a no-op.
        if (tagId.isNullOrBlank()) return
        val uid = currentUserId ?: return
        scope.launch {
            try {
                tagInfoService?.delete(uid, tagId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadAllTagLabels(): List<TmLabelInfo> {
        // Synchronous. getLabelMap calls it on the caller's thread, while loadAllTagLabelsAsync
        // calls it on the IO scope.
        val uid = currentUserId ?: return emptyList()
        return try {
            tagInfoService?.queryAllByUser(uid).orEmpty().map { it.toTmLabelInfo() }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 异步加载所有标签
     * @param onResult 回调结果（在主线程中执行）
     */
    fun loadAllTagLabelsAsync(onResult: (List<TmLabelInfo>) -> Unit) {
        // The query runs on the IO scope, and the callback is then handed to Main.
        scope.launch {
            val labels = loadAllTagLabels()
            withContext(Dispatchers.Main) {
                onResult(labels)
            }
        }
    }
}
