/*
 * Tests AppsSettingActivity under Robolectric. installApp puts fake packages into the shadow
 * package manager, and only those given a launcher activity are expected in the list. Each test
 * starts the activity through startLoaded, which waits until the loading bar is gone before
 * reading the list. The first test then drives the search box, a row tap that hands the package
 * name to ActionSettingActivity, and the back button. The other two check the status bar icon flag
 * in light and night mode and the content padding that matches getStatusBarHeight.
 */
package com.torvinor.remember.adskip

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.text.SpannableString
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import app.adskip.service.AppInfo

import com.torvinor.remember.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

import unnamed.getStatusBarHeight

/** Installs a package for a test, with a launcher activity when launchable; returns that activity. */
fun installApp(packageName: String, label: CharSequence?, launchable: Boolean): ComponentName {
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.installPackage(PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            // The label is stored as nonLocalizedLabel, so a plain or spannable label both load as
            // the app's name.
            nonLocalizedLabel = label
        }
    })
    // The activity class name is the package name plus ".Main", for example
    // "com.example.calendar.Main".
    val component = ComponentName(packageName, "$packageName.Main")
    // A package without this launcher filter is installed but is expected not to be listed.
    if (launchable) {
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
    return component
}

@RunWith(RobolectricTestRunner::class)
class AppsSettingActivityTest {

    private fun startLoaded(): AppsSettingActivity {
        val activity = Robolectric.buildActivity(AppsSettingActivity::class.java).setup().get()
        val loadingBar = activity.findViewById<View>(R.id.list_loading_pb)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, sleeping 10 ms and then running the main looper so that
        // loading work posted to it can finish.
        while (loadingBar.visibility != View.GONE && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(View.GONE, loadingBar.visibility)
        return activity
    }

    /**
     * A set is compared, so row order and duplicate names do not matter.
     */
    private fun listedNames(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as AppInfo).name }.toSet()

    @Test
    fun listsLaunchableAppsFiltersAndOpensTappedApp() {
        installApp("com.example.calendar", "Calendar", true)
        installApp("com.example.camera", SpannableString("Camera"), true)
        installApp("com.example.hidden", "Hidden", false)
        val activity = startLoaded()
        val list = activity.findViewById<ListView>(R.id.app_list)
        // The hidden, non-launchable package is left out, and the test app's own package is
        // expected under its package name.
        val all = setOf("Calendar", "Camera", "com.torvinor.remember")
        assertEquals(all, listedNames(list))

        val search = activity.findViewById<EditText>(R.id.etSearch)
        // Search ignores case: "CAL" keeps Calendar and drops Camera.
        search.setText("CAL")
        assertEquals(setOf("Calendar"), listedNames(list))

        // Position 0 is Calendar, the only row left after filtering.
        list.performItemClick(null, 0, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ActionSettingActivity::class.java.name, intent.component!!.className)
        assertEquals("com.example.calendar", intent.getStringExtra("packageName"))
        // The captured intent is replayed to check what the detail screen shows.
        val action = Robolectric.buildActivity(ActionSettingActivity::class.java, intent).setup().get()
        assertEquals("Calendar", action.findViewById<TextView>(R.id.tv_app_label).text.toString())
        assertEquals("com.example.calendar", action.findViewById<TextView>(R.id.tv_package_name).text.toString())

        // A search of only spaces shows the full list again.
        search.setText("  ")
        assertEquals(all, listedNames(list))

        activity.findViewById<View>(R.id.iv_top_back).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * True when the window asks for dark status bar icons.
     */
    private fun lightStatusBar(activity: AppsSettingActivity) =
        activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0

    @Test
    fun lightModeGivesDarkStatusBarIconsAndPadsContent() {
        val activity = startLoaded()
        assertTrue(lightStatusBar(activity))
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        assertEquals(getStatusBarHeight(activity), content.paddingTop)
        assertTrue(content.paddingTop > 0)
    }

    /**
     * The night qualifier switches the resources to dark mode, where dark icons must not be
     * requested.
     */
    @Test
    @Config(qualifiers = "night")
    fun darkModeGivesLightStatusBarIcons() {
        assertFalse(lightStatusBar(startLoaded()))
    }
}
