/*
 * Collects shared helpers: small array and character utilities, dp and pixel conversion, theme and
 * configuration queries, and MaterialDialog extensions that resolve fonts, colors, buttons and
 * text. Each function stands alone, keeps no shared state and works only from its arguments, the
 * context's resources and the dialog's windowContext. Every helper that opens a styled-attribute
 * array recycles it in a finally block.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.CheckResult
import androidx.annotation.ColorRes
import androidx.annotation.RestrictTo
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.internal.button.DialogActionButton
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout
import com.afollestad.materialdialogs.utils.MDUtil.maybeSetTextColor

import kotlin.reflect.KClass

/**
 * Linear scan where index becomes -1 on a miss. An empty array returns false.
 */
fun intArrayContains(
    array: IntArray,
    item: Int
): Boolean {
    val size = array.size
    var index = 0
    while (true) {
        if (index >= size) {
            index = -1
            break
        }
        if (item == array[index]) {
            break
        }
        ++index
    }
    return index >= 0
}

fun dpToPx(
    context: Context,
    dp: Float
): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to nearest for non-negative values. For example, 300dp
    // at density 2.625 gives 787.5 + 0.5, which becomes 788.
    return ((dp * scale) + 0.5f).toInt()
}

/**
 * For example, 300 at density 2.625 gives 787.5.
 */
fun View.dp(value: Int): Float {
    // Unlike dpToPx, this returns the unrounded float.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), this.resources.displayMetrics)
}

/**
 * With ignoreCase, both upper and lower forms are compared because some characters match in only
 * one case.
 */
fun Char.equalIgnoreCase(other: Char, ignoreCase: Boolean): Boolean =
    when {
        // Identical characters match whatever ignoreCase is.
        this == other -> true
        !ignoreCase   -> false
        else          -> uppercaseChar() == other.uppercaseChar() || lowercaseChar() == other.lowercaseChar()
    }

/**
 * An empty list gives null instead of throwing.
 */
inline fun <T> List<T>.firstOrNull(): T? = when {
    isEmpty() -> null
    else      -> this[0]
}

/**
 * fontRes must be non-null or this throws. The result is null when the attribute has no resource
 * or the font fails to load, and the TypedArray is always recycled.
 */
fun MaterialDialog.fontFromAttr(res: Int? = null, @AttrRes fontRes: Int? = null): Typeface? {
    if (fontRes == null) {
        throw IllegalArgumentException("font: You must specify a resource ID or literal value")
    }

    // One attribute is requested, so the value is read at index 0.
    val attrs = windowContext.theme.obtainStyledAttributes(intArrayOf(fontRes))
    try {
        // A resource id of 0 means the attribute is absent or holds no resource, and the result is
        // then null.
        val resId = attrs.getResourceId(0, 0)
        return if (resId != 0) {
            try {
                ResourcesCompat.getFont(windowContext, resId)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        } else null
    } finally {
        attrs.recycle()
    }
}

fun MaterialDialog.getActionButton(which: WhichButton): DialogActionButton {
    // which.index selects the button from the layout's array, and a missing layout or array throws
    // instead of returning null.
    return this.view.buttonsLayout?.actionButtons?.get(which.index)
        ?: throw IllegalStateException("The dialog does not have an attached buttons layout.")
}

/**
 * Maps primitive classes to their boxed forms, such as int to java.lang.Integer. Non-primitive
 * classes are returned unchanged.
 */
fun <T : Any> KClass<T>.javaObjectType(): Class<T> = (java.let { it.takeIf { !it.isPrimitive } ?: when (it.name) {
    "double" -> Double::class.javaObjectType
    "int" -> Int::class.javaObjectType
    "byte" -> Byte::class.javaObjectType
    "char" -> Char::class.javaObjectType
    "long" -> Long::class.javaObjectType
    "void" -> Void::class.java
    "boolean" -> Boolean::class.javaObjectType
    "float" -> Float::class.javaObjectType
    "short" -> Short::class.javaObjectType
    else -> it
} } as Class<T>)

/**
 * Reads the status bar height through the internal dimen resource; 0 when it can't be resolved.
 */
fun getStatusBarHeight(context: Context): Int {
    var statusBarHeight = 0
    try {
        // Any reflection or lookup failure leaves the height at 0.
        val clazz = Class.forName("com.android.internal.R\$dimen")
        // The field read below is static, so the instance only serves as the receiver that
        // Field.get takes.
        val instance = clazz.newInstance()
        // The field holds a dimen resource id, turned into an Int through its string form.
        val height = clazz.getField("status_bar_height")[instance].toString().toInt()
        statusBarHeight = context.resources.getDimensionPixelSize(height)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return statusBarHeight
}

/**
 * True when the theme's primary text color is dark.
 */
@CheckResult
fun Context.isLightTheme(): Boolean {
    // If getColor throws, the array is still recycled before the exception leaves.
    val attrs = theme.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
    val color = try {
        attrs.getColor(0, 0)
    } finally {
        attrs.recycle()
    }
    // Transparent, which is also the fallback when the attribute has no color, never counts as
    // light. For black text the weighted sum is 0, so 1 - 0 = 1 >= 0.5.
    return when (color) {
        Color.TRANSPARENT -> false
        else              -> 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 >= 0.5
    }
}

/**
 * Callbacks run in list order, all with the same dialog.
 */
fun <T : MaterialDialog> List<(@ParameterName(name = "dialog") T)->Unit>.invokeAll(dialog: T) = forEach { it(dialog) }

/**
 * Only the night bits of uiMode are compared, so an undefined night mode counts as not dark.
 */
fun Context.isDarkMode(): Boolean =
    resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/**
 * Reads the configuration's layout direction, not the view's own resolved direction.
 */
val <T : View> T.isRtl: Boolean inline get() = when (this.resources.configuration.layoutDirection) {
    View.LAYOUT_DIRECTION_RTL -> true
    else -> false
}

/**
 * Views other than buttons count whenever they are VISIBLE, whatever they contain.
 */
fun <T : View> T.isVisibleContent(): Boolean =
    when {
        this is Button -> when (visibility) {
            // A button counts only when it is visible and its text has some non-space character.
            View.VISIBLE -> text.trim { it.isWhitespaceChar() }.isNotBlank()
            else -> false
        }
        visibility != View.VISIBLE -> false
        else -> true
    }

/**
 * isSpaceChar adds no-break spaces, which isWhitespace excludes.
 */
fun Char.isWhitespaceChar(): Boolean = Character.isWhitespace(this) || Character.isSpaceChar(this)

/**
 * The initializer runs at most once, under a lock, even when several threads read the value first
 * at the same time.
 */
inline fun <T> lazy(noinline initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)

fun floorMod(a: Int, b: Int): Int {
    // Kotlin's remainder takes the sign of a, and b of 0 throws ArithmeticException.
    val remainder = a % b
    // For positive b, moves a negative remainder into [0, b). For example, floorMod(-7, 3) gives
    // -1 + 3 = 2.
    return if (remainder < 0) remainder + b else remainder
}

fun MaterialDialog.populateText(
    textView: TextView,
    @StringRes textRes: Int? = null,
    textStr: CharSequence? = null,
    @StringRes previousTextRes: Int = 0,
    typeFace: Typeface?,
    colorAttr: Int? = null
) {
    // textStr takes priority, then textRes, then previousTextRes. A resource id of 0 means no
    // text, and the view is hidden.
    val textContent = if (textStr != null) textStr else
        (textRes ?: previousTextRes).let { res -> if (res == 0) null else windowContext.resources.getText(res) }

    when (textContent) {
        // Only the text view is hidden here, and its parent's visibility is left as it was.
        null -> textView.visibility = View.GONE
        else -> {
            (textView.parent as View).visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
            textView.text = textContent
            // A null typeface keeps the view's current typeface.
            if (typeFace != null) {
                textView.typeface = typeFace
            }
            textView.maybeSetTextColor(windowContext, colorAttr)
        }
    }
}

fun MaterialDialog.resolveColor(
    @ColorRes fallbackColorRes: Int? = null,
    @AttrRes attr: Int? = null,
    defaultColor: (() -> Int)? = null
): Int {
    // attr takes priority, fallbackColorRes is read only when attr is null, and defaultColor only
    // when attr resolves to 0.
    return when (attr) {
        null -> ContextCompat.getColor(windowContext, fallbackColorRes ?: 0)
        else -> {
            val attrs = windowContext.theme.obtainStyledAttributes(intArrayOf(attr))
            try {
                // A resolved color of 0 is treated as unset and falls back to defaultColor, or 0.
                attrs.getColor(0, 0).takeIf { it != 0 } ?: if (defaultColor != null) defaultColor() else 0
            } finally {
                attrs.recycle()
            }
        }
    }
}

/**
 * A null layout has no visible actions, and the checkbox prompt counts only through
 * isVisibleContent.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) fun DialogActionButtonLayout?.hasVisibleActions(): Boolean {
    if (this == null) return false
    return visibleButtons.isNotEmpty() || checkBoxPrompt.isVisibleContent()
}

/**
 * The array is sized first and then filled in the collection's iteration order.
 */
fun Collection<Int>.toIntArray() = IntArray(size).also { target ->
    forEachIndexed { index, value -> target[index] = value }
}

/**
 * Makes minCapacity at most 75% of the result, for example 12 / 0.75 + 1 = 17. Values 0..2 get +1,
 * 2^30 and above give Int.MAX_VALUE, and negative values are returned unchanged.
 */
fun growCapacity(minCapacity: Int): Int =
    when (minCapacity) {
        in 0..2 -> minCapacity + 1
        in 3..0x3FFFFFFF -> (minCapacity / 0.75f + 1.0f).toInt()
        in 0x40000000..Int.MAX_VALUE -> Int.MAX_VALUE
        else -> minCapacity
    }
