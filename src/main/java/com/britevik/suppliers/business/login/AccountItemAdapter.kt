/*
 * Shows saved login accounts in a list, with each row's logo and a masked login name, and keeps
 * that account list in MMKV-backed storage as Moshi JSON. The companion parses the JSON into
 * cachedAccounts on first use. Each later lookup or change works on that same in-memory list.
 * Every save or logo update writes the whole list back to accountListJson.
 */
package com.britevik.suppliers.business.login

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.widget_common.manager.MmkvObjectDelegate
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

class AccountItemAdapter(datas: List<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.yc, datas) {

    override fun convert(helper: BaseViewHolder, item: Account) {
        val mLogoIv = helper.getView<ImageView>(R.id.Ev)
        val mAccountTv = helper.getView<TextView>(R.id.ss0)
        ImageLoader2.loadImageUrl(item.logoUrl, mLogoIv)
        // A null login name is masked as an empty string, so the row shows "****".
        mAccountTv.text = maskLoginName(item.loginName ?: "")
    }

    private fun maskLoginName(loginName: String): String {
        return if (WidgetUtils.isValidEmail(loginName)) {
            val index = loginName.indexOf('@')
            var start = loginName.substring(0, index)
            val end = loginName.substring(start.length)
            start = when {
                start.length == 1 -> {
                    start.substring(0, 1)
                }
                start.length == 2 -> {
                    start.substring(0, 1) + "*"
                }
                start.length == 3 -> {
                    start.substring(0, 1) + "**"
                }
                start.length in 4..6 -> {
                    start.substring(0, 1) + "***"
                }
                start.length > 6 -> {
                    start.substring(0, 3) + "***"
                }
                else -> {
                    // Only an empty part before '@' reaches this branch, because every positive
                    // length is handled above.
                    start
                }
            }
            "$start$end"
        } else if (loginName.length <= 4) {
            "****$loginName"
        } else {
            "****${loginName.substring(loginName.length - 4)}"
        }
    }

    companion object {
        /**
         * Limit on stored accounts; adding an 11th account drops the oldest one.
         */
        const val MAX_SIZE = 10
        /** 持久化账号列表 */
        var accountListJson: String by MmkvObjectDelegate("login_accountList", "")

        /** 进程内账号列表缓存 */
        var cachedAccounts: MutableList<Account>? = null

        /**
         * 保存账号
         */
        fun saveAccount(account: Account) {
            // This is the cached list itself, so changes made here also change cachedAccounts.
            val list = getAccounts()
            val find = list.find { it.loginName == account.loginName }
            // A login name that is already stored only gets its logo refreshed and keeps its
            // position in the list.
            if (find != null) {
                find.logoUrl = account.logoUrl
                val type: ParameterizedType = Types.newParameterizedType(MutableList::class.java, Account::class.java)
                accountListJson = FMFHttpClientConvertHelper.toJsonWithMoshiByType(type, list)
                return
            }
            list.add(account)
            // Accounts are appended at the end, so index 0 holds the oldest one.
            if (list.size > MAX_SIZE) {
                list.removeAt(0)
            }
            val type: ParameterizedType = Types.newParameterizedType(MutableList::class.java, Account::class.java)
            accountListJson = FMFHttpClientConvertHelper.toJsonWithMoshiByType(type, list)
        }

        /**
         * 查找
         */
        fun findByLoginName(loginName: String): Account? {
            return getAccounts().find {
                it.loginName == loginName
            }
        }

        /**
         * 查找
         */
        fun findByCompanyAndOperator(companyId: String, operatorNo: String): Account? {
            return getAccounts().find {
                it.comId == companyId && it.operatorNo == operatorNo
            }
        }

        /**
         * If parsing returns null, a new empty list is returned and the cache stays null, so the
         * next call parses accountListJson again.
         */
        fun getAccounts(): MutableList<Account> {
            if (cachedAccounts == null) {
                val accounts = FMFHttpClientConvertHelper.parseList(accountListJson, Account::class.java)
                cachedAccounts = accounts?.toMutableList()
            }
            return cachedAccounts ?: mutableListOf()
        }

        /**
         * 更新账号头像
         */
        fun updateAccountLogo(account: Account) {
            val list = getAccounts()
            // Matches on getDomainUserId rather than loginName; when nothing matches, the
            // unchanged list is still written back.
            list.find { it.getDomainUserId() == account.getDomainUserId() }?.let {
                it.logoUrl = account.logoUrl
            }
            val type: ParameterizedType = Types.newParameterizedType(MutableList::class.java, Account::class.java)
            accountListJson = FMFHttpClientConvertHelper.toJsonWithMoshiByType(type, list)
        }
    }
}
