/*
 * Holds one app-wide live support status (not shown, waiting or showing) in a state flow and lets
 * screens react to it. The turnTo methods set the status directly, checkAndTurnToShowing moves
 * WAIT to SHOWING only when the cached service is available, and collectShowStatus ties a
 * collector to an activity.
 */
package cn.pelmelix.model

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.prirator.tm.TakePhotoFailReason

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

object LiveSupportStatusManager {
    /**
     * Starts at NOT_SHOW; a StateFlow ignores a value equal to the current one, so repeating a
     * turnTo call does not notify collectors again.
     */
    private var _liveSupportStatusFlow = MutableStateFlow(LiveSupportStatus.NOT_SHOW)

    // 对外暴露的状态流
    var liveSupportStatusFlow: StateFlow<LiveSupportStatus> = _liveSupportStatusFlow

    fun turnToNotShowing() {
        _liveSupportStatusFlow.value = LiveSupportStatus.NOT_SHOW
    }

    fun turnToShowing() {
        _liveSupportStatusFlow.value = LiveSupportStatus.SHOWING
    }

    fun turnToWait() {
        _liveSupportStatusFlow.value = LiveSupportStatus.WAIT
    }

    /**
     * 检查等待状态并在条件满足时切换到显示状态
     */
    fun checkAndTurnToShowing() {
        // For example, WAIT with the service unavailable stays WAIT, so this must be called again
        // once availability changes.
        if (liveSupportStatusFlow.value == LiveSupportStatus.WAIT && TMMessageCacheData.getInstance().serviceAvailable) {
            turnToShowing()
        }
    }

    /**
     * 收集状态流并处理显示逻辑
     */
    fun collectShowStatus(activity: FragmentActivity, onShowing:()->Unit, onNotShowing:()->Unit){
        // Each call starts a new collector that runs until the activity's lifecycle scope is
        // cancelled, and it gets the current status at once.
        activity.lifecycleScope.launch {
            liveSupportStatusFlow.collect { status ->
                // 检查页面状态并更新UI
                if (status == LiveSupportStatus.SHOWING && TakePhotoFailReason.canShowLiveSupport()) {
                    onShowing()
                } else {
                    onNotShowing()
                }
            }
        }
    }
}
