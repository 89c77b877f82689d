/*
 * Keeps one mail's ContactStatus in a MutableStateFlow and reports changes of its problem status
 * to a callback. loadContactStatus creates the flow with a default value. In the activity's
 * lifecycleScope it then copies in the entry from ContactStatusManager's list whose mailIdentity
 * matches. observeContactStatus reads that flow through an identity filter and a mapper to the
 * problem-status string, and drops consecutive repeats. sendMailAction requests a status for
 * mailId and action. A successful response with content is tagged with mailIdentity and passed to
 * ContactStatusManager.updateContactStatus. Every collector runs in lifecycleScope, so it stops
 * when the activity is destroyed.
 */
package com.britevik.suppliers.business.mail.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.britevik.suppliers.components.http.ComponentsRequestCenter
import com.britevik.suppliers.components.manager.ContactStatusManager
import com.britevik.suppliers.components.model.contact.ContactStatus
import com.britevik.suppliers.components.model.contact.ContactStatusRsp
import com.britevik.suppliers.widget_common.module.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * MailDetail 辅助工具类
 */
object MailDetailHelper {

    /**
     * 监听联系状态，当问题状态变化时调用回调
     */
    @JvmStatic
    fun MutableStateFlow<ContactStatus>.observeContactStatus(
        activity: ComponentActivity,
        mailIdentity: String,
        callback: (String) -> Unit
    ) {
        activity.lifecycleScope.launch {
            // A StateFlow replays its current value, so the callback fires once at start if that
            // value matches. A null problemContactStatus becomes "", so null followed by "" yields
            // one callback.
            ProblemStatusFlow(MailIdentityStatusFlow(this@observeContactStatus, mailIdentity))
                .distinctUntilChanged()
                .collect { status -> callback(status) }
        }
    }

    /**
     * 从列表中查找联系状态
     */
    @JvmStatic
    fun loadContactStatus(
        mailIdentity: String,
        activity: ComponentActivity
    ): MutableStateFlow<ContactStatus> {
        // Gives the StateFlow a value before the list yields a match.
        val statusFlow = MutableStateFlow(ContactStatus.defaultStatue(mailIdentity))
        activity.lifecycleScope.launch {
            MailIdentityListFilterFlow(ContactStatusManager.getContactStatusFlow(), mailIdentity)
                .distinctUntilChanged()
                .collect { status -> statusFlow.setStatusValue(status) }
        }
        // Returned at once, before the launched collector has delivered anything.
        return statusFlow
    }

    /**
     * 发送邮件操作并更新状态
     */
    @JvmStatic
    fun sendMailAction(
        mailIdentity: String,
        mailId: String,
        action: String,
        activity: ComponentActivity
    ) {
        activity.lifecycleScope.launch {
            // Failed responses and responses without content are ignored.
            ComponentsRequestCenter.getContactStatus(mailId, action, "").collect { data ->
                data.storeMailIdentity(mailIdentity)
            }
        }
    }

    // 私有辅助方法
    private fun MutableStateFlow<ContactStatus>.setStatusValue(status: ContactStatus?) {
        // A null (no match in the list) keeps the previous value instead of resetting it.
        status?.let { value = it }
    }

    private fun ContactStatusRsp.storeMailIdentity(mailIdentity: String) {
        if (isSuccess() && content != null) {
            content?.let {
                // The filters here match on mailIdentity, so the stored entry carries the caller's
                // identity.
                it.mailIdentity = mailIdentity
                ContactStatusManager.updateContactStatus(it)
            }
        }
    }

    // ========== Flow 类 ==========

    /**
     * 问题状态 Flow 收集器
     */
    private class ProblemStatusFlow constructor(
        private val source: Flow<ContactStatus>
    ) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect { status ->
                collector.emit(status.problemContactStatus ?: "")
            }
        }
    }

    /**
     * ID 过滤 Flow 收集器
     */
    private class MailIdentityStatusFlow constructor(
        private val source: Flow<ContactStatus>,
        private val mailIdentity: String
    ) : Flow<ContactStatus> {
        override suspend fun collect(collector: FlowCollector<ContactStatus>) {
            source.collect {
                // Non-matching values are dropped and nothing is emitted for them.
                if (it.mailIdentity == mailIdentity) {
                    collector.emit(it)
                }
            }
        }
    }

    /**
     * 从列表中过滤特定 ID 的状态
     */
    private class MailIdentityListFilterFlow constructor(
        private val source: Flow<List<ContactStatus>>,
        private val mailIdentity: String,
    ) : Flow<ContactStatus?> {
        override suspend fun collect(collector: FlowCollector<ContactStatus?>) {
            source.collect {
                // find returns the first match, so later duplicates are ignored; no match emits
                // null.
                val status = it.find { status -> status.mailIdentity == mailIdentity }
                collector.emit(status)
            }
        }
    }
}
