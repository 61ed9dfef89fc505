/*
 * Builds every user-facing text for one interface language, choosing French or English once from
 * the constructor argument and fixing each text property when the object is created. Plain values
 * hold fixed labels, while functions produce texts that depend on a calculation method, an input
 * index or a runtime value such as an export location. exportTexts gathers the export headings
 * into one ExportTexts and passes methodName as a lambda, so exported method names use the same
 * language. Column ids, formulas and symbols are identical in both languages.
 */
package fr.lordedor.arisradiolocator.ui

import fr.lordedor.arisradiolocator.export.ExportTexts
import fr.lordedor.arisradiolocator.model.CalculationMethod

/**
 * Catalogue des textes de l'UI (et des exports). Les symboles (d, α, Dcal, Vcal, Vz,
 * H, V1, V2…) et les formules ne sont pas traduits.
 */
class Strings(val language: AppLanguage) {
    /**
     * Any language other than FR takes the English branch of every text below.
     */
    private val fr = language == AppLanguage.FR

    // --- thème ---
    val themeDark = if (fr) "Sombre" else "Dark"
    val themeLight = if (fr) "Clair" else "Light"

    // --- calcul ---
    val activeFormulaPrefix = if (fr) "Formule active" else "Active formula"
    val calculationMode = if (fr) "Mode de calcul" else "Calculation mode"
    /**
     * The leading space is part of the value in both languages.
     */
    val activeSuffix = if (fr) " actif" else " active"
    val depthP = if (fr) "Profondeur P" else "Depth P"
    val saveP = if (fr) "Enregistrer P" else "Save P"
    val tableButton = if (fr) "Tableau" else "Table"

    // --- dialogue de remise à zéro ---
    val resetTitle = if (fr) "Remise à zéro" else "Reset"
    val resetMessage = if (fr) "Supprimer toutes les mesures enregistrées ?" else "Delete all saved measurements?"
    val yes = if (fr) "Oui" else "Yes"
    val no = if (fr) "Non" else "No"

    // --- table des mesures ---
    val savedData = if (fr) "Données enregistrées" else "Saved data"
    /**
     * Same in both languages, like colDepth, deleteShort and ok below.
     */
    val colN = "N"
    val colMethodShort = if (fr) "Méth." else "Meth."
    val colInputs = if (fr) "Entrées" else "Inputs"
    val colDepth = "P (m)"
    val deleteShort = "Del"
    val ok = "OK"

    // --- messages ---
    val permissionDenied = if (fr) "Permission de stockage refusée" else "Storage permission denied"
    /**
     * Texts that embed a value are functions, so the value is inserted at call time and left
     * unchanged.
     */
    fun keypadActive(symbol: String) =
        if (fr) "Clavier numérique - champ actif : $symbol" else "Numeric keypad - active field: $symbol"
    fun exportToast(location: String) =
        if (fr) "Export : $location" else "Export: $location"
    /**
     * A null message is interpolated by Kotlin as the literal text null.
     */
    fun exportError(message: String?) =
        if (fr) "Erreur export : $message" else "Export error: $message"

    // --- noms des méthodes ---
    fun methodName(m: CalculationMethod): String = when (m) {
        CalculationMethod.FIELD_ANGLE -> if (fr) "Angle du champ" else "Field angle"
        CalculationMethod.PEASE -> if (fr) "Intensité du champ - Pease" else "Field intensity - Pease"
        CalculationMethod.GIBSON -> if (fr) "Ratiométrique - Gibson" else "Ratiometric - Gibson"
    }

    // --- titres des formules ---
    fun formulaTitle(m: CalculationMethod): String = when (m) {
        CalculationMethod.FIELD_ANGLE -> if (fr) "Angle du champ" else "Field angle"
        CalculationMethod.PEASE -> if (fr) "Pease - intensité du champ" else "Pease - field intensity"
        CalculationMethod.GIBSON -> if (fr) "Gibson - ratiométrique" else "Gibson - ratiometric"
    }

    // --- formules (symboles non traduits) ---
    fun formula(m: CalculationMethod): String = when (m) {
        CalculationMethod.FIELD_ANGLE -> "P = 2d / (√(9 tan² α + 8) - 3 tan α)"
        CalculationMethod.PEASE -> "D = Dcal × ∛(Vcal / Vz)"
        CalculationMethod.GIBSON -> "D = H / (∛(V1 / V2) - 1)"
    }

    // --- notes "formules et domaines" ---
    fun formulaNote(m: CalculationMethod): String = when (m) {
        CalculationMethod.FIELD_ANGLE ->
            if (fr) "α en degrés. Domaine contrôlé : 0° ≤ α < 90°." else "α in degrees. Checked domain: 0° ≤ α < 90°."
        CalculationMethod.PEASE ->
            if (fr) "Décroissance en 1/distance³. Signaux strictement positifs." else "Decay as 1/distance³. Strictly positive signals."
        CalculationMethod.GIBSON ->
            if (fr) "Condition obligatoire : V1 > V2." else "Mandatory condition: V1 > V2."
    }

    // --- libellés de saisie (index dans la liste des symboles : 0, 1, 2) ---
    fun inputLabel(m: CalculationMethod, index: Int): String = when (m) {
        // These labels hold only symbol and unit, so they are not translated.
        CalculationMethod.FIELD_ANGLE -> when (index) {
            0 -> "Distance d (m)"
            else -> "Angle α (°)"
        }
        CalculationMethod.PEASE -> when (index) {
            0 -> if (fr) "Distance étalon Dcal" else "Calibration distance Dcal"
            1 -> if (fr) "Signal étalon Vcal" else "Calibration signal Vcal"
            else -> if (fr) "Signal Ground Zero Vz" else "Ground Zero signal Vz"
        }
        CalculationMethod.GIBSON -> when (index) {
            0 -> if (fr) "Hauteur H (m)" else "Height H (m)"
            1 -> if (fr) "Signal sol V1" else "Ground signal V1"
            else -> if (fr) "Signal hauteur V2" else "Raised signal V2"
        }
    }

    // --- entêtes & libellés des exports ---
    fun exportTexts(): ExportTexts = ExportTexts(
        subtitle = if (fr) "Calcul de profondeur (multi-méthodes)" else "Depth calculation (multi-method)",
        countLabel = if (fr) "Nombre de mesures" else "Number of measurements",
        meanLabel = if (fr) "Profondeur moyenne" else "Mean depth",
        stdDevLabel = if (fr) "Ecart-type" else "Std deviation",
        dispersionLabel = "Dispersion",
        colType = "type",
        colValue = if (fr) "valeur" else "value",
        colUnit = if (fr) "unite" else "unit",
        colN = "n",
        colMethod = if (fr) "methode" else "method",
        colInputs = if (fr) "entrees" else "inputs",
        colDepth = if (fr) "profondeur_m" else "depth_m",
        methodName = { methodName(it) }
    )
}
