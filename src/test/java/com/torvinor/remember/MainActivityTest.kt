/*
 * Checks the launcher's wiring under Robolectric: a click on the apps button records a started
 * intent for AppsSettingActivity, and a click on the redeem button leaves a showing
 * WeChatRedeemDialog in the fragment manager under its tag.
 */
package com.torvinor.remember

import android.view.View

import com.torvinor.remember.adskip.AppsSettingActivity
import com.torvinor.remember.adskip.WeChatRedeemDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun buttonsOpenAppsListAndShowRedeemDialog() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.btn_apps_setting).performClick()
        // Robolectric records started intents rather than launching them, so the next one is read
        // back from the shadow.
        assertEquals(AppsSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.btn_wechat_redeem).performClick()
        // show() commits the fragment transaction on the main looper, which must run before the
        // tag lookup can find it.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("WeChatRedeemDialog") as WeChatRedeemDialog
        assertTrue(dialog.dialog!!.isShowing)
    }
}
