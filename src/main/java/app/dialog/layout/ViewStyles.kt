package app.dialog.layout

import android.content.Context
import android.widget.TextView

import com.afollestad.materialdialogs.utils.MDUtil

object ViewStyles {
    /** Colors the text with the theme color that colorAttr names; null leaves it as it is. */
    fun applyTextColor(textView: TextView, context: Context, colorAttr: Int?) =
        with(MDUtil) { textView.maybeSetTextColor(context, colorAttr) }
}
