/*
 * Splits the send-report screen into view and presenter. The view exposes its host activity and
 * widgets so the presenter can wire listeners and read state. The presenter owns the recipient
 * list and reports whether any report category checkbox is ticked.
 */
package com.britevik.suppliers.business.compass.report.send

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.britevik.suppliers.module.compass.AccountInfo
import com.britevik.suppliers.widget.flowlayout.FlowLayout

interface SendReportContract {
    interface View2 {
        val activity: Activity

        val backButton: ImageView
        val addButton: ImageView
        val titleView: TextView

        val checkBoxOne: CheckBox
        val checkBoxTwo: CheckBox
        val checkBoxThree: CheckBox
        val checkBoxFour: CheckBox
        val checkBoxFive: CheckBox
        val checkBoxSix: CheckBox

        val accountContainer: FlowLayout

        fun updateSubmitState()
    }

    interface Presenter {

        val accounts: ArrayList<AccountInfo>

        fun start()
        fun hasSelectedAccount(): Boolean
    }
}
