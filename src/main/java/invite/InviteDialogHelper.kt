/*
 * Shows the meeting invite sheet by passing the invite data and the temp flag to a new
 * MeetingInviteFragment as arguments, then showing it on the given fragment manager.
 */
package invite

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.britevik.suppliers.livemeeting.invite.MeetingInviteFragment
import com.britevik.suppliers.livemeeting.module.data.MeetingInviteData

/**
 * 弹出会议邀请弹窗
 */
object InviteDialogHelper {

    /** temp 为 true 时分享文案不带房间号 */
    @JvmStatic
    @JvmOverloads
    fun showInviteDialog(data: MeetingInviteData, fragmentManager: FragmentManager, temp: Boolean = true) {
        val fragment = MeetingInviteFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("meetingInviteData", data)
            putBoolean("temp", temp)
        }
        // Each call builds and shows a new fragment under this same tag.
        fragment.show(fragmentManager, "MeetingInviteFragment")
    }
}
