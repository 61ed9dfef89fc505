/*
 * Runs the HOME and RESULTS screens through MainActivity and AppDriver: startup language, theme
 * and language toggles, method choice, keypad typing with live depth, refused inputs, and the
 * table's save, delete and reset flows. Depth values are checked as shown on screen, with two
 * decimals and a dot.
 */
package fr.lordedor.arisradiolocator

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import fr.lordedor.arisradiolocator.AppDriver.Companion.DCAL
import fr.lordedor.arisradiolocator.AppDriver.Companion.VCAL
import fr.lordedor.arisradiolocator.AppDriver.Companion.VZ
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 1 to 10, driven through MainActivity (English system locale unless told). */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    /**
     * Reads the color that the rendered text style actually uses, through the GetTextLayoutResult
     * semantics action.
     */
    private fun textColor(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        return layouts.single().layoutInput.style.color
    }

    @Test fun startsOnHomeInEnglish() {
        app.shows("Calculation mode"); app.shows("Angle active"); app.shows("Table")
    }

    @Test @Config(qualifiers = "fr")
    fun startsInFrenchForFrenchLocale() {
        app.shows("Mode de calcul"); app.shows("Angle actif"); app.shows("Tableau")
    }

    @Test fun themeButtonSwitchesScheme() {
        app.click("Dark")
        // After "Dark" is tapped, the button's label becomes "Light", and its text takes the dark
        // scheme's primary color.
        assertEquals(darkColorScheme().primary, textColor("Light"))
        app.click("Light")
        assertEquals(lightColorScheme().primary, textColor("Dark"))
    }

    @Test fun languageButtonSwitchesTexts() {
        // The language button shows the other language's name, so tapping "FR" switches to French
        // and its label becomes "EN".
        app.click("FR")
        app.shows("Mode de calcul"); app.shows("Sombre"); app.shows("Enregistrer P")
        app.click("EN")
        app.shows("Calculation mode")
    }

    @Test fun choosingMethodShowsItsFormulaAndInputs() {
        app.click("Pease")
        app.shows("Pease active"); app.shows("Angle")
        app.shows("Active formula : Pease - field intensity")
        app.shows("D = Dcal × ∛(Vcal / Vz)")
        app.shows("Decay as 1/distance³. Strictly positive signals.")
        // The three fields start empty, so each reads "label : ".
        listOf(DCAL, VCAL, VZ).forEach { rule.onNodeWithText("$it : ").assertExists() }
    }

    @Test fun keypadTypesIntoActiveFieldAndDepthFollows() {
        app.click("Pease")
        app.type(DCAL, "10"); app.type(VCAL, "8"); app.type(VZ, "1")
        app.shows("Numeric keypad - active field: Vz")
        app.shows("Depth P = 20.00 m")
        // '⌫' acts on the last active field, Vz, and empties it. With a value missing, compute
        // refuses and only "Depth P" remains.
        app.click("⌫")
        app.shows("Depth P")
        app.type(VZ, "0.5")
        // 10 × ∛(8 / 0.5) = 10 × ∛16 ≈ 25.198, shown as 25.20.
        app.shows("Depth P = 25.20 m")
        // Erasing one character turns Dcal "10" into "1", so the depth becomes 1 × ∛16 ≈ 2.52.
        app.type(DCAL, "⌫")
        app.shows("$DCAL : 1")
        app.shows("Depth P = 2.52 m")
    }

    @Test fun refusedInputsShowNoDepthAndSaveNothing() {
        app.click("Gibson")
        // V1 = 1 is below V2 = 8, so Gibson refuses. No depth is shown, and Save P adds no row.
        app.type("Height H (m)", "2"); app.type("Ground signal V1", "1"); app.type("Raised signal V2", "8")
        app.shows("Depth P")
        app.click("Save P"); app.click("Table")
        rule.onAllNodesWithText("Gibson").assertCountEquals(0)
    }

    @Test fun savedMeasurementsFillTheTable() {
        app.savePease("10"); app.savePease("5")
        app.click("Table")
        listOf("Saved data", "N", "Meth.", "Inputs", "P (m)").forEach(app::shows)
        app.shows("Dcal=10.00, Vcal=8.00, Vz=1.00"); app.shows("20.00"); app.shows("1")
        app.shows("Dcal=5.00, Vcal=8.00, Vz=1.00"); app.shows("10.00"); app.shows("2")
        rule.onAllNodesWithText("Pease").assertCountEquals(2)
        app.click("OK")
        // Back on HOME, the last Pease inputs typed by savePease are still there.
        app.shows("$DCAL : 5")
        app.shows("Depth P = 10.00 m")
    }

    @Test fun deleteRemovesOnlyThatRow() {
        app.savePease("10"); app.savePease("5")
        app.click("Table")
        // Deletes the first row (id 1, depth 20.00).
        rule.onAllNodesWithText("Del")[0].performScrollTo().performClick()
        rule.onAllNodesWithText("20.00").assertCountEquals(0)
        app.shows("10.00"); app.shows("2")
        app.click("OK"); app.click("Save P"); app.click("Table")
        // The next save gets id 3: the deleted id 1 is not given again.
        app.shows("3")
        rule.onAllNodesWithText("1").assertCountEquals(0)
    }

    @Test fun resetAsksThenEmptiesTheTable() {
        app.savePease("10")
        app.click("Table"); app.click("Reset")
        app.shows("Delete all saved measurements?")
        rule.onNodeWithText("No").performClick()
        app.shows("20.00")
        app.click("Reset")
        rule.onNodeWithText("Yes").performClick()
        rule.onAllNodesWithText("20.00").assertCountEquals(0)
        // After confirming, the dialog and its "Reset" title are gone, and only the Reset button
        // is left.
        rule.onAllNodesWithText("Reset").assertCountEquals(1)
    }
}
