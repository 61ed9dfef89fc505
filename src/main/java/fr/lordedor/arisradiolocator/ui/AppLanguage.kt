package fr.lordedor.arisradiolocator.ui

// Langues de l'interface.
enum class AppLanguage { FR, EN }
