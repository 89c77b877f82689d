/*
 * Plays audio through the video player's controls, showing a fixed cover image in the texture
 * container in place of video frames. After init adds the cover, a posted callback snapshots that
 * image into a bitmap and sets it as the container's background. The voice button is always shown
 * while the UI is in a "show" state, with its icon following voiceEnable.
 */
package com.britevik.future.player

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.drawToBitmap

class AudioPlayer : FMFVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.audio_player
    }

    override fun updateVoiceButton() {
        voiceBtn?.visibility = VISIBLE
        voiceBtn?.setImageResource(if (voiceEnable) R.drawable.ic_voice_on else R.drawable.ic_voice_off)
    }

    override fun init(context: Context?) {
        super.init(context)
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.audio_player_cover)
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        mTextureViewContainer.addView(imageView)
        // Posted so the snapshot runs after the image view has been laid out; drawToBitmap throws
        // for a view that has not been laid out yet.
        imageView.post {
            setBackgroundFromView(this, imageView)
        }

    }

    override fun addTextureView() {
        super.addTextureView()
    }


    companion object {
        private fun setBackgroundFromView(player: AudioPlayer, view: ImageView) {
            // The bitmap has the image view's laid-out size and the centred, unscaled cover, and
            // becomes the container's background drawable.
            player.mTextureViewContainer.background = BitmapDrawable(view.drawToBitmap())
        }
    }
}
