/*
 * Reacts to share events by passing string resources to ToastUtils.showLongRes. Because the class
 * is open, subclasses may override any handler, including the empty success and error ones.
 */
package social.share

import android.content.Context
import app.common.ToastUtils
import app.share.ShareListener
import com.britevik.social.model.share.SharePlatform
import com.britevik.supplier.social.R

open class ShareToastCallback(val context: Context?) : ShareListener {

    override fun onPlatformClick(platform: SharePlatform?) {

        when(platform){
            // Both WeiXin platforms show the same message. Any other platform, or null, falls to
            // the else branch and shows nothing.
            SharePlatform.WeiXin,SharePlatform.WeiXinTimeLine-> ToastUtils.showLongRes(context, R.string.ee)
            SharePlatform.FaceBook-> ToastUtils.showLongRes(context, R.string.l2)
            else->{}
        }
    }

    override fun onCancel() {
        ToastUtils.showLongRes(context, R.string.id)
    }

    override fun onComplete() {
        ToastUtils.showLongRes(context, R.string.id)
    }

    override fun onShareStart(platform: SharePlatform?) {
        ToastUtils.showLongRes(context, R.string.rd)
    }

    override fun onShareSuccess(platform: SharePlatform?) {

    }
    override fun onShareError(platform: SharePlatform?) {

    }
}
