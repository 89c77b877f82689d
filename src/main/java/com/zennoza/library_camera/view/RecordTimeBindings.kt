/*
 * Formats a count of seconds as a one-minute recording clock.
 */
package com.zennoza.library_camera.view

import android.widget.TextView
import androidx.databinding.BindingAdapter

object RecordTimeBindings {
    @JvmStatic
    @BindingAdapter("recordTime")
    fun setRecordTime(textView: TextView, time: Int) {
        val fractionStr: String
        // 7 gives 0:07; 60 or more always shows 1:00.
        if(time < 60){
            fractionStr = "0:" + String.format("%02d", time)
        }else{
            fractionStr = "1:00"
        }
        textView.text = fractionStr
    }
}
