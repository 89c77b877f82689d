/*
 * Raises a progress bar by 15 divided by the number of product names every 100 ms until it reaches
 * the end of the current step's 20-point band.
 */
package com.britevik.suppliers.business.mx

import android.widget.ProgressBar

import kotlinx.coroutines.delay

internal suspend fun progressAnimationCoroutine(
    animatingStep: Int,
    progressBar: ProgressBar,
    productNames: List<Any>
) {
    // Step 2 targets 59; with three names the bar goes 40, 45, 50, 55, then clamps to 59.
    val maxStepReachedAt = (animatingStep + 1) * 20 - 1
    var progress = progressBar.progress.toFloat()
    if (progressBar.progress >= maxStepReachedAt) return
    delay(100L)
    while (true) {
        // A float accumulator keeps fractional increments the integer bar would drop. An empty
        // list makes the increment infinite, so the bar jumps straight to the target.
        if (progress + 15f / productNames.size < maxStepReachedAt) {
            progress += 15f / productNames.size
            progressBar.progress = progress.toInt()
        } else {
            progressBar.progress = maxStepReachedAt
        }
        if (progressBar.progress >= maxStepReachedAt) break
        delay(100)
    }
}
