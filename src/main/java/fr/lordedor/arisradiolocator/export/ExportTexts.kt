package fr.lordedor.arisradiolocator.export

import fr.lordedor.arisradiolocator.model.CalculationMethod

/** Libellés traduits utilisés par l'export. */
class ExportTexts(
    val subtitle: String,
    val countLabel: String,
    val meanLabel: String,
    val stdDevLabel: String,
    val dispersionLabel: String,
    val colType: String,
    val colValue: String,
    val colUnit: String,
    val colN: String,
    val colMethod: String,
    val colInputs: String,
    val colDepth: String,
    val methodName: (CalculationMethod) -> String
)
