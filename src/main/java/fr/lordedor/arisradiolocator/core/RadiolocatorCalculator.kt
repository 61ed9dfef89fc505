package fr.lordedor.arisradiolocator.core

import fr.lordedor.arisradiolocator.model.CalculationMethod
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Calculs de profondeur / hauteur de plafond statiques : méthode de l'angle de champ,
 * méthodes Pease et Gibson.
 *
 * Toutes les implémentations défendent contre la saisie zéro/négative produisant
 * une sortie à virgule flottante NaN/Inf ; elles renvoient null pour toute entrée
 * qui ne produirait pas un résultat valide.
 */
object RadiolocatorCalculator {

    /**
     * Profondeur d'une cavité en dessous du détecteur (ou hauteur d'une
     * cavité au-dessus du détecteur) à partir de la distance sur le terrain et
     * de l'angle de champ mesuré.
     *
     * Angles acceptés : de 0 inclus à 90 exclus.
     */
    fun depthFromFieldAngle(distanceMeters: Double, angleDegrees: Double): Double? {
        if (!distanceMeters.isFinite() || !angleDegrees.isFinite()) return null
        if (distanceMeters <= 0.0) return null
        // 90° is excluded because the tangent is unbounded there.
        if (angleDegrees < 0.0 || angleDegrees >= 90.0) return null

        // Degrees to radians. At 0° the tangent is 0, the discriminant is sqrt(8) ≈ 2.828, and a
        // 10 m distance gives about 7.07 m.
        val tangent = tan(Math.PI * angleDegrees / 180.0)
        val discriminant = sqrt(9.0 * tangent * tangent + 8.0) - 3.0 * tangent
        // For a non-negative tangent the root always exceeds 3·tangent, but near 90° the two large
        // terms cancel and rounding can reach zero.
        if (!discriminant.isFinite() || discriminant <= 0.0) return null

        return (2.0 * distanceMeters) / discriminant
    }

    /**
     * Profondeur/hauteur en utilisant la loi cubique de Pease :
     *     P = D * cbrt(X / Y)
     * Où D est la distance de calibration depuis un point de référence du plafond,
     * X est la densité de champ mesurée à la distance de calibration,
     * et Y est la valeur de densité de champ de référence prise au point de référence.
     */
    fun depthPease(
        calibrationDistance: Double,
        calibrationSignal: Double,
        groundZeroSignal: Double,
    ): Double? {
        if (!calibrationDistance.isFinite()) return null
        if (!calibrationSignal.isFinite()) return null
        if (!groundZeroSignal.isFinite()) return null
        if (calibrationDistance <= 0.0) return null
        if (calibrationSignal <= 0.0) return null
        if (groundZeroSignal <= 0.0) return null

        // Example: D = 10, X = 8, Y = 1 gives 10 × cbrt(8) = 20.
        val result = calibrationDistance * Math.cbrt(calibrationSignal / groundZeroSignal)
        if (!result.isFinite() || result <= 0.0) return null
        return result
    }

    /**
     * Profondeur/hauteur en utilisant la méthode de Gibson :
     *     P = A / (cbrt(X / Y) - 1)
     * Où A est la hauteur verticale entre deux prises de mesure,
     * X est le signal mesuré au sol,
     * et Y est le signal mesuré en hauteur (X doit être supérieur à Y).
     */
    fun depthGibson(
        heightBetweenMeasurements: Double,
        groundSignal: Double,
        raisedSignal: Double,
    ): Double? {
        if (!heightBetweenMeasurements.isFinite()) return null
        if (!groundSignal.isFinite()) return null
        if (!raisedSignal.isFinite()) return null
        if (heightBetweenMeasurements <= 0.0) return null
        if (groundSignal <= 0.0) return null
        if (raisedSignal <= 0.0) return null
        // The ratio must exceed 1 so the cube root minus 1 stays positive. Equal signals would
        // divide by zero.
        if (groundSignal <= raisedSignal) return null

        // Example: A = 2, X = 8, Y = 1 gives cbrt(8) − 1 = 1, so P = 2. Ratios just above 1 give
        // very large depths.
        val denominator = Math.cbrt(groundSignal / raisedSignal) - 1.0
        if (!denominator.isFinite() || denominator <= 0.0) return null

        val result = heightBetweenMeasurements / denominator
        if (!result.isFinite() || result <= 0.0) return null
        return result
    }

    /** Dispatch selon la méthode ; null si le nombre d'entrées ne correspond pas. */
    fun compute(method: CalculationMethod, inputs: List<Double>): Double? {
        // Checked before indexing so a short list returns null instead of throwing. Values must
        // follow each method's parameter order.
        if (inputs.size != method.inputCount) return null
        return when (method) {
            CalculationMethod.FIELD_ANGLE -> depthFromFieldAngle(inputs[0], inputs[1])
            CalculationMethod.PEASE -> depthPease(inputs[0], inputs[1], inputs[2])
            CalculationMethod.GIBSON -> depthGibson(inputs[0], inputs[1], inputs[2])
        }
    }
}
