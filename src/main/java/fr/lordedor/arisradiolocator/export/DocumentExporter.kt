/*
 * Saves a text string as a UTF-8 file in the shared Documents/Aris_Radiolocator folder and returns
 * where it was written. save picks the route by API level. On Android 10 and above it inserts a
 * MediaStore row, streams the bytes into it and then clears the pending flag. Below that it
 * creates the folder on external storage and writes the file directly. Both routes throw on
 * failure instead of returning null, so callers must catch the exception.
 */
package fr.lordedor.arisradiolocator.export

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File

/**
 * Écrit un fichier dans le dossier public **Documents/Aris_Radiolocator** : directement via
 * [Environment] avant Android 10, via [MediaStore] à partir d'Android 10.
 */
object DocumentExporter {

    /** Nom du sous-dossier créé dans Documents. */
    const val FOLDER_NAME = "Aris_Radiolocator"
    const val DISPLAY_LOCATION = "Documents/$FOLDER_NAME"

    /**
     * Sauvegarde [content] sous [fileName]. Retourne le chemin du fichier enregistré.
     * Lève une exception si l'écriture échoue.
     */
    fun save(context: Context, fileName: String, mimeType: String, content: String): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This branch returns a relative path such as
            // "Documents/Aris_Radiolocator/mesures.csv", while the other branch returns an
            // absolute file path.
            saveViaMediaStore(context, fileName, mimeType, content)
        } else {
            @Suppress("DEPRECATION")
            saveDirect(fileName, content)
        }

    @androidx.annotation.RequiresApi(Build.VERSION_CODES.Q)
    private fun saveViaMediaStore(context: Context, fileName: String, mimeType: String, content: String): String {
        val resolver = context.contentResolver
        val relativePath = "${Environment.DIRECTORY_DOCUMENTS}/$FOLDER_NAME"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            // IS_PENDING = 1 hides the new entry from other apps until the flag is reset after the
            // bytes are written.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val uri = resolver.insert(collection, values)
            ?: error("Création du fichier impossible dans $relativePath")
        resolver.openOutputStream(uri)?.use { it.write(content.toByteArray(Charsets.UTF_8)) }
            ?: error("Flux d'écriture indisponible")
        // Clearing the values makes the update below change only the pending flag, leaving name,
        // type and path as inserted.
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return "$relativePath/$fileName"
    }

    @Suppress("DEPRECATION")
    private fun saveDirect(fileName: String, content: String): String {
        val documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val dir = File(documents, FOLDER_NAME)
        // mkdirs is tried only when the folder is missing, and a false result then means it could
        // not be created.
        if (!dir.exists() && !dir.mkdirs()) {
            error("Impossible de créer le dossier ${dir.absolutePath}")
        }
        val file = File(dir, fileName)
        // writeText replaces any existing file with the same name.
        file.writeText(content, Charsets.UTF_8)
        return file.absolutePath
    }
}
