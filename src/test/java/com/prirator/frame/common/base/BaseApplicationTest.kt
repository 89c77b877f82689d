/*
 * Builds two plain activities with Robolectric and checks ActivityStackManager against their
 * lifecycle. The later one created must be the top; once it passes through pause, stop and
 * destroy, the earlier one must be the top again and the destroyed one must be gone from the
 * stack.
 */
package com.prirator.frame.common.base

import android.app.Activity
import com.prirator.frame.common.manager.ActivityStackManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The application base tracks every activity in ActivityStackManager from create to destroy. */
@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {
    @Test fun activitiesAreTrackedFromCreateToDestroy() {
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(second.get(), ActivityStackManager.getTopActivity())
        second.pause().stop().destroy()
        assertSame(first.get(), ActivityStackManager.getTopActivity())
        assertFalse(ActivityStackManager.getActivityStack().contains(second.get()))
    }
}
