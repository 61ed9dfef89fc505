package fr.lordedor.arisradiolocator.core

import fr.lordedor.arisradiolocator.model.Measurement
import kotlin.math.sqrt

/** Calcule les stats sur un ensemble de mesures enregistrées. */
object StatisticsCalculator {

    fun compute(measurements: List<Measurement>): MeasurementStats {
        if (measurements.isEmpty()) {
            // Returns zeros rather than the NaN that average() gives on an empty list.
            return MeasurementStats(0, 0.0, 0.0, 0.0)
        }
        // Écart-type de population sur les profondeurs des mesures.
        val depths = measurements.map { it.depthMeters }
        val mean = depths.average()
        val sumOfSquares = depths.sumOf { (it - mean) * (it - mean) }
        // Divides by n, not n−1, so a single measurement yields 0.
        val stdDev = sqrt(sumOfSquares / depths.size)
        // A zero mean would divide by zero, so dispersion is reported as 0.
        val dispersion = if (mean != 0.0) 100.0 * (stdDev / mean) else 0.0
        return MeasurementStats(measurements.size, mean, stdDev, dispersion)
    }
}
