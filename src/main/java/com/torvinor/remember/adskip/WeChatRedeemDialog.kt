/*
 * Shows a fixed-width dialog whose root view gets a rounded, colored background and whose redeem
 * button closes the dialog and then runs the redeem flow. That flow saves a bundled QR image to
 * the gallery unless a file exists at a fixed path, then launches com.tencent.mm. Each step has
 * its own try, so an image failure still lets the launch go ahead.
 */
package com.torvinor.remember.adskip

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatToggleButton
import androidx.core.content.ContextCompat

import com.torvinor.remember.R

import java.io.File

import unnamed.dpToPx

class WeChatRedeemDialog : BaseDialog() {
    override fun getDialogWidth(): Int {
        // 300 dp converted to pixels, so the width scales with screen density.
        return dpToPx(requireContext(),300f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_wechat_redeem
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //修改背景颜色和圆角
        val parentLayout = view.findViewById<View>(R.id._parent)
        val backgroundColor: Int? = ContextCompat.getColor(requireContext(),R.color.pmmrBackground) //设置背景颜色
        val cornerRadius = dpToPx(requireContext(),16f).toFloat()//设置圆角大小
        if (parentLayout != null) {
            val backgroundDrawable = parentLayout.background
            // Reuses an existing GradientDrawable so only its color and corners change; any other
            // background type is replaced by a new one.
            val drawable =
                if (backgroundDrawable is GradientDrawable) backgroundDrawable else GradientDrawable()
            // 设置颜色
            if (backgroundColor != null) {
                drawable.setColor(backgroundColor)
            }
            // 设置圆角
            if (cornerRadius >= 0) {
                drawable.cornerRadius = cornerRadius
            }
            parentLayout.background = drawable
        }

        val toggleButton: AppCompatToggleButton = view.findViewById(R.id.btn_redeem)
        toggleButton.setOnClickListener(View.OnClickListener { v: View? ->
            this.dismiss() //关闭自己
            redeemRedPacket(requireContext())
        })
    }

    private fun redeemRedPacket(context: Context) {
        try {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.red_packet_qrcode)
            val fileName = "we_account_pay"
            val file =
                File("/storage/emulated/0/Pictures/we_account_pay.jpg")
            // Skips the gallery insert when a regular file already sits at that path.
            if (!file.exists() || !file.isFile) {
                MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, fileName, "")
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_SHORT).show()
        }
        try {
            //enter the scan activity
            val intent = context.packageManager
                .getLaunchIntentForPackage("com.tencent.mm")
            // The intent is null when the package has no launch activity, so !! throws into the
            // catch below, which shows the not-installed toast.
            intent!!.putExtra("LauncherUI.From.Scaner.Shortcut", true)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show()
        }
    }
}
