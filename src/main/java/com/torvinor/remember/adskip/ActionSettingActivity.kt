/*
 * Shows the label and package name of the installed app whose package name arrives in the intent
 * extra "packageName".
 */
package com.torvinor.remember.adskip

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torvinor.remember.R

/**
 * Opens for the app named by the extra "packageName" and shows its label and package name.
 */
class ActionSettingActivity : AppCompatActivity(R.layout.activity_action_setting) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra throws here, so callers must always put "packageName".
        val packageName = intent.getStringExtra("packageName")!!
        // PackageManager throws NameNotFoundException when the package is not installed.
        val appInfo = packageManager.getApplicationInfo(packageName, 0)
        findViewById<TextView>(R.id.tv_app_label).text = appInfo.loadLabel(packageManager)
        findViewById<TextView>(R.id.tv_package_name).text = packageName
    }
}
