package com.britevik.suppliers.business.discovery.mediacourse.invitation

import com.britevik.suppliers.module.mediacourse.invitation.MyInvitationInfo

/**
 * My invitation code screen: one load of the code, the points and the invited users.
 */
interface MyInvitationContract {

    interface MyInvitationView {
        fun showProgress()

        fun showNetworkError()

        fun showInvitationInfo(myInvitationInfo: MyInvitationInfo)
    }
}
