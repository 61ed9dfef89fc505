/*
 * Drives MainActivity through a Compose test rule only by visible text, the way a user would tap.
 * Before each tap it scrolls the node into view, because HOME is a scrolling column and keypad or
 * save buttons can sit off screen. type and savePease build on click and choose.
 */
package fr.lordedor.arisradiolocator

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo

/** Drives MainActivity's screens by their English labels, as a user would. */
class AppDriver(private val rule: AndroidComposeTestRule<*, *>) {
    /**
     * The full English labels of the Pease fields. Tests match them as substrings, since each
     * field reads "label : value".
     */
    companion object {
        const val DCAL = "Calibration distance Dcal"
        const val VCAL = "Calibration signal Vcal"
        const val VZ = "Ground Zero signal Vz"
    }

    /**
     * By default the text must match exactly. This keeps single-key taps like "1" from hitting the
     * "10" or "1.00" that appear elsewhere.
     */
    fun click(text: String, substring: Boolean = false) =
        rule.onNodeWithText(text, substring).performScrollTo().performClick()

    fun shows(text: String) = rule.onNodeWithText(text).assertExists()

    /** Taps a method button, active or not: choosing a method clears its inputs. */
    fun choose(method: String) =
        rule.onNode(hasText(method, substring = true) and hasClickAction()).performScrollTo().performClick()

    /** Taps a field of the HOME screen by its label, then types on the in-app keypad. */
    fun type(label: String, keys: String) {
        // A field's text contains its current value after the label, so the label is found as a
        // substring.
        click(label, substring = true)
        keys.forEach { click(it.toString()) }
    }

    /**
     * With Vcal 8 and Vz 1, the Pease depth is twice the distance: "10" saves 20.00 and "5" saves
     * 10.00.
     */
    fun savePease(calibrationDistance: String) {
        choose("Pease")
        type(DCAL, calibrationDistance); type(VCAL, "8"); type(VZ, "1")
        click("Save P")
    }
}
