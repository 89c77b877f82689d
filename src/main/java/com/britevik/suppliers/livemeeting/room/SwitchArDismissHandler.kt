/*
 * Success handler that dismisses the shared loading dialog and ignores the response.
 */
package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.ar.SwitchARRsp
import com.britevik.widget.dialog.LoadingDialog

object SwitchArDismissHandler : Function1<SwitchARRsp, Unit> {

    override fun invoke(rsp: SwitchARRsp) {
        LoadingDialog.getInstance().dismiss()
    }
}
