package app.adskip.service

import android.graphics.drawable.Drawable

/** An installed app as AppsSettingActivity lists it. */
class AppInfo(val icon: Drawable, val packageName: String, val name: String)
