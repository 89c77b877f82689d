/*
 * Lists the user's linked social accounts and lets them add Facebook or LinkedIn accounts. On
 * creation it fetches the bind config, adds a header row to the shared accounts list, attaches the
 * adapter and loads the first page. The adapter is also given loadMore as a callback for fetching
 * further pages. Both add paths end in checkBindAccount, which asks the server about the account
 * and, if it is free or the user confirms in a dialog, calls bindAccount; a successful bind
 * reloads the list from page one. The accounts list is changed in place and then announced to the
 * adapter with notifyDataSetChanged.
 */
package com.britevik.suppliers.business.sns.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.social.login.FacebookLogin
import com.britevik.social.login.SocialLoginManager
import com.britevik.social.model.login.LoginPlatform
import com.britevik.social.model.login.SocialLogin
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.future.LoadingDialogHelper
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.account.AccountListHeader
import com.britevik.suppliers.module.sns.account.BaseAccountItem
import com.britevik.suppliers.module.sns.account.EmptyItem
import com.britevik.suppliers.module.sns.account.LoadingItem
import com.britevik.suppliers.module.sns.account.SNSBindConfig
import com.britevik.suppliers.module.sns.account.UnbindRequest
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.router.Router
import com.britevik.suppliers.widget_common.module.isSuccess
import app.tracking2.SnsEvents
import social.login.SocialLoginListener
import listener.DialogButtonListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.textColor

/**
 * 管理连接账号页面（Facebook、LinkedIn等）
 */
class ManageAccountActivity : BaseCompatActivity() {

    /**
     * Holds the help page address that the FAQ text opens in initView.
     */
    companion object {
        const val HELP_URL = "https://help.example/help/guide/SNSMarketing/15645.htm"
    }

    /**
     * Server-supplied binding settings; null until loadBindConfig receives content, and kept at
     * its last value if a response carries none. It supplies the LinkedIn auth URL and is passed
     * to every header row.
     */
    private var bindConfig: SNSBindConfig? = null
    /**
     * Guard so only one loadMore request runs at a time; it is set before the request and cleared
     * after the result is applied.
     */
    private var loading = false
    private val ivBack: ImageView by lazy { findViewById(R.id.Ab) }
    private val tvTitle: TextView by lazy { findViewById(R.id.Kb) }
    private val tvFaq: TextView by lazy { findViewById(R.id.Qb) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.o50) }

    /**
     * Row list the adapter reads by reference, so every change must be followed by a notify call.
     * After a load it holds the header first, then account rows, then either one EmptyItem or an
     * optional trailing LoadingItem.
     */
    private val accounts = mutableListOf<BaseAccountItem>()

    /**
     * Built at construction with the lifecycle scope and callbacks for adding a Facebook account,
     * adding a LinkedIn account and fetching more rows. It is not attached to the RecyclerView
     * until the bind config response arrives.
     */
    private val adapter: AccountListAdapter = AccountListAdapter(
        lifecycleScope,
        accounts,
        {
            addFacebookAccount()
        },
        {
            addLinkedInAccount()
        },
        this::loadMore
    )

    /**
     * Last page requested, counted from 1; loadAccountList resets it and loadMore advances it.
     */
    private var page = 1

    /**
     * Opens the LinkedIn authorization URL in the in-app web page and reads back a "token" extra;
     * a non-OK result or a missing intent yields null. It is registered as a field initializer
     * because registerForActivityResult must be called before the activity is started.
     */
    private var linkedInLauncher: ActivityResultLauncher<String> = registerForActivityResult(object : ActivityResultContract<String, String?>() {
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            return if (intent != null && resultCode == Activity.RESULT_OK) {
                intent.getStringExtra("token")
            } else {
                null
            }
        }

        override fun createIntent(context: Context, input: String): Intent {
            return Router.getInstance().buildIntent(context, IntentHelper.buildWebPageRequest(input))
        }

    }) {
        // Both null and empty tokens count as failure; otherwise the token is checked with an
        // empty account id and provider "4".
        if (it.isNullOrEmpty()) { // 错误处理
            SnsEvents.logError("sns_login_failed", "LINKEDIN", "LinkedIn授权失败 token为空")
            ToastUtils.showShortResource(this, R.string.Gb0)
        } else {
            checkBindAccount("", it, "4")
        }
    }

    /**
     * Logs out of any current social session first, so the login below starts without an existing
     * session and uses the page permissions set next.
     */
    private fun addFacebookAccount() {
        SocialLoginManager.logOut()
        FacebookLogin
            .setPermissions(
                listOf(
                    "email", "public_profile", "user_friends",
                    "pages_show_list", "pages_manage_engagement", "pages_manage_posts"
                )
            )
        SocialLoginManager.login(this, LoginPlatform.FACEBOOK, object : SocialLoginListener {
            override fun onLoginSuccess(socialLogin: SocialLogin) {
                Logger2.error("success", socialLogin.toString())
                // The token comes from the Facebook SDK's current AccessToken rather than from
                // socialLogin. A missing id or token becomes an empty string and is still sent to
                // the check.
                val accessToken: AccessToken? = AccessToken.Companion.getCurrentAccessToken()
                val accountId = socialLogin.id ?: ""
                val accountToken = accessToken?.token ?: ""
                // check and bind
                checkBindAccount(accountId, accountToken, "1")
            }

            override fun onLoginError(platform: LoginPlatform, error: String) {
                SnsEvents.logError("sns_login_failed", platform.name, "Facebook登录失败 | error=$error")
                ToastUtils.showShortResource(this@ManageAccountActivity, R.string.Gb0)
            }

            override fun onLoginCancel(platform: LoginPlatform) {
                ToastUtils.showShortResource(this@ManageAccountActivity, R.string.qr)
            }

        })
    }

    /**
     * With no config loaded, the launcher gets an empty URL.
     */
    private fun addLinkedInAccount() {
        val url = bindConfig?.linkInAuthUrl ?: ""
        linkedInLauncher.launch(url)
    }

    /**
     * First step of binding: it shows the loading dialog, asks the server for the account's bind
     * status under the given provider code, then either binds directly or asks for confirmation.
     * For example, content.bind == false goes straight to bindAccount. Both bind == true and null
     * content show the dialog, and only the button with index 1 proceeds.
     */
    private fun checkBindAccount(accountId: String, accountToken: String, provider: String) {
        LoadingDialogHelper.show(
            getString(R.string.aD),
            this@ManageAccountActivity
        )
        lifecycleScope.launch {
            RequestCenter.checkBindStatus(UnbindRequest(provider, accountId, accountToken))
                .flowOn(Dispatchers.IO)
                .collect {
                    // Dismissed on every emission, success or failure, before any dialog or toast
                    // is shown.
                    LoadingDialogHelper.dismiss()
                    // check and next step
                    if (it.isSuccess()) {
                        if (it.content?.bind == false) { // 未绑定
                            bindAccount(accountId, accountToken, provider)
                        } else { // 已绑定
                            FutureCommonDialog.Builder(this@ManageAccountActivity)
                                .setTitle(getString(R.string.I6))
                                .setMessage(
                                    if (it.content?.alreadyBindAccount() == true) {
                                        getString(R.string.vk, it.content?.bindName, it.content?.bindName)
                                    } else {
                                        getString(R.string.wk, it.content?.bindName, it.content?.bindName)
                                    }
                                )
                                .setButtons(
                                    getString(R.string.Ag),
                                    getString(R.string.uO),
                                    object : DialogButtonListener {
                                        override fun onButtonClick(dialog: FutureBaseDialog<*>?, view: View?, which: Int) {
                                            dialog?.dismiss()
                                            if (which == 1) {
                                                bindAccount(accountId, accountToken, provider)
                                            }
                                        }
                                    })
                                .show()
                        }
                    } else {
                        // Response code "98" gets a fixed string-resource toast; other failures
                        // show the server's err text.
                        if (isTokenExpired(it)) {
                            SnsEvents.logError("sns_check_bind", it.code, "账号已绑定 | platform=$provider id=${accountId}")
                            ToastUtils.showShort(this@ManageAccountActivity, getString(R.string.U3))
                        } else {
                            SnsEvents.logError("sns_check_bind", it.code, it.err + " | platform=$provider id=${accountId}")
                            ToastUtils.showShort(this@ManageAccountActivity, it.err)
                        }
                    }
                }
        }
    }

    /**
     * Sends the bind request; on success it shows a toast and reloads the list from page 1 so the
     * new account appears.
     */
    private fun bindAccount(accountId: String, accountToken: String, provider: String) {
        LoadingDialogHelper.show(getString(R.string.aD))
        lifecycleScope.launch {
            RequestCenter.bindAccount(UnbindRequest(provider, accountId, accountToken))
                .flowOn(Dispatchers.IO)
                .collect {
                    // Switches to Main explicitly before touching dialogs, toasts and the list.
                    withContext(Dispatchers.Main) {
                        LoadingDialogHelper.dismiss()
                        if (it.isSuccess()) {
                            ToastUtils.showShortResource(this@ManageAccountActivity, R.string.Hb0)
                            loadAccountList()
                        } else {
                            if (isTokenExpired(it)) {
                                SnsEvents.logError("sns_bind_account", it.code, "账号已绑定 | platform=$provider id=${accountId}")
                                ToastUtils.showShort(this@ManageAccountActivity, getString(R.string.U3))
                            } else {
                                SnsEvents.logError("sns_bind_account", it.code, it.err + " | platform=$provider id=${accountId}")
                                ToastUtils.showShortResource(this@ManageAccountActivity, R.string.Gb0)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Runs once from initView. The header is added and the adapter and layout manager are attached
     * only when the config response arrives, even if it carries no content, so the list stays
     * empty until then.
     */
    private fun loadBindConfig() {
        LoadingDialogHelper.show(getString(R.string.aD))
        lifecycleScope.launch {
            RequestCenter.getBindConfig()
                .flowOn(Dispatchers.IO)
                .collect {
                    LoadingDialogHelper.dismiss()
                    it.content?.let { config ->
                        bindConfig = config
                    }
                    accounts.add(AccountListHeader(bindConfig))
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = LinearLayoutManager(this@ManageAccountActivity)
                    loadAccountList()
                }
        }
    }

    /**
     * Rebuilds the whole list from page 1 with a page size of 10: the header, then rows or one
     * EmptyItem. A page of exactly 10 rows appends a LoadingItem to mark that more may exist. For
     * example, 7 rows gives no LoadingItem and no further paging row.
     */
    private fun loadAccountList() {
        LoadingDialogHelper.show(getString(R.string.aD))
        page = 1
        lifecycleScope.launch {
            RequestCenter.getSnsAccountList(page.toString(), "10")
                .flowOn(Dispatchers.IO)
                .collect {
                    LoadingDialogHelper.dismiss()
                    accounts.clear()
                    accounts.add(AccountListHeader(bindConfig))
                    if (it.content?.data.isNullOrEmpty()) {
                        accounts.add(EmptyItem())
                    } else {
                        it.content?.data?.let { it1 -> accounts.addAll(it1) }
                        if (it.content!!.data!!.size == 10) { // max pagesize
                            accounts.add(LoadingItem())
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
        }
    }

    /**
     * Appends the next page. It treats the last row as the LoadingItem and removes it before
     * adding new rows, re-adding a LoadingItem only when the page is full. For example, after a
     * full first page, page 2 returning 4 rows leaves the header plus 14 rows and no loading row;
     * an empty page just removes the loading row.
     */
    private fun loadMore() {
        if (loading) return
        loading = true
        lifecycleScope.launch {
            page++
            RequestCenter.getSnsAccountList(page.toString(), "10")
                .flowOn(Dispatchers.IO)
                .collect {
                    if (accounts.isNotEmpty()) {
                        accounts.removeAt(accounts.size - 1)
                    }
                    if (!it.content?.data.isNullOrEmpty()) {
                        it.content?.data?.let { it1 -> accounts.addAll(it1) }
                        if (it.content!!.data!!.size == 10) { // max pagesize
                            accounts.add(LoadingItem())
                        }
                    }
                    adapter.notifyDataSetChanged()
                    loading = false
                }
        }
    }

    /**
     * Treats response code "98" as its own failure case in checkBindAccount and bindAccount.
     */
    private fun isTokenExpired(res: BaseResponse): Boolean {
        return res.code == "98"
    }

    /**
     * Forwards activity results to SocialLoginManager so the social login flow started in
     * addFacebookAccount can receive them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SocialLoginManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.k2)
        initView()
    }

    /**
     * Sets up the title, a back button that finishes the activity and the FAQ link to HELP_URL,
     * then starts loading the bind config, which drives the rest of the page.
     */
    private fun initView() {
        tvTitle.text = getString(R.string.wb0)
        ivBack.setImageResource(R.drawable.yr)
        ivBack.setOnClickListener {
            finish()
        }
        tvFaq.visibility = View.VISIBLE
        tvFaq.textColor = ContextCompat.getColor(this, R.color.st)
        tvFaq.textSize = 16f
        tvFaq.setText(R.string.xb0)
        tvFaq.setOnClickListener {
            IntentHelper.openWebPageWithOptions(this@ManageAccountActivity, HELP_URL)
        }
        loadBindConfig()
    }
}
