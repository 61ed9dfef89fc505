package fr.lordedor.arisradiolocator.model

/** Une ligne de la table : une mesure enregistrée.
 *  - inputs : les entrées, dans l'ordre des symboles de la méthode
 *  - depthMeters : la profondeur obtenue, en mètres
 */
data class Measurement(
    val id: Int,
    val method: CalculationMethod,
    val inputs: List<Double>,
    val depthMeters: Double
)
