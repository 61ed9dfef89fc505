/*
 * Two fixed, untranslated export-button labels, declared as RowScope extensions so they can only
 * be called inside a Row.
 */
package fr.lordedor.arisradiolocator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Libellés des boutons d'export.
@Composable
fun RowScope.ArrowTxtLabel() {
    Text("-> TXT")
}

@Composable
fun RowScope.ArrowCsvLabel() {
    Text("-> CSV")
}
