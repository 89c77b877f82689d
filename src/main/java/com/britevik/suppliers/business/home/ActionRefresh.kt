/*
 * Invokes the refresh-complete callback only when the validity check passes.
 */
package com.britevik.suppliers.business.home


fun actionRefresh(isValid: Function0<Boolean>, callback: HomeRefreshManager.RefreshCallback) {
    if (isValid.invoke()) {
        callback.refreshComplete.invoke()
    }
}
