package app.permission

/**
 * Any of the three arguments may be null, so implementations must handle each case.
 */
interface UrlPermissionCheck {
    /**
     * @param url 需要检测的url
     * @param permissions 需要检测的权限
     * @param action 请求的动作
     * @return 是否有权限请求
     */
    fun check(url : String?, permissions : Array<String>?, action: String?) : Boolean
}
