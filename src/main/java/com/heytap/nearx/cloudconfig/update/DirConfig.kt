/*
 * Keeps one product's configs on disk and their bookkeeping in a preferences file named like the
 * folder. Config versions are committed at once, while the product version and retry state live in
 * memory until flush saves them. saveConfig records the new version and calls onInstalled, and
 * only then removes the old copy, so readers are moved before their files go.
 */
package com.heytap.nearx.cloudconfig.update

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.cloudconfig.api.ConfigFilePath
import java.io.File

/**
 * A product's config folder and its saved state: each config's installed version (0 for none),
 * the product's max version and the retry state (-1 none pending, 0 after a failed check, 1 after
 * a wifi-only one), the last two written on flush. [onInstalled] hears each config stored (code,
 * version, path).
 */
class DirConfig(val context: Context, private val productId: String, private val onInstalled: (String, Int, String) -> Unit) {
    val dir = File(context.filesDir, "nearx_cloud_$productId").apply { mkdirs() }
    private val prefs = context.getSharedPreferences(dir.name, Context.MODE_PRIVATE)

    @Volatile
    private var productVersion = prefs.getLong(PRODUCT_VERSION, 0)

    @Volatile
    private var retryState = prefs.getInt(RETRY_STATE, -1)

    fun configVersion(configId: String) = prefs.getInt(VERSION + configId, 0)

    /**
     * Sent with every check; the max version goes as a string.
     */
    fun requestExtra() = mapOf("product_id" to productId, "product_max_version" to productVersion.toString())

    fun setProductVersion(version: Long) {
        productVersion = version
    }

    fun setRetryState(state: Int) {
        retryState = state
    }

    fun retryState() = retryState

    /** A retry of the whole check is due, so a failure tied to wifi waits for it. */
    fun isRetryEnabled() = retryState != -1

    fun flush() = prefs.edit().putLong(PRODUCT_VERSION, productVersion).putInt(RETRY_STATE, retryState).apply()

    /** Makes [file] the config's installed version, then drops the copy it replaces. */
    fun saveConfig(configId: String, type: Int, version: Int, file: File) {
        val old = configVersion(configId)
        prefs.edit().putInt(VERSION + configId, version).commit()
        onInstalled(configId, version, file.path)
        // For example, with old 2 and new 3, version 3 is recorded and announced, then version 2's
        // copy is removed. Reinstalling the same version removes nothing, and with no old version
        // (0) there is nothing to remove.
        if (old > 0 && old != version) remove(type, File(ConfigFilePath.filePath(this, configId, old, type)))
    }

    fun deleteConfig(configId: String, type: Int, file: File) {
        remove(type, file)
        // Once the key is gone, configVersion reads 0 again.
        prefs.edit().remove(VERSION + configId).commit()
    }

    private fun remove(type: Int, file: File) {
        // deleteDatabase also removes the database's side files. Other types may be a folder,
        // hence the recursive delete.
        if (type == 1) SQLiteDatabase.deleteDatabase(file) else file.deleteRecursively()
    }

    private companion object {
        const val VERSION = "version_"
        const val PRODUCT_VERSION = "product_max_version"
        const val RETRY_STATE = "retry_state"
    }
}
