/*
 * On invoke, forwards the stored user to the optional callback only while the owner is active;
 * user must then be non-null.
 */
package com.britevik.suppliers.business.home

import callback.ValueProvider
import com.britevik.suppliers.widget_common.module.user.User

class UserProfileNotifier(
    private val isActive: ValueProvider<Boolean>,
    private val callback: ((User) -> Unit)?,
    private val user: User?
) {
    operator fun invoke() {
        if (!isActive()) return

        callback?.invoke(user as User)
    }
}
