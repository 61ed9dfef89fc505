/*
 * Keeps the session state in MainContent: the current screen, the chosen method, the raw input
 * strings, the active field, the saved measurements and the next id. On HOME, each recomposition
 * parses the inputs and asks RadiolocatorCalculator.compute for a depth, so every keypad tap
 * updates the result at once. Saving appends a Measurement to a snapshot list. ResultsScreen
 * receives that same list and changes it directly (delete, reset). Exports go through
 * ExportFormatter and DocumentExporter, and before Android 10 they first ask for storage
 * permission.
 */
package fr.lordedor.arisradiolocator

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import fr.lordedor.arisradiolocator.core.RadiolocatorCalculator
import fr.lordedor.arisradiolocator.export.DocumentExporter
import fr.lordedor.arisradiolocator.export.ExportFormatter
import fr.lordedor.arisradiolocator.model.CalculationMethod
import fr.lordedor.arisradiolocator.model.Measurement
import fr.lordedor.arisradiolocator.ui.AppLanguage
import fr.lordedor.arisradiolocator.ui.AppScreen
import fr.lordedor.arisradiolocator.ui.ArrowCsvLabel
import fr.lordedor.arisradiolocator.ui.ArrowTxtLabel
import fr.lordedor.arisradiolocator.ui.LocalStrings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Touches du clavier numérique ; '⌫' efface le dernier caractère. */
private val KEYPAD_ROWS = listOf("789", "456", "123", ".0⌫")

/**
 * Always two decimals with a dot, whatever the device locale, because Locale.ROOT is used: 25.198
 * gives "25.20". The on-screen depth and the table cells both use this format.
 */
private fun Double.meters() = String.format(Locale.ROOT, "%.2f", this)

/** Écran courant (HOME ou RESULTS) sous les boutons de thème et de langue ; l'état vit le temps de la session. */
@Composable
fun MainContent(isDark: Boolean, onToggleTheme: () -> Unit, language: AppLanguage, onToggleLanguage: () -> Unit) {
    val strings = LocalStrings.current
    // All of these are remembered in MainContent rather than in the screens, so switching HOME ↔
    // RESULTS keeps the typed inputs and the saved rows.
    var screen by remember { mutableStateOf(AppScreen.HOME) }
    var method by remember { mutableStateOf(CalculationMethod.FIELD_ANGLE) }
    // The list always has method.inputCount entries: it is rebuilt with that size each time a
    // method is chosen, so the index in active stays in range.
    var inputs by remember { mutableStateOf(List(method.inputCount) { "" }) }
    var active by remember { mutableIntStateOf(0) }
    // A snapshot list, so that adding here and removing or clearing in ResultsScreen both trigger
    // recomposition.
    val measurements = remember { mutableStateListOf<Measurement>() }
    // Compteur d'ids : un id supprimé n'est jamais redonné pendant la session.
    var nextId by remember { mutableIntStateOf(1) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onToggleTheme) { Text(if (isDark) strings.themeLight else strings.themeDark) }
            OutlinedButton(onClick = onToggleLanguage) {
                Text(if (language == AppLanguage.EN) AppLanguage.FR.name else AppLanguage.EN.name)
            }
        }
        when (screen) {
            AppScreen.HOME -> {
                // Un champ vide ou non numérique raccourcit la liste, et compute refuse alors le nombre d'entrées.
                val values = inputs.mapNotNull { it.toDoubleOrNull() }
                // Null whenever compute rejects the values or their count. For example, Pease with
                // 10, 8, 1 gives 20.0 and the label reads "Depth P = 20.00 m".
                val depth = RadiolocatorCalculator.compute(method, values)
                Text(strings.calculationMode, style = MaterialTheme.typography.titleMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping any method, including the one already active, empties its inputs and
                    // puts focus back on the first field.
                    CalculationMethod.entries.forEach { m ->
                        Button(onClick = { method = m; inputs = List(m.inputCount) { "" }; active = 0 }) {
                            Text(if (m == method) m.abbrev + strings.activeSuffix else m.abbrev)
                        }
                    }
                }
                Text("${strings.activeFormulaPrefix} : ${strings.formulaTitle(method)}", style = MaterialTheme.typography.titleSmall)
                Text(strings.formula(method))
                Text(strings.formulaNote(method), style = MaterialTheme.typography.bodySmall)
                // Each field can be tapped to make it the target of the keypad. The active field
                // gets a 2 dp primary border, the others a 1 dp outline.
                inputs.forEachIndexed { i, value ->
                    val color = if (i == active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
                    Text(
                        "${strings.inputLabel(method, i)} : $value",
                        Modifier.fillMaxWidth().border(if (i == active) 2.dp else 1.dp, color).clickable { active = i }.padding(12.dp)
                    )
                }
                Text(strings.keypadActive(method.symbols[active]), style = MaterialTheme.typography.labelLarge)
                KEYPAD_ROWS.forEach { keys ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        keys.forEach { key ->
                            Button(onClick = {
                                inputs = inputs.toMutableList().also { it[active] = if (key == '⌫') it[active].dropLast(1) else it[active] + key }
                            }) { Text(key.toString()) }
                        }
                    }
                }
                // With no depth, only the bare label is shown.
                Text(strings.depthP + (depth?.let { " = ${it.meters()} m" } ?: ""), style = MaterialTheme.typography.titleLarge)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The save does nothing while depth is null. Otherwise it stores the parsed
                    // values and gives the current id, and the post-increment advances the counter
                    // for the next save.
                    Button(onClick = {
                        if (depth != null) measurements += Measurement(nextId++, method, values, depth)
                    }) { Text(strings.saveP) }
                    OutlinedButton(onClick = { screen = AppScreen.RESULTS }) { Text(strings.tableButton) }
                }
            }
            // The back lambda only switches the screen; the inputs and the active field stay as
            // they were.
            AppScreen.RESULTS -> ResultsScreen(measurements) { screen = AppScreen.HOME }
        }
    }
}

/** Table des mesures enregistrées, suppression, remise à zéro et exports TXT / CSV. */
@Composable
private fun ResultsScreen(measurements: MutableList<Measurement>, onBack: () -> Unit) {
    val strings = LocalStrings.current
    val context = LocalContext.current
    // Controls whether the reset confirmation dialog is shown.
    var confirmReset by remember { mutableStateOf(false) }
    // Keeps the format chosen while the permission dialog is open, since the launcher callback
    // receives only the granted flag.
    var pendingCsv by remember { mutableStateOf(false) }
    fun export(csv: Boolean) {
        // The time stamp includes milliseconds, so two exports in the same second still get
        // different file names.
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(Date())
        // The try block produces the toast text. Any exception from formatting or saving becomes
        // an error message built from e.message, as in "Export error: disk full".
        val message = try {
            val content = if (csv) ExportFormatter.toCsv(measurements, strings.exportTexts())
            else ExportFormatter.toTxt(measurements, strings.exportTexts())
            val fileName = "aris_radiolocator_$stamp." + if (csv) "csv" else "txt"
            // The string returned by save is shown in the toast: a relative media-store path on
            // recent SDKs, or the file's absolute path under legacy storage.
            strings.exportToast(DocumentExporter.save(context, fileName, if (csv) "text/csv" else "text/plain", content))
        } catch (e: Exception) {
            strings.exportError(e.message)
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
    // Registered during composition. A grant runs the export that was pending; a refusal only
    // shows a toast and writes nothing.
    val permission = rememberLauncherForActivityResult(RequestPermission()) { granted ->
        if (granted) export(pendingCsv) else Toast.makeText(context, strings.permissionDenied, Toast.LENGTH_LONG).show()
    }
    // Avant Android 10, DocumentExporter écrit directement dans Documents : il faut WRITE_EXTERNAL_STORAGE.
    fun requestExport(csv: Boolean) {
        val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // From Android 10 on, or when the permission is already granted, the export runs at once
        // without a dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkSelfPermission(storage) != PackageManager.PERMISSION_GRANTED) {
            pendingCsv = csv
            permission.launch(storage)
        } else export(csv)
    }
    Text(strings.savedData, style = MaterialTheme.typography.titleMedium)
    Row(Modifier.fillMaxWidth()) {
        // The weights 0.5, 1, 3, 1 and 1 match the row cells below. The last header is empty
        // because that column holds the delete button.
        listOf(strings.colN to 0.5f, strings.colMethodShort to 1f, strings.colInputs to 3f, strings.colDepth to 1f, "" to 1f)
            .forEach { (label, weight) -> Text(label, Modifier.weight(weight), style = MaterialTheme.typography.labelLarge) }
    }
    measurements.forEach { m ->
        Row(Modifier.fillMaxWidth()) {
            Text("${m.id}", Modifier.weight(0.5f))
            Text(m.method.abbrev, Modifier.weight(1f))
            // zip pairs each symbol with its input and stops at the shorter list, giving for
            // example "Dcal=10.00, Vcal=8.00, Vz=1.00".
            Text(m.method.symbols.zip(m.inputs).joinToString(", ") { (s, v) -> "$s=${v.meters()}" }, Modifier.weight(3f))
            Text(m.depthMeters.meters(), Modifier.weight(1f))
            // Removes the row from the shared list. The other ids stay as they are, and nextId in
            // MainContent is not lowered, so ids are never reused.
            TextButton(onClick = { measurements.remove(m) }, Modifier.weight(1f)) { Text(strings.deleteShort) }
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Goes back to HOME.
        Button(onClick = onBack) { Text(strings.ok) }
        OutlinedButton(onClick = { confirmReset = true }) { Text(strings.resetTitle) }
        Button(onClick = { requestExport(false) }) { ArrowTxtLabel() }
        Button(onClick = { requestExport(true) }) { ArrowCsvLabel() }
    }
    // Confirming clears every measurement but leaves the id counter alone, so the next save
    // continues the numbering. Dismissing or tapping "No" only closes the dialog.
    if (confirmReset) {
        AlertDialog(
            onDismissRequest = { confirmReset = false },
            title = { Text(strings.resetTitle) },
            text = { Text(strings.resetMessage) },
            confirmButton = { TextButton(onClick = { measurements.clear(); confirmReset = false }) { Text(strings.yes) } },
            dismissButton = { TextButton(onClick = { confirmReset = false }) { Text(strings.no) } },
        )
    }
}
