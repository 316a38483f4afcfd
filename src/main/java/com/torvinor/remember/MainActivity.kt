/*
 * Wires the launcher screen's two buttons: one starts AppsSettingActivity, the other shows
 * WeChatRedeemDialog.
 */
package com.torvinor.remember

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torvinor.remember.adskip.AppsSettingActivity
import com.torvinor.remember.adskip.WeChatRedeemDialog

/**
 * Launcher: one button opens the apps list, the other shows the WeChat redeem dialog.
 */
class MainActivity : AppCompatActivity(R.layout.activity_main) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btn_apps_setting).setOnClickListener {
            startActivity(Intent(this, AppsSettingActivity::class.java))
        }
        findViewById<View>(R.id.btn_wechat_redeem).setOnClickListener {
            // The tag "WeChatRedeemDialog" is how the tests find this fragment again, so changing
            // it breaks them.
            WeChatRedeemDialog().show(supportFragmentManager, "WeChatRedeemDialog")
        }
    }
}
