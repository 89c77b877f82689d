/*
 * Tests SocialShareHelper sharing a link to QQ. It initializes SocialManager with a QQ app id and
 * TencentProvider, and installs the QQ package in Robolectric's package manager. It then checks
 * that the outcome of the share shows up as a toast.
 */
package com.britevik.social

import android.content.pm.PackageInfo
import androidx.appcompat.app.AppCompatActivity
import app.social.impl.TencentProvider
import com.britevik.social.model.share.SharePlatform
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import social.SocialConfig
import social.SocialManager

/** A link shared to QQ goes to the QQ SDK, and the SDK's answer comes back to the user as the share's end. */
@RunWith(RobolectricTestRunner::class)
class SocialShareHelperTest {
    @Test fun qqShareReachesTheSdkAndItsAnswerIsShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SocialManager.initialize(activity.application, SocialConfig.Builder().withQqAppId("1").addCallback(TencentProvider()).build())
        // Registers the QQ package, so package-manager checks for it find it installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        SocialShareHelper.share(activity, SharePlatform.QQ, "http://localhost/page", "", "A page")
        // Runs queued main-thread work so the SDK's answer and the toast it leads to are in place
        // before the toast is read.
        ShadowLooper.idleMainLooper()
        // The expected text is a string resource of the social module, compared with the latest
        // toast.
        assertEquals(activity.getString(com.britevik.supplier.social.R.string.id), ShadowToast.getTextOfLatestToast())
    }
}
