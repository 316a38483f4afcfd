/*
 * Exercises the helpers in DialogExtensions under Robolectric. dialogHelpers builds a
 * MaterialDialog with a positive button to check button lookup, visible actions and the three ways
 * resolveColor can choose a color. It also checks that fontFromAttr throws without an attribute
 * and that populateText picks textStr, then textRes, then previousTextRes, or hides the view when
 * none is set. plainHelpers covers the pure functions with worked values, including the bounds of
 * growCapacity, floorMod of a negative number and the rounding edge of dpToPx.
 */
package unnamed

import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.torvinor.remember.MainActivity
import com.torvinor.remember.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogExtensionsTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun dialogHelpers() {
        val dialog = MaterialDialog(activity).positiveButton(text = "OK")
        assertEquals("OK", dialog.getActionButton(WhichButton.POSITIVE).text.toString())
        assertTrue(dialog.view.buttonsLayout.hasVisibleActions())

        val accent = ContextCompat.getColor(activity, androidx.appcompat.R.color.accent_material_light)
        // colorAccent resolves to a non-zero color, so it is returned directly.
        assertEquals(accent, dialog.resolveColor(attr = androidx.appcompat.R.attr.colorAccent))
        // md_color_title resolves to 0 in this theme, so the default lambda supplies 42.
        assertEquals(42, dialog.resolveColor(attr = com.afollestad.materialdialogs.R.attr.md_color_title) { 42 })
        assertEquals(activity.getColor(R.color.pmmrBackground), dialog.resolveColor(fallbackColorRes = R.color.pmmrBackground))
        // Neither res nor fontRes is given, so the missing fontRes throws.
        assertThrows(IllegalArgumentException::class.java) { dialog.fontFromAttr() }

        val textView = TextView(activity)
        // populateText casts the text view's parent to View, so the view needs a parent.
        FrameLayout(activity).addView(textView)
        // textStr wins over both resource ids, and typeface and color are applied.
        dialog.populateText(textView, R.string.back, "text", R.string.apps_setting, Typeface.MONOSPACE, androidx.appcompat.R.attr.colorAccent)
        assertEquals("text", textView.text.toString())
        assertSame(Typeface.MONOSPACE, textView.typeface)
        assertEquals(accent, textView.currentTextColor)
        // Without textStr, textRes wins over previousTextRes.
        dialog.populateText(textView, R.string.back, previousTextRes = R.string.apps_setting, typeFace = null)
        assertEquals(activity.getString(R.string.back), textView.text.toString())
        dialog.populateText(textView, previousTextRes = R.string.apps_setting, typeFace = null)
        assertEquals(activity.getString(R.string.apps_setting), textView.text.toString())
        // All text sources absent means nothing to show, so the view is hidden.
        dialog.populateText(textView, typeFace = null)
        assertEquals(View.GONE, textView.visibility)
    }

    @Test
    fun plainHelpers() {
        assertTrue(intArrayContains(intArrayOf(1, 2), 2))
        assertFalse(intArrayContains(intArrayOf(1, 2), 3))
        // An empty array never contains anything.
        assertFalse(intArrayContains(intArrayOf(), 0))

        assertEquals(3, growCapacity(2))
        // 3 / 0.75 + 1 = 5.
        assertEquals(5, growCapacity(3))
        assertEquals(Int.MAX_VALUE, growCapacity(0x40000000))
        assertEquals(-1, growCapacity(-1))
        // -7 % 3 is -1, plus 3 gives 2.
        assertEquals(2, floorMod(-7, 3))

        assertTrue('a'.equalIgnoreCase('A', true))
        assertFalse('a'.equalIgnoreCase('A', false))
        assertTrue('\u00A0'.isWhitespaceChar())
        assertEquals(Integer::class.java, Int::class.javaObjectType())
        // A button whose text is only a space and a no-break space shows no content.
        assertFalse(Button(activity).apply { text = " \u00A0" }.isVisibleContent())

        val density = activity.resources.displayMetrics.density
        // 0.5 / density dp converts to 0.5 px, and 0.5 + 0.5 truncates to 1, while 0.49 + 0.5
        // truncates to 0.
        assertEquals(1, dpToPx(activity, 0.5f / density))
        assertEquals(0, dpToPx(activity, 0.49f / density))
    }
}
