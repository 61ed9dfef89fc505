/*
 * Saves two Pease measurements (depths 20 and 10), opens the table and taps an export button, then
 * checks what was written and the toast. By default Robolectric runs at SDK 35. There,
 * DocumentExporter inserts a media-store row, and the test captures its bytes through an output
 * stream registered for the first inserted URI. The SDK 28 tests go through the storage permission
 * dialog instead and read the file under the public Documents folder.
 */
package fr.lordedor.arisradiolocator

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream

/** Jobs 11 to 13: the export buttons of the RESULTS screen, with two Pease measurements saved. */
@RunWith(RobolectricTestRunner::class)
class ExportTest {
    /**
     * Each test launches MainActivity fresh, so no measurement carries over.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app = AppDriver(rule)

    private fun saveTwoAndOpenTable() {
        app.savePease("10"); app.savePease("5")
        app.click("Table")
    }

    /** The media store entry that the first export inserts at SDK 35 gets this stream. */
    private fun exportStream(stream: OutputStream) = shadowOf(rule.activity.contentResolver).registerOutputStream(
        Uri.withAppendedPath(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1"), stream
    )

    /** Exports at SDK 35, where DocumentExporter goes through the media store: returns what was written. */
    private fun exportThroughMediaStore(button: String): String {
        val resolver = shadowOf(rule.activity.contentResolver)
        val written = ByteArrayOutputStream()
        // The stream must be registered before the click, because the export writes into it during
        // the click.
        exportStream(written)
        saveTwoAndOpenTable()
        app.click(button)
        // Exactly one insert, placed under Documents/Aris_Radiolocator.
        val insert = resolver.insertStatements.single().contentValues
        assertEquals("Documents/Aris_Radiolocator", insert.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export: Documents/Aris_Radiolocator/"))
        return written.toString("UTF-8")
    }

    @Test fun txtExportWritesSummaryAndRows() {
        // The TXT export uses comma decimals and tab-separated rows, unlike the dot decimals of
        // the screen. The summary follows the statistics rule: mean 15, deviation 5, dispersion
        // 33.3 %.
        val text = exportThroughMediaStore("-> TXT")
        assertEquals(
            """ARIS RADIOLOCATOR
            |Depth calculation (multi-method)
            |
            |Number of measurements : 2
            |Mean depth : 15,00 m
            |Std deviation : +/- 5,00 m
            |Dispersion : 33,3 %
            |
            |n	method	inputs	depth_m
            |1	Field intensity - Pease	Dcal=10,00, Vcal=8,00, Vz=1,00	20,00
            |2	Field intensity - Pease	Dcal=5,00, Vcal=8,00, Vz=1,00	10,00
            |""".trimMargin(), text
        )
    }

    @Test fun csvExportWritesSemicolonRows() {
        val text = exportThroughMediaStore("-> CSV")
        // The CSV uses semicolons and separates the inputs with " | ".
        assertTrue(text.startsWith("type;value;unit\nNumber of measurements;2;\n"))
        assertTrue(text.endsWith("2;Field intensity - Pease;Dcal=5,00 | Vcal=8,00 | Vz=1,00;10,00\n"))
        assertTrue(shadowOf(rule.activity.contentResolver).insertStatements.single().contentValues
            .getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".csv"))
    }

    @Test fun failedWriteShowsExportError() {
        // Every write throws, so the catch in export turns the message into the toast.
        exportStream(object : OutputStream() {
            override fun write(b: Int) = throw IOException("disk full")
        })
        saveTwoAndOpenTable()
        app.click("-> TXT")
        assertEquals("Export error: disk full", ShadowToast.getTextOfLatestToast())
    }

    private fun answerPermission(result: Int) {
        // The permission request recorded by Robolectric; it must ask only for
        // WRITE_EXTERNAL_STORAGE.
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Feeds the user's reply back to the activity. waitForIdle lets the launcher callback and
        // its toast run before the assertions.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        rule.waitForIdle()
    }

    @Suppress("DEPRECATION")
    private fun exportedFiles() =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Aris_Radiolocator").listFiles().orEmpty()

    /**
     * SDK 28 is below Android 10, so the export must wait for the permission answer.
     */
    @Test @Config(sdk = [28])
    fun refusedStoragePermissionWritesNothing() {
        saveTwoAndOpenTable()
        app.click("-> TXT")
        answerPermission(PackageManager.PERMISSION_DENIED)
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast())
        // A refusal leaves the Aris_Radiolocator folder empty or absent, and listFiles() then
        // falls back to an empty array.
        assertEquals(0, exportedFiles().size)
    }

    @Test @Config(sdk = [28])
    fun grantedStoragePermissionWritesTheFile() {
        saveTwoAndOpenTable()
        app.click("-> CSV")
        answerPermission(PackageManager.PERMISSION_GRANTED)
        // Exactly one file, and the toast names its absolute path.
        val file = exportedFiles().single()
        assertTrue(file.name.endsWith(".csv"))
        assertTrue(file.readText().contains("1;Field intensity - Pease;Dcal=10,00 | Vcal=8,00 | Vz=1,00;20,00"))
        assertEquals("Export: ${file.absolutePath}", ShadowToast.getTextOfLatestToast())
    }
}
