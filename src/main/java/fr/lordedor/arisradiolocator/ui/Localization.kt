package fr.lordedor.arisradiolocator.ui

import androidx.compose.runtime.staticCompositionLocalOf

/** Textes courants de l'interface, en français par défaut. */
val LocalStrings = staticCompositionLocalOf { Strings(AppLanguage.FR) }
