package fr.lordedor.arisradiolocator.ui

// Écrans
enum class AppScreen { HOME, RESULTS }
