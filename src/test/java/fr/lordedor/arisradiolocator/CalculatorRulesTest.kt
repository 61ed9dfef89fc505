/*
 * Checks the input rules of RadiolocatorCalculator.compute (allowed ranges, wrong counts, NaN) and
 * the figures returned by StatisticsCalculator.compute. compute gives null when it refuses, and
 * that null is what hides the depth and blocks saving on HOME.
 */
package fr.lordedor.arisradiolocator

import fr.lordedor.arisradiolocator.core.RadiolocatorCalculator
import fr.lordedor.arisradiolocator.core.StatisticsCalculator
import fr.lordedor.arisradiolocator.model.CalculationMethod
import fr.lordedor.arisradiolocator.model.Measurement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** Rules of the depth and statistics calculators that the HOME screen and the exports rest on. */
class CalculatorRulesTest {
    private fun compute(method: CalculationMethod, vararg inputs: Double) =
        RadiolocatorCalculator.compute(method, inputs.toList())

    @Test fun fieldAngleAcceptsZeroToBelowNinetyDegrees() {
        // The allowed angle range is 0 up to but not including 90 degrees. A zero or NaN first
        // value is refused.
        assertEquals(7.071, compute(CalculationMethod.FIELD_ANGLE, 10.0, 0.0)!!, 1e-3)
        assertNotNull(compute(CalculationMethod.FIELD_ANGLE, 10.0, 89.0))
        assertNull(compute(CalculationMethod.FIELD_ANGLE, 10.0, 90.0))
        assertNull(compute(CalculationMethod.FIELD_ANGLE, 10.0, -1.0))
        assertNull(compute(CalculationMethod.FIELD_ANGLE, 0.0, 30.0))
        assertNull(compute(CalculationMethod.FIELD_ANGLE, Double.NaN, 30.0))
    }

    @Test fun peaseNeedsStrictlyPositiveValues() {
        // 10 × ∛(8 / 1) = 10 × 2 = 20. A zero or negative value in any position gives null.
        assertEquals(20.0, compute(CalculationMethod.PEASE, 10.0, 8.0, 1.0)!!, 1e-9)
        assertNull(compute(CalculationMethod.PEASE, 0.0, 8.0, 1.0))
        assertNull(compute(CalculationMethod.PEASE, 10.0, -8.0, 1.0))
        assertNull(compute(CalculationMethod.PEASE, 10.0, 8.0, 0.0))
    }

    @Test fun gibsonNeedsGroundSignalAboveRaisedSignal() {
        // Gives 2.0 with V1 = 8 above V2 = 1. Equal signals, V1 below V2, or a zero height are all
        // refused.
        assertEquals(2.0, compute(CalculationMethod.GIBSON, 2.0, 8.0, 1.0)!!, 1e-9)
        assertNull(compute(CalculationMethod.GIBSON, 2.0, 5.0, 5.0))
        assertNull(compute(CalculationMethod.GIBSON, 2.0, 1.0, 8.0))
        assertNull(compute(CalculationMethod.GIBSON, 0.0, 8.0, 1.0))
    }

    @Test fun wrongInputCountGivesNoDepth() {
        // Two values for a three-input method, or three for a two-input one, give null rather than
        // an exception.
        assertNull(compute(CalculationMethod.PEASE, 10.0, 8.0))
        assertNull(compute(CalculationMethod.FIELD_ANGLE, 10.0, 0.0, 1.0))
    }

    /**
     * Only the depth changes between measurements; ids run from 1.
     */
    private fun stats(vararg depths: Double) = StatisticsCalculator.compute(
        depths.mapIndexed { i, d -> Measurement(i + 1, CalculationMethod.PEASE, listOf(1.0, 1.0, 1.0), d) }
    )

    @Test fun statisticsUsePopulationStandardDeviation() {
        // An empty list gives a count of 0 and a mean of 0.0 rather than NaN.
        assertEquals(0, stats().count)
        assertEquals(0.0, stats().meanDepth, 0.0)
        assertEquals(0.0, stats(12.0).populationStdDev, 0.0)
        // Mean (10 + 20) / 2 = 15. Population deviation √((25 + 25) / 2) = 5. Dispersion 5 / 15 ×
        // 100 ≈ 33.333 %.
        val two = stats(10.0, 20.0)
        assertEquals(15.0, two.meanDepth, 1e-9)
        assertEquals(5.0, two.populationStdDev, 1e-9)
        assertEquals(33.333, two.dispersionPercent, 1e-3)
        // The mean is 0 here, and the dispersion comes out as 0.0 instead of a division by zero.
        assertEquals(0.0, stats(-1.0, 1.0).dispersionPercent, 0.0)
    }
}
