package account

import com.britevik.suppliers.widget_common.manager.ExpandListener

/**
 * What the account side asks of the app around a login (LoginUserInfoManager): the TM login and
 * logout, the cached configs and the home-screen widget. TmLoginHelper implements it.
 */
interface AccountService : ExpandListener {
    fun login(name: String, password: String)

    fun logout()

    fun clearConfigs()

    fun refreshAppWidget()

    fun stopRefreshing()
}
