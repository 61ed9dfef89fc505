package fr.lordedor.arisradiolocator.core

/** Statistiques des mesures enregistrées. */
data class MeasurementStats(
    val count: Int,
    val meanDepth: Double,
    val populationStdDev: Double,
    val dispersionPercent: Double, // écart-type / moyenne × 100
)
