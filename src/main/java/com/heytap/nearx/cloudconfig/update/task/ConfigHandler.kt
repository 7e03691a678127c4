/*
 * Takes a successful download and installs it by config type. The base class works out the
 * version's path and calls the subclass's install; it records the version in DirConfig only if
 * install returns. Any exception goes to the download context and leaves the earlier version in
 * place. DatabaseHandler turns JSON rows into a database, FileHandler unpacks a zip, and
 * PluginHandler copies the file.
 */
package com.heytap.nearx.cloudconfig.update.task

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.nearx.cloudconfig.api.ConfigFilePath
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.update.DirConfig
import com.heytap.nearx.cloudconfig.update.DownloadContext
import org.json.JSONArray
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Installs a downloaded config file at its version's path by type, then makes it the installed
 * version; a failure goes to the download context. The downloaded file is dropped either way.
 */
abstract class ConfigHandler(
    protected val dirConfig: DirConfig,
    private val result: DownloadResult,
    private val downloadContext: DownloadContext
) {
    protected abstract fun install(file: File, target: File)

    fun process() {
        val item = result.configData()
        // A failed download has no path, so process must only be given a successful result; this
        // line runs before the try.
        val file = File(result.filePath()!!)
        try {
            val target = File(ConfigFilePath.filePath(dirConfig, item.config_code!!, item.version!!, item.type!!))
            install(file, target)
            dirConfig.saveConfig(item.config_code, item.type, item.version, target)
        } catch (e: Exception) {
            downloadContext.recordException(e)
        } finally {
            file.delete()
        }
    }
}

/** Type 2: unpacks the zip file into the config's folder. */
class FileHandler(dirConfig: DirConfig, result: DownloadResult, context: DownloadContext) : ConfigHandler(dirConfig, result, context) {
    /**
     * Directory entries are skipped because each file creates its own parent folders. The target
     * is not cleared first.
     */
    override fun install(file: File, target: File) = ZipInputStream(file.inputStream()).use { zip ->
        generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
            File(target, entry.name).apply { parentFile!!.mkdirs() }.outputStream().use { zip.copyTo(it) }
        }
    }
}

/** Type 1: writes the file's rows, a JSON array of objects keyed data1..data20, into the config's CoreEntity table. */
class DatabaseHandler(dirConfig: DirConfig, result: DownloadResult, context: DownloadContext) : ConfigHandler(dirConfig, result, context) {
    override fun install(file: File, target: File) {
        val rows = JSONArray(file.readText()).let { array ->
            List(array.length()) { i ->
                val row = array.getJSONObject(i)
                // A missing key becomes an empty string; for example, a row with only data1 gets
                // 19 empty columns.
                ContentValues().apply { for (n in 1..20) put("data$n", row.optString("data$n")) }
            }
        }
        // Removes any database left at this version's path, so rows are not added on top of an
        // earlier attempt's.
        SQLiteDatabase.deleteDatabase(target)
        TapDatabase(dirConfig.context, DbConfig(target.name, 1, arrayOf(CoreEntity::class.java))).apply {
            insertContents(rows, CoreEntity::class.java)
            close()
        }
    }
}

/** Type 3: stores the plugin file as it came. */
class PluginHandler(dirConfig: DirConfig, result: DownloadResult, context: DownloadContext) : ConfigHandler(dirConfig, result, context) {
    override fun install(file: File, target: File) {
        file.copyTo(target, true)
    }
}
