/*
 * Tracks which speech models from MODELS are on the device or being fetched, and downloads and
 * unpacks them into app storage. Two state maps keyed by model id feed the combined models flow,
 * which emits a fresh list whenever either map changes. At start the init block scans the models
 * folder for finished installs. download marks a model as in progress, fetches its archive into
 * the cache, unzips it, writes a "complete" marker and then flips both flags.
 */
package page.doomsdayrs.apps.zimu.repository

import android.app.Application
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.coroutines.executeAsync
import page.doomsdayrs.apps.zimu.common.MODELS
import page.doomsdayrs.apps.zimu.model.local.VOSKModel

class VOSKModelRepository(
    private val application: Application,
) {
    private val scope = CoroutineScope(Dispatchers.IO)
    val modelsDir = application.filesDir.resolve("models")

    /**
     * Maps a model id to whether its folder holds the "complete" marker. Ids that are absent count
     * as false in models.
     */
    private val isDownloaded = MutableStateFlow<Map<String, Boolean>>(mapOf())
    private val isDownloading = MutableStateFlow<Map<String, Boolean>>(mapOf())

    val httpClient = OkHttpClient.Builder().build()

    /**
     * Rebuilds the whole list on each change. For example, with isDownloaded {a: true} and
     * isDownloading {b: true}, model a shows as downloaded, b as downloading, and every other
     * model as neither.
     */
    val models = combine(
        flowOf(MODELS).combine(isDownloaded) { infos, isDownloadedMap ->
            infos.map { VOSKModel(it, isDownloadedMap[it.id] ?: false, false) }
        },
        isDownloading,
    ) { models, downloadingMap ->
        models.map {
            VOSKModel(it.info, it.isDownloaded, downloadingMap[it.info.id] ?: false)
        }
    }

    init {
        scope.launch {
            // mkdirs returns false when the folder already exists, so only a missing folder after
            // the call counts as failure.
            if (!modelsDir.mkdirs() && !modelsDir.exists()) {
                Log.e("VOSKModelRepository", "failed to make models dir")
                exitProcess(-1)
            }

            // Each entry's name is taken as a model id. A folder without the marker, such as one
            // left by an interrupted download, maps to false.
            isDownloaded.value = modelsDir.listFiles()?.associate { file ->
                val modelId = file.name
                val isDone = file.isDirectory && file.resolve("complete").exists()
                modelId to isDone
            } ?: mapOf()
        }
    }

    fun download(vmodel: VOSKModel) {
        scope.launch {
            val model = vmodel.info

            // update() builds the new map from the current one atomically, so downloads running
            // at once keep each other's flags.
            isDownloading.update { it + (model.id to true) }

            try {
                val outputDirectory = modelsDir.resolve(model.id)

                // Clears files from any earlier partial attempt so they cannot mix with the new
                // ones.
                outputDirectory.deleteRecursively()
                // Returning here still runs the finally block, so the downloading flag is cleared.
                if (!outputDirectory.mkdirs()) {
                    return@launch
                }

                val archiveFile = application.cacheDir.resolve(model.id)
                val request = Request.Builder().url(model.url).build()
                httpClient.newCall(request).executeAsync().use { res ->
                    if (!res.isSuccessful) throw IOException("HTTP ${res.code} for ${model.url}")
                    archiveFile.outputStream().use { res.body.source().inputStream().copyTo(it) }
                }

                // Entries are unpacked relative to modelsDir, so they land inside the marker's
                // folder only when the archive paths begin with the model id.
                unzip(archiveFile, modelsDir)

                // Create COMPLETE file...
                outputDirectory.resolve("complete").createNewFile()

                isDownloaded.update { it + (model.id to true) }

                // ... and remove archive
                archiveFile.delete()
            } catch (e: Exception) {
                // A failed download or unzip writes no marker, so the model stays not downloaded.
                Log.e("VOSKModelRepository", "download", e)
            } finally {
                // The flag is set to false rather than removed. models treats false the same as an
                // absent key.
                isDownloading.update { it + (model.id to false) }
            }
        }
    }

    private fun unzip(zipFile: File, targetDirectory: File) {
        try {
            ZipFile(zipFile).use { zf ->
                zf.entries().asSequence().forEach { entry ->
                    // Skip entries that would land outside the target directory
                    if (!targetDirectory.resolve(entry.name).canonicalPath
                            .startsWith(targetDirectory.canonicalPath + File.separator)
                    ) return@forEach
                    if (entry.isDirectory) {
                        val dir = targetDirectory.resolve(entry.name)
                        if (!dir.isDirectory) dir.mkdirs()
                    } else {
                        val input = zf.getInputStream(entry)
                        input.use { targetDirectory.resolve(entry.name).outputStream().use { input.copyTo(it) } }
                    }
                }
            }
        } catch (e: Exception) {
            // Rethrown so that download's catch block handles it and no completion marker is
            // written.
            Log.e("Decompress", "unzip", e)
            throw e
        }
    }

    companion object {
        var repo: VOSKModelRepository? = null

        /**
         * The app's one repository, made on first use.
         */
        @Synchronized
        operator fun get(application: Application): VOSKModelRepository =
            repo ?: VOSKModelRepository(application).also { repo = it }
    }
}
