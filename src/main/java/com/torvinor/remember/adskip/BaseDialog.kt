/*
 * Base DialogFragment whose subclasses supply only a layout id. onCreateView inflates that layout
 * and keeps it in mContentView. onStart then gives the window a transparent background, the width
 * from getDialogWidth (full width by default) and wrap-content height.
 */
package com.torvinor.remember.adskip

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

abstract class BaseDialog : DialogFragment() {

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached to the container, because the fragment adds the returned view
        // itself.
        return LayoutInflater.from(context).inflate(getLayoutId(), container, false).also { mContentView = it }
    }

    /**
     * Reading this before onCreateView has run throws, since it is lateinit.
     */
    lateinit var mContentView: View

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onStart() {
        super.onStart()

        dialog?.let {
            // Assumes the started dialog has a window; a null window throws here.
            it.window!!.run {
                this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                this.attributes = this.attributes.apply {
                    gravity = Gravity.NO_GRAVITY
                    // Subclasses override getDialogWidth to return a fixed pixel width instead.
                    width = getDialogWidth()
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    open fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }
}
