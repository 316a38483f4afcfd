/*
 * Shows the installed apps that have a launch intent, lets the user filter them by name, and opens
 * ActionSettingActivity for the tapped app's package. onCreate makes the window draw edge to edge
 * and sets the status bar icon shade. It then attaches the adapter and click listener, starts a
 * background thread that reads the package manager and posts the results back through the handler,
 * and adds the search listener. allApps keeps the full result, while filteredApps holds the rows
 * on screen and is what a tap's position indexes.
 */
package com.torvinor.remember.adskip

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar

import app.adskip.service.AppInfo

import com.torvinor.remember.R

import unnamed.getStatusBarHeight
import unnamed.isDarkMode

class AppsSettingActivity : AppCompatActivity(R.layout.activity_settings) {

    private val appListView: ListView by lazy {
        findViewById(R.id.app_list)
    }
    private val searchEdit: EditText by lazy {
        findViewById(R.id.etSearch)
    }
    private val loadingBar: ContentLoadingProgressBar by lazy {
        findViewById(R.id.list_loading_pb)
    }

    private var appAdapter: AppListAdapter? = null
    /**
     * Full list of launchable apps; it stays empty until the loading thread's post runs, so typing
     * before then filters nothing.
     */
    private var allApps: MutableList<AppInfo> = mutableListOf()
    /**
     * Rows currently shown; the click listener indexes it by position, so its order must match the
     * adapter's data.
     */
    private var filteredApps: MutableList<AppInfo> = mutableListOf()
    /**
     * A Handler created with no Looper uses the creating thread's Looper, which here is the main
     * thread because the activity is constructed there.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        val sdkInt = Build.VERSION.SDK_INT
        super.onCreate(savedInstanceState)
        setTitle(R.string.apps_setting)

        // Draw behind transparent status and navigation bars
        if (window != null) {
            // From API 23 the translucent flags are cleared so the transparent colours set below
            // show through; older versions fall back to translucent bars.
            if (sdkInt >= Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            // The layout flags let content extend under both bars, and LAYOUT_STABLE keeps the
            // insets the same when bars show or hide.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        // Light status bar icons in dark mode, dark icons otherwise
        if (isDarkMode()) {
            if (sdkInt >= Build.VERSION_CODES.M && window != null) {
                val decorView = window.decorView
                if (decorView != null) {
                    // Clearing the light-status-bar bit gives light icons; it is only touched from
                    // API 23, where the flag exists.
                    decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        } else {
            if (sdkInt >= Build.VERSION_CODES.M && window != null) {
                val decorView = window.decorView
                if (decorView != null) {
                    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }

        // The content is laid out under the status bar, so top padding equal to its height keeps
        // the first row visible.
        val content: FrameLayout = window.decorView.findViewById(android.R.id.content)
        content.setPadding(0, getStatusBarHeight(this), 0, 0)

        findViewById<View>(R.id.iv_top_back).setOnClickListener { onBackPressed() }

        filteredApps = mutableListOf()
        appAdapter = AppListAdapter(this)
        appListView.adapter = appAdapter
        appListView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val intent = Intent(this@AppsSettingActivity, ActionSettingActivity::class.java)
                // For example, if a search leaves two matches, tapping row 1 passes the second
                // match's package name.
                intent.putExtra("packageName", filteredApps[position].packageName)
                startActivity(intent)
            }

        // The scan runs on its own thread so the main thread is not held up while each app's icon
        // and label load.
        object : Thread() {
            override fun run() {
                super.run()
                val packageManager = applicationContext.packageManager
                val apps: MutableList<AppInfo> = mutableListOf()
                try {
                    val installedApplications = packageManager.getInstalledApplications(0)
                    for (app in installedApplications) {
                        // An app is kept only if it has a launch intent.
                        if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                            val icon = app.loadIcon(packageManager)
                            apps.add(AppInfo(icon, app.packageName, app.loadLabel(packageManager).toString()))
                        }
                    }
                } catch (e: Exception) {
                    // On an exception, the apps collected up to that point are still posted below.
                    e.printStackTrace()
                }
                // The lists, adapter and progress bar are updated through the handler, so these
                // changes run on the main thread, as the search box's filter does.
                handler.post {
                    allApps = apps
                    // filteredApps gets the same entries in the same order as the adapter, so tap
                    // positions line up.
                    filteredApps.addAll(apps)
                    appAdapter!!.data = apps
                    appAdapter!!.notifyDataSetChanged()
                    loadingBar.visibility = View.GONE
                }
            }
        }.start()

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text: String? = s.toString()
                filteredApps.clear()
                // Blank or whitespace-only text restores the full list; the trim drops every
                // character up to and including the space.
                if (text != null && text.trim { it <= ' ' }.isNotEmpty()) {
                    for (app in allApps) {
                        // Case-insensitive substring match, so "CAL" matches both "Calendar" and
                        // "Local".
                        if (app.name.toLowerCase().contains(text.toLowerCase())) {
                            filteredApps.add(app)
                        }
                    }
                } else {
                    filteredApps.addAll(allApps)
                }
                appAdapter!!.data = filteredApps
                appAdapter!!.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable) {}

        })
    }
}
