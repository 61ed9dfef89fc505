/*
 * Wraps the content in a MaterialTheme that uses Material 3's default dark or light color scheme,
 * depending on darkTheme.
 */
package fr.lordedor.arisradiolocator.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// Thème de l'application : schéma de couleurs sombre ou clair.
@Composable
fun ArisRadiolocatorTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) darkColorScheme() else lightColorScheme(), content = content)
}
