/*
 * Runs one process-wide countdown whose state lives in the companion. start saves the callbacks
 * and builds a fresh timer, cancelling any earlier one, but counting only begins when resume calls
 * start on it. isFinish turns false on the first tick and true again on finish or cancel.
 */
package com.britevik.suppliers.widget_common.util

import android.os.CountDownTimer

class CountDownManager private constructor() {

    companion object {

        private var countDownTimer: CountDownTimer? = null
        private var finishCall: () -> Unit = {}
        private var tickCall: ((Long) -> Unit) = {}
        private var isFinish = true

        private var totalTime: Long = 0L
        private var intervalTime = 0L


        fun isFinished(): Boolean {
            return isFinish
        }

        fun start(total: Long = 60000L, each: Long = 1000L, finish: () -> Unit, tick: (Long) -> Unit) {
            finishCall = finish
            tickCall = tick
            totalTime = total
            intervalTime = each
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(totalTime, intervalTime) {
                override fun onTick(millisUntilFinished: Long) {
                    isFinish = false
                    tick.invoke(millisUntilFinished)
                }

                override fun onFinish() {
                    finish.invoke()
                    isFinish = true
                }
            }

        }

        /**
         * Only the stored callbacks are cleared and the timer object is kept, so a later resume
         * restarts it with no finish callback to fire.
         */
        fun cancel() {
            countDownTimer?.cancel()
            isFinish = true
            finishCall = {}
            tickCall = {}
        }

        /**
         * A countdown still mid-run fires its stored finish callback first, then the timer
         * restarts from its full total, e.g. 60000 ms ticking every 1000 ms.
         */
        fun resume() {
            if (!isFinish) {
                finishCall.invoke()
            }
            countDownTimer?.cancel()
            countDownTimer?.start()
        }
    }


}
