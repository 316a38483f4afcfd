/*
 * Tests WeChatRedeemDialog as shown from MainActivity's redeem button. One test checks the
 * dialog's window width and its rounded background's radius and color. Another taps redeem with no
 * WeChat package installed and expects the dialog gone, an insert into external MediaStore images
 * and the not-installed toast. The last installs a launchable "com.tencent.mm" and expects its
 * launcher activity started with the scanner-shortcut extra set to true.
 */
package com.torvinor.remember.adskip

import android.graphics.drawable.GradientDrawable
import android.provider.MediaStore
import android.view.View

import com.torvinor.remember.MainActivity
import com.torvinor.remember.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeChatRedeemDialogTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun showDialog(): WeChatRedeemDialog {
        activity.findViewById<View>(R.id.btn_wechat_redeem).performClick()
        // The looper must run so the show transaction is committed before the tag lookup.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("WeChatRedeemDialog") as WeChatRedeemDialog
    }

    @Test
    fun showsRoundedDialog300dpWide() {
        val dialog = showDialog()
        // Expects a window width of exactly 300 pixels in the test environment.
        assertEquals(300, dialog.dialog!!.window!!.attributes.width)
        val background = dialog.mContentView.findViewById<View>(R.id._parent).background as GradientDrawable
        assertEquals(16f, background.cornerRadius)
        assertEquals(activity.getColor(R.color.pmmrBackground), background.color!!.defaultColor)
    }

    @Test
    fun redeemWithoutWeChatSavesImageAndSaysNotInstalled() {
        val dialog = showDialog()
        dialog.mContentView.findViewById<View>(R.id.btn_redeem).performClick()
        // Runs posted work so the dismissal and the toast have happened before the asserts.
        ShadowLooper.idleMainLooper()

        assertNull(activity.supportFragmentManager.findFragmentByTag("WeChatRedeemDialog"))
        val inserts = shadowOf(activity.contentResolver).insertStatements
        assertTrue(inserts.any { it.uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) })
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun redeemOpensWeChatScanner() {
        // The package gets a null label and a launcher activity, whose component the redeem tap
        // must start.
        val launcher = installApp("com.tencent.mm", null, true)

        showDialog().mContentView.findViewById<View>(R.id.btn_redeem).performClick()

        // The start is read from the application's shadow, not the activity's.
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(launcher, intent.component)
        assertTrue(intent.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false))
    }
}
