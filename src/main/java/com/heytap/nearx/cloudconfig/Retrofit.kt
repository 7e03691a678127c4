/*
 * Wires one product's config folder, update checker and per-config state together. requestUpdate
 * hands the check to a ConfigUpdater built with the fixed host, two retries, the signature key and
 * the logic below. Every config the folder stores, and every deletion the updater reports, comes
 * back through onConfigChanged to that config's store and trace. Traces and stores are made on
 * first use and kept per config id.
 */
package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.ConfigFilePath
import com.heytap.nearx.cloudconfig.api.StateListener
import com.heytap.nearx.cloudconfig.api.TypeConvertible
import com.heytap.nearx.cloudconfig.bean.ConfigChecks
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.entity.EntityConverter
import com.heytap.nearx.cloudconfig.entity.EntityStore
import com.heytap.nearx.cloudconfig.log.Logger
import com.heytap.nearx.cloudconfig.retry.RetryPolicy
import com.heytap.nearx.cloudconfig.update.CheckUpdateRequest
import com.heytap.nearx.cloudconfig.update.ConfigUpdater
import com.heytap.nearx.cloudconfig.update.DirConfig
import com.heytap.nearx.cloudconfig.update.DownloadContext
import com.heytap.nearx.cloudconfig.update.ILogic
import com.heytap.nearx.net.HttpClient
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The cloud-config client's entry. [requestUpdate] asks the config server at [host] for newer
 * versions of configs and installs them, in the background; [listener] hears each outcome.
 * [query] reads an installed database config as entities of a class whose fields carry FieldIndex.
 */
class Retrofit(
    private val context: Context,
    productId: String,
    host: String,
    signatureKey: String,
    private val listener: StateListener
) {
    private val traces = ConcurrentHashMap<String, ConfigTrace>()
    private val stores = ConcurrentHashMap<String, EntityStore>()
    /**
     * Order matters: query uses the first factory that returns a converter, and throws
     * NoSuchElementException when neither does.
     */
    private val factories = listOf(EntityConverter.factory, EntityConverter.defaultFactory)
    private val logger = com.heytap.log.Logger()
    /**
     * onConfigChanged is the install callback, so each stored config reports its new version as
     * the status.
     */
    private val dirConfig = DirConfig(context, productId, ::onConfigChanged)

    private val updateListener = object : StateListener by listener {
        // The store and trace are updated before the caller's listener hears of the deletion;
        // every other call goes straight to the caller's listener.
        override fun onConfigDeleted(type: Int, configId: String, version: Int, path: String) {
            onConfigChanged(configId, version, path)
            listener.onConfigDeleted(type, configId, version, path)
        }
    }

    private val logic = object : ILogic {
        override fun createDownloadContext(item: UpdateConfigItem) = DownloadContext(item)

        // Stats go only to the debug log here.
        override fun recordStat(context: Context, category: String, eventId: String, stat: Map<String, String>) =
            logger.debug("Stat", "$category/$eventId $stat")

        override fun handleException(message: String, e: Throwable) = Logger.error(TAG, message, e)
    }

    private val updater = HttpClient().let {
        ConfigUpdater(dirConfig, logger, updateListener, it, AreaHost { host }, RetryPolicy(MAX_RETRIES), CheckUpdateRequest(it), signatureKey, logic)
    }

    /** Starts a check of [configIds]; false when no host is set. */
    fun requestUpdate(configIds: List<String>) = updater.requestUpdate(context, configIds)

    /** The installed rows of [configId] matching [params] (keyed by [type]'s field names), as [type]. */
    fun <T> query(configId: String, type: Class<T>, params: QueryParams): List<T> {
        val converter = factories.firstNotNullOf { it.createConverter<CoreEntity, T>(this, CoreEntity::class.java, type) }
        @Suppress("UNCHECKED_CAST")
        fun rewrite(map: Map<String, String>?) = map?.let { ((converter as? TypeConvertible)?.transform(it.toMutableMap()) ?: it) as Map<String, String> }
        // Rows that the converter turns into null are dropped.
        return store(configId).query(QueryParams(rewrite(params.equalParams()), rewrite(params.likeParams()))).mapNotNull { converter.convert(it) }
    }

    /** A config was installed ([status] its version) or removed (-1): its store and trace follow. */
    private fun onConfigChanged(configId: String, status: Int, path: String) {
        store(configId).onConfigChanged(configId, status, path)
        // Only a positive version marks the config loaded, and it does so through the trace, so
        // the trace's state is set before the caller's listener hears. A removal reaches just the
        // store.
        if (status > 0) trace(configId).stateListener().onStateChanged(configId, ConfigChecks.STATE_LOADED, File(path))
    }

    /** A database config installed before starts loaded. */
    private fun trace(configId: String) = traces.getOrPut(configId) {
        val version = dirConfig.configVersion(configId)
        val file = File(ConfigFilePath.filePath(dirConfig, configId, version, 1))
        if (version > 0 && file.exists()) ConfigTrace(listener, file.path, version) else ConfigTrace(listener)
    }

    private fun store(configId: String) = stores.getOrPut(configId) { EntityStore(context, trace(configId)) }

    private companion object {
        const val TAG = "CloudConfig"
        const val MAX_RETRIES = 2
    }
}
