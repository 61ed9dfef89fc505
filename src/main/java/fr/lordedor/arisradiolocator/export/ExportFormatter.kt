/*
 * Builds the TXT and CSV export texts from a list of measurements and a set of translated labels.
 * Both exporters first compute summary statistics over the whole list. They then write a header
 * block with count, mean depth, standard deviation and dispersion, a blank line, and one row per
 * measurement in list order. Numbers go through shared French-locale formatters, so decimals use a
 * comma.
 */
package fr.lordedor.arisradiolocator.export

import fr.lordedor.arisradiolocator.core.MeasurementStats
import fr.lordedor.arisradiolocator.core.StatisticsCalculator
import fr.lordedor.arisradiolocator.model.Measurement

import java.text.NumberFormat
import java.util.Locale

/** Génère les contenus texte (TXT / CSV) à partir des mesures et des libellés fournis. */
object ExportFormatter {

    private const val TITLE = "ARIS RADIOLOCATOR"

    /**
     * Two fixed decimals, e.g. 12.3 becomes "12,30"; used for depths, inputs, mean and deviation.
     */
    private val fr2 = NumberFormat.getNumberInstance(Locale.FRANCE).apply {
        minimumFractionDigits = 2; maximumFractionDigits = 2
    }
    /**
     * One fixed decimal, used only for the dispersion percentage, e.g. 7 becomes "7,0".
     */
    private val fr1 = NumberFormat.getNumberInstance(Locale.FRANCE).apply {
        minimumFractionDigits = 1; maximumFractionDigits = 1
    }

    /**
     * Pairs each symbol of the method with the input at the same index, e.g. symbols [d, h] and
     * inputs [1.5, 2.0] give "d=1,50, h=2,00" with ", ", so inputs need at least as many entries
     * as symbols.
     */
    private fun inputs(m: Measurement, sep: String) =
        m.method.symbols.indices.joinToString(sep) { i -> "${m.method.symbols[i]}=${fr2.format(m.inputs[i])}" }

    fun toTxt(measurements: List<Measurement>, texts: ExportTexts): String {
        val stats = StatisticsCalculator.compute(measurements)
        return buildString {
            appendLine(TITLE)
            appendLine(texts.subtitle)
            appendLine()
            appendLine("${texts.countLabel} : ${stats.count}")
            appendLine("${texts.meanLabel} : ${fr2.format(stats.meanDepth)} m")
            appendLine("${texts.stdDevLabel} : +/- ${fr2.format(stats.populationStdDev)} m")
            appendLine("${texts.dispersionLabel} : ${fr1.format(stats.dispersionPercent)} %")
            appendLine()
            // The tab-separated header's column order matches each row below.
            appendLine("${texts.colN}\t${texts.colMethod}\t${texts.colInputs}\t${texts.colDepth}")
            for (m in measurements) {
                appendLine("${m.id}\t${texts.methodName(m.method)}\t${inputs(m, ", ")}\t${fr2.format(m.depthMeters)}")
            }
        }
    }

    fun toCsv(measurements: List<Measurement>, texts: ExportTexts): String {
        val stats = StatisticsCalculator.compute(measurements)
        return buildString {
            // Semicolons separate the fields so the French decimal commas stay inside one cell,
            // and the count row leaves its unit column empty.
            appendLine("${texts.colType};${texts.colValue};${texts.colUnit}")
            appendLine("${texts.countLabel};${stats.count};")
            appendLine("${texts.meanLabel};${fr2.format(stats.meanDepth)};m")
            appendLine("${texts.stdDevLabel};${fr2.format(stats.populationStdDev)};m")
            appendLine("${texts.dispersionLabel};${fr1.format(stats.dispersionPercent)};%")
            appendLine()
            appendLine("${texts.colN};${texts.colMethod};${texts.colInputs};${texts.colDepth}")
            for (m in measurements) {
                // All inputs share one cell, joined with " | " instead of the ", " used in the TXT
                // table.
                appendLine("${m.id};${texts.methodName(m.method)};${inputs(m, " | ")};${fr2.format(m.depthMeters)}")
            }
        }
    }
}
