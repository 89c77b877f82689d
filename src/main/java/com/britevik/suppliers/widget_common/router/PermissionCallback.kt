package com.britevik.suppliers.widget_common.router

/***
 * 对于跳转前需要请求权限的处理者，可能需要重写权限请求结果的回调
 **/
abstract class PermissionCallback {
    /**
 * @property routerUri 本次路由跳转的路由地址
 * @property permissions 本次请求的权限列表
 */
    abstract fun onPermissionsDenied(routerUri: String?, permissions: Array<out String>)

    /**
     * No-op by default. Only onPermissionsDenied must be implemented.
     */
    open fun onPermissionsGranted(routerUri: String?) {

    }
}
