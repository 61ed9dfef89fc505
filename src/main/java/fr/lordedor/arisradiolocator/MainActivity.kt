/*
 * Hosts the app's single Compose screen and decides its theme and language. Each setting follows
 * the system until the user toggles it, then keeps a session override that rememberSaveable
 * carries across configuration changes such as rotation. The chosen Strings instance is published
 * through LocalStrings, so MainContent and its children read their text from it.
 */
package fr.lordedor.arisradiolocator

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import fr.lordedor.arisradiolocator.ui.AppLanguage
import fr.lordedor.arisradiolocator.ui.ArisRadiolocatorTheme
import fr.lordedor.arisradiolocator.ui.LocalStrings
import fr.lordedor.arisradiolocator.ui.Strings
import java.util.Locale

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // null = suivre le système, sinon override manuel.
            val themeOverride = rememberSaveable { mutableStateOf<Boolean?>(null) }
            // A null override follows system dark mode; the first toggle stores the opposite of
            // the shown theme, and later system changes are then ignored.
            val darkTheme = themeOverride.value ?: isSystemInDarkTheme()
            // Langue : par défaut selon la locale système, overridable en session.
            val langOverride = rememberSaveable { mutableStateOf<AppLanguage?>(null) }
            val language = langOverride.value ?: defaultLanguage()
            // Keyed on language, so Strings is rebuilt only when the language changes, not on
            // every recomposition.
            val strings = remember(language) { Strings(language) }
            ArisRadiolocatorTheme(darkTheme = darkTheme) {
                CompositionLocalProvider(LocalStrings provides strings) {
                    Surface(modifier = Modifier.fillMaxSize()) {
                        // Both toggles invert what is currently displayed, so on a French system
                        // the first language toggle selects EN.
                        MainContent(
                            isDark = darkTheme,
                            onToggleTheme = { themeOverride.value = !darkTheme },
                            language = language,
                            onToggleLanguage = {
                                langOverride.value = if (language == AppLanguage.EN) AppLanguage.FR else AppLanguage.EN
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Only a locale language of "fr" gives French; any other, such as "de", falls back to English.
     */
    private fun defaultLanguage(): AppLanguage =
        if (Locale.getDefault().language == "fr") AppLanguage.FR else AppLanguage.EN
}
