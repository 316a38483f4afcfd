/*
 * Adapts a list of AppInfo to a list view, binding each row's icon and name and reusing recycled
 * rows when offered.
 */
package com.torvinor.remember.adskip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import app.adskip.service.AppInfo

import com.torvinor.remember.R

/**
 * Rows of AppsSettingActivity's list: each app's icon and name.
 */
class AppListAdapter(private val context: Context) : BaseAdapter() {

    /**
     * The adapter never calls notifyDataSetChanged, so assigning a new list does not refresh an
     * attached view by itself.
     */
    var data: List<AppInfo> = emptyList()

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): AppInfo = data[position]

    /**
     * Ids are positions, so they are not stable when data is replaced or filtered.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused as is, so every row field must be set below or old
        // values would show.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_app, parent, false)
        val app = data[position]
        view.findViewById<ImageView>(R.id.iv_app_icon).setImageDrawable(app.icon)
        view.findViewById<TextView>(R.id.tv_app_name).text = app.name
        return view
    }
}
