package fr.lordedor.arisradiolocator.model

/** Méthode de calcul de la profondeur. */
enum class CalculationMethod(
    val abbrev: String,
    /** Symboles des saisies, dans l'ordre des champs. */
    val symbols: List<String>
) {
    FIELD_ANGLE("Angle", listOf("d", "α")),
    PEASE("Pease", listOf("Dcal", "Vcal", "Vz")),
    GIBSON("Gibson", listOf("H", "V1", "V2"));

    /**
     * Derived from symbols, so adding a symbol also raises the number of inputs.
     */
    val inputCount: Int get() = symbols.size
}
