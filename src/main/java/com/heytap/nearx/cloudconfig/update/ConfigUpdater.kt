/*
 * Checks a remote service for newer versions of named config items and applies the answer on this
 * device. requestUpdate schedules checkUpdate on TaskExecutor. checkUpdate claims the codes not
 * already in flight, sends one request and validates the response. It then passes the item list to
 * processConfigItems, which compares each server version with the local one and either reports a
 * status, deletes a local file or calls downloadConfig. downloadConfig appends failure flags to
 * downloadFlags, and checkUpdate reads that list afterwards to pick the retry state.
 */
package com.heytap.nearx.cloudconfig.update

import android.content.Context

import com.heytap.log.Logger
import com.heytap.nearx.net.HttpClient
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.ConfigFilePath
import com.heytap.nearx.cloudconfig.api.StateListener
import com.heytap.nearx.cloudconfig.update.task.DatabaseHandler
import com.heytap.nearx.cloudconfig.update.task.DownloadTask
import com.heytap.nearx.cloudconfig.update.task.FileHandler
import com.heytap.nearx.cloudconfig.update.task.PluginHandler
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.device.NetworkUtil
import com.heytap.nearx.cloudconfig.retry.IRetryPolicy
import com.heytap.nearx.cloudconfig.util.TaskExecutor

import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

/**
 * @Description 处理制定模块的升级，包括检查更新、下载、更新等
 */
class ConfigUpdater internal constructor(
        private val dirConfig: DirConfig,
        private val logger: Logger,
        private val stateListener: StateListener,
        private val httpClient: HttpClient,
        private val areaHost: AreaHost,
        private val iRetryPolicy: IRetryPolicy,
        private val checkUpdateRequest: CheckUpdateRequest,
        private val signatureKey: String,
        private val iLogic: ILogic
) {

    /**
     * Codes whose download has started: processConfigItems adds them under pendingLock, and only
     * removePendingConfig removes them.
     */
    private val pendingConfigIds = mutableListOf<String>()
    /**
     * A zero-length array used only as the monitor that guards pendingConfigIds.
     */
    private val pendingLock = ByteArray(0)
    /**
     * Codes of checks in flight, so concurrent requestUpdate calls never send the same code twice;
     * checkUpdate tests and inserts codes inside one synchronized block.
     */
    private val requestingConfigIds = CopyOnWriteArraySet<String?>() //请求中的集合
    /**
     * Each failed download of the check being processed may add 1 (a wifi-only item could not be
     * fetched) or 0 (it failed on an UNKNOWN network). A 1 anywhere in this list makes checkUpdate
     * set retry state 1 instead of 0.
     */
    private val downloadFlags = mutableListOf<Int>()


    /**
     * The local version recorded by dirConfig, used both in the request payload and when comparing
     * against server versions.
     */
    private fun queryVersion(configId: String): Int {
        return dirConfig.configVersion(configId)

    }

    /**
     * Removal depends only on the code, and an absent code is a no-op. The list is locked because
     * additions happen on the TaskExecutor thread.
     */
    fun removePendingConfig(configId: String, version: Int, state: Int) {
        synchronized(pendingLock) {
            if (pendingConfigIds.contains(configId)) {
                pendingConfigIds.remove(configId)
            }
        }
    }

    /**
     * 1. 更新策略基于版本号version, 如果发现服务器版本比当前版本低，
     * 则不做更新操作，如果版本相同，则不做任何操作(-5)
     */
    private fun processConfigItems(context: Context, configList: List<UpdateConfigItem>): Boolean {

        // The result is the AND of every attempted download. Items that are not downloaded (equal,
        // older or disabled) leave it true, so one failed download makes the whole batch false.
        var downloadsSucceeded = true
        // Cleared for each batch so flags from an earlier check cannot change this check's retry
        // state.
        downloadFlags.clear()
        for (item in configList) {
            // A missing version counts as 0, which falls into the non-positive branch and is
            // reported with code -3.
            val latestVersion = item.version ?: 0
            val configId = item.config_code

            // A null config_code throws here; checkUpdate's catch receives it and the remaining
            // items are skipped.
            val localVersion = queryVersion(configId!!)

            // Example with server version 5: a local 5 reports -5; a local 7 with type 2 also
            // reports -5; a local 7 with type 3 reports -8; a local 3 downloads.
            if (latestVersion > 0) {
                if (localVersion == latestVersion) {
                    // 如果版本相同不做任何操作
                    notifyConfigExists(item)

                } else if (localVersion > latestVersion && item.type != 3) {
                    // 如果版本大于当前版本不做任何操作

                    notifyConfigExists(item)

                } else if (localVersion > latestVersion) {
                    // Only type 3 items whose local version is newer than the server's reach this
                    // branch.
                    notifyConfigDisabled(item, localVersion)
                } else {

                    logDebug("start download ConfigItem: $item", "Down[${item.config_code}]")

                    // The listener hears of the download before the code is marked pending and
                    // before any network work.
                    stateListener.onConfigDownloading(item.type!!, item.config_code!!, latestVersion)

                    synchronized(pendingLock) {
                        pendingConfigIds.add(item.config_code!!)
                    }

                    // 执行下载逻辑
                    downloadsSucceeded = downloadsSucceeded and downloadConfig(context, item)
                }
            } else {
                // Non-positive versions mark a state: -1 means removed, -2 illegal and 0 stopped.
                // Any other negative value passes silently.
                when (latestVersion) {
                    -1 -> {
                        // 模块已失效
                        if (item.type == 3) {
                            notifyConfigDisabled(item, localVersion)
                        } else {
                            val configId = item.config_code!!

                            // The path is built from the current local version, so only that
                            // version's file is checked and deleted.
                            val latestLocalPath = ConfigFilePath.filePath(dirConfig, configId, queryVersion(configId), item.type!!)
                            val latestLocalFile = File(latestLocalPath)

                            if (latestLocalFile.exists()) {
                                dirConfig.deleteConfig(configId, item.type!!, latestLocalFile)

                                logDebug("start delete local ConfigItem: $latestLocalFile", "Clean")

                                // The version reported is -1, taken from the server, not the
                                // version of the deleted file.
                                stateListener.onConfigDeleted(item.type!!, item.config_code!!, latestVersion, latestLocalFile.path)

                            } else {
                                logDebug("unavailable module was found $configId", "Clean")

                                // The message receives latestVersion, so it shows -1 rather than
                                // the local version.
                                notifyConfigDisabled(item, latestVersion)
                            }
                        }
                    }
                    -2 -> reportIllegalConfig(item.config_code!!, item.type)
                    0 -> {
                        val message = """后台已停用配置，配置项code [${item.config_code!!}]，请检查对应配置项是否正确！！"""
                        logger.warn(TAG, message)
                        // A null type is sent as 0 here, unlike the notify helpers, which require
                        // a non-null type.
                        stateListener.onConfigFailed(item.type ?: 0, item.config_code!!, -3, IllegalArgumentException(message))
                    }
                }
            }
        }
        return downloadsSucceeded
    }


    /**
     * Reports code -5 through onConfigFailed when the local version equals the server's or is
     * newer.
     */
    private fun notifyConfigExists(configItem: UpdateConfigItem) {
        stateListener.onConfigFailed(configItem.type!!, configItem.config_code!!, -5, IllegalArgumentException("配置项已存在。"))
    }


    /**
     * Reports code -8; localVersion appears only in the message text.
     */
    private fun notifyConfigDisabled(configItem: UpdateConfigItem, localVersion: Int) {
        val message = "后台已删除停用配置，配置项code [${configItem.config_code!!}]，" +
                "配置项Version [$localVersion]，请检查对应配置项是否正确！！"
        stateListener.onConfigFailed(configItem.type!!, configItem.config_code!!, -8, IllegalArgumentException(message))
    }


    private fun logDebug(msg: Any, tag: String) {
        logger.debug(tag, msg.toString())
    }


    /**
     * Reports code -2; a null type is sent as 0.
     */
    private fun reportIllegalConfig(illegalConfigId: String, type: Int?) {
        val message = """非法的产品id 或 配置项code [$illegalConfigId]，请检查配置后台对应配置项是否正确！！"""
        logger.warn(TAG, message)
        stateListener.onConfigFailed(type ?: 0, illegalConfigId, -2, IllegalArgumentException(message))
    }

    /**
     * 检查更新失败时通知各配置项
     *
     */
    private fun notifyCheckUpdateError(configList: List<CheckUpdateConfigItem>) {

        // One failure is recorded with the retry policy per call, not per item; then each
        // requested code receives -101 with type 0.
        iRetryPolicy.onFailure(System.currentTimeMillis().toString())

        configList.forEach {
            stateListener.onConfigFailed(0, it.config_code!!, -101,
                    IllegalStateException("配置项 ：${it.config_code} 请求检查更新出错....."))
        }
    }

    /**
     * 同步下载模块，并生成相应路径
     */
    private fun downloadConfig(context: Context, configItem: UpdateConfigItem): Boolean {
        // This stays true when DownloadTask returns a non-success result without throwing, unless
        // the finally block finds the context unsuccessful.
        var success = true
        val netWorkType = NetworkUtil.networkType(context)

        val downloadContext = iLogic.createDownloadContext(configItem)
        val tag = "Down[${configItem.config_code}]"
        logDebug("检查网络状态: 当前为「${if (configItem.download_under_wifi != null && configItem.download_under_wifi == 1)"仅Wifi下载" else "有网络均可下载"}」", tag)

        // A wifi-only item off wifi adds flag 1, sets -12 on the context, notifies the listener
        // and returns before the try. No stats are recorded because the finally block is never
        // entered.
        if (configItem.download_under_wifi != null && configItem.download_under_wifi == 1 && netWorkType != "WIFI") {
            downloadFlags.add(1)
            downloadContext.setErrorCode(-12)
            stateListener.onConfigFailed(
                configItem.type!!,
                configItem.config_code!!,
                downloadContext.errorCode(),
                IllegalStateException("当前设备网络类型 ["
                    + netWorkType
                    + "] 与下载配置项："
                    + configItem.config_code
                    + " 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络...")
            )
            return false
        }

        try {
            // The retry count comes from the policy's retryTime, truncated to Int.
            val downloadRes = DownloadTask(
                dirConfig, httpClient,
                downloadContext, configItem, signatureKey, iRetryPolicy.retryTime().toInt()
            ).execute()

            if (downloadRes.isSuccess()) {
                // 下载校验通过
                logDebug("配置项 [${downloadRes.configData()?.configId()}]下载校验成功，文件目录为: ${downloadRes.filePath()}", tag)
                // 解压， 存放
                if (configItem.type != null && configItem.type == 2) {
                    logDebug("解压配置项[${downloadRes.configData()?.configId()}] 并存放至文件目录", tag)
                    // Type 2 is stored by FileHandler, type 1 by DatabaseHandler and type 3 by
                    // PluginHandler; any other type is only logged and nothing is stored.
                    FileHandler(dirConfig, downloadRes, downloadContext).process()
                } else if (configItem.type != null && configItem.type == 1) {
                    logDebug("解压配置项[${downloadRes.configData()?.configId()}] 并存放至 数据库", tag)
                    DatabaseHandler(dirConfig, downloadRes, downloadContext).process()
                } else if (configItem.type != null && configItem.type == 3) {
                    logDebug("解压配置项[${downloadRes.configData()?.configId()}] 存放至插件包目录", tag)
                    PluginHandler(dirConfig, downloadRes,downloadContext).process()
                } else {
                    logDebug("未知的配置项${downloadRes.configData()?.configId()}]，解压失败", tag)

                }
            } else {
                logDebug("配置项 [${downloadRes.configData()?.configId()}] 下载失败...", tag)
            }
        } catch (e: Throwable) {
            // The exception is stored in the context so the isSuccess and errorMessage checks in
            // the finally block can reflect it.
            downloadContext.recordException(e)
            success = false
        } finally {
            // This runs after success, after a failed result and after an exception, and the
            // failure report uses the context's error code.
            if (!downloadContext.isSuccess()) {

                stateListener.onConfigFailed(configItem.type!!,
                        configItem.config_code!!, downloadContext.errorCode(), IllegalStateException("下载失败异常配置项：" + configItem.config_code + ", 错误信息 ：" + "message-> " + downloadContext.errorMessage()))

                // The network type is read again because it may have changed during the download.
                val netType = NetworkUtil.networkType(context)
                logDebug("cloudConfig:[${configItem.config_code}].... 下载失败了,当前网络状态：$netType", tag)
                success = false

                // UNKNOWN adds flag 0, and a wifi-only item that failed on wifi adds flag 1. Other
                // failures add nothing, so unless another item flagged 1, checkUpdate then chooses
                // state 0.
                if (netType == "UNKNOWN") {
                    downloadFlags.add(0) // 请求回来的值，这里用不同重试策略处理
                }
                if (netType == "WIFI" && configItem.download_under_wifi != null && configItem.download_under_wifi == 1) {
                    downloadFlags.add(1)
                }
            }
            // Stats are recorded whenever the context yields a map, whether the download succeeded
            // or failed.
            val logAnalyzeContext = downloadContext.statMap(context)
            if (logAnalyzeContext != null) {
                iLogic.recordStat(context,"10010","10011",logAnalyzeContext)
            }
        }
        return success
    }

    /**
     * 检查server 返回的包含信息 是否 配置项匹配
     */
    private fun validateResponse(configList: List<CheckUpdateConfigItem>, response: CheckUpdateConfigResponse): Boolean {
        val configIds = mutableListOf<String>()

        // A null or empty item list counts as valid; checkUpdate handles that case itself.
        if (response.item_list.isNullOrEmpty()) return true
        response.item_list!!.forEach {
            configIds.add(it.config_code!!)
        }

        // Example: the request is for A and B and the response lists only A; B is reported with
        // -11 and the method returns false.
        configList.forEach {
            if (!configIds.contains(it.config_code)) {
                stateListener.onConfigFailed(0, it.config_code!!, -11,
                        IllegalStateException("response config_code:" + configIds + " no match request config_code:"
                                + it.config_code + ", response data:" + response.item_list))

                // It stops at the first unmatched code, so later unmatched codes are not reported.
                return false
            }
        }

        return true
    }

    /**
     * 发起升级请求
     */
    private fun checkUpdate(context: Context, configList: List<CheckUpdateConfigItem>) {

        // Any Exception from the steps below is logged and handed to iLogic.handleException;
        // Errors are not caught here.
        try {
            val requestingList: List<CheckUpdateConfigItem>
            // Filtering and claiming happen under the same lock, so two threads cannot both claim
            // one code.
            synchronized(requestingConfigIds) {
                requestingList = configList.filterNot { configItem ->
                    requestingConfigIds.contains(configItem.config_code)
                }

                // When every code is already in flight, nothing is sent and nothing is claimed.
                if (requestingList.isEmpty()) {
                    return
                }
                // onConfigChecking fires once for each newly claimed code while the lock is still
                // held.
                requestingConfigIds.addAll(requestingList.map { configItem ->
                    stateListener.onConfigChecking(configItem.config_code.toString())
                    configItem.config_code
                })
            }

            logDebug("will checking $requestingList", "Request")

            //获取扩展字段

            val extra = dirConfig.requestExtra()

            //请求服务端检查更新
            val response = try {
                // One request carries every claimed item plus the extra data from dirConfig, sent
                // to the current area host.
                checkUpdateRequest.request(areaHost.host(), requestingList, extra)
            } finally {
                // Codes are released as soon as the request ends, before its response is
                // validated, so a thrown request or a rejected or failed response does not block
                // the next check for them.
                requestingConfigIds.removeAll(requestingList.map { configItem ->
                    configItem.config_code
                })
            }

            // On a mismatch the method returns without touching the retry state or flushing.
            if (!validateResponse(requestingList, response)) return

            //==========兼容错误码==========
            if (response.error_code == null || response.error_code != 200) {
                // A missing or non-200 error code marks every requested code with -101 and records
                // one policy failure.
                logDebug(
                        "request failed, errorCode is ${response.error_code}. please check network , request params or server response"
                        , "Request"
                )
                notifyCheckUpdateError(requestingList)
                return
            }

            if (response.item_list.isNullOrEmpty()) {
                logDebug("config update list is empty, need not to pull new configs", "Request")
                // An empty list is also reported as a check error, yet a positive max version is
                // still stored.
                notifyCheckUpdateError(requestingList)

                //记录maxVersion
                if (response.product_max_version != null && response.product_max_version!! > 0) {
                    dirConfig.setProductVersion(response.product_max_version!!)
                }

                return
            }

            if (response.product_max_version == null || response.product_max_version!! <= 0) {
                logDebug("unavailable checkUpdate Request, maxVersion is 0", "Request")

                // With no usable max version, only items whose version is zero or below are
                // reported as illegal.
                response.item_list!!.filter { it.version!! <= 0 }.forEach {
                    reportIllegalConfig(it.config_code!!, it.type)
                }
                return
            }

            // =============版本请求正常流程============

            //1. handle each ConfigItem
            //2. record ProductMaxVersion

            if (processConfigItems(context, response.item_list!!)) {
                // All downloads succeeded: the max version is stored, the retry state becomes -1
                // and the policy is reset.
                dirConfig.setProductVersion(response.product_max_version!!)
                dirConfig.setRetryState(-1)
                iRetryPolicy.reset()
            } else {

                // Example: flags [0, 1] give state 1; flags [0] or an empty list give state 0.
                if (downloadFlags.contains(1)) {
                    dirConfig.setRetryState(1)
                } else {
                    dirConfig.setRetryState(0)
                }
                // The policy failure is skipped only when the state is 1 and retries are enabled.
                if (dirConfig.retryState() != 1 || !dirConfig.isRetryEnabled()) {
                    iRetryPolicy.onFailure(System.currentTimeMillis().toString())
                }
            }

            // Persists the dirConfig changes; only the normal path reaches this call.
            dirConfig.flush()

        } catch (e: Exception) {

            logDebug("checkUpdateRequest failed, reason is $e", "Request")
            iLogic.handleException(e.message ?: "", e)
            //发送请求的视乎出现了异常
        }

    }

    fun requestUpdate(context: Context, keyList: List<String>): Boolean {
        // With a null or empty host, no check is scheduled; the listener receives the current
        // network type and the method returns false.
        return if (areaHost.host().isNullOrEmpty()) {
            stateListener.onCheckUpdateSkipped(NetworkUtil.networkType(context))
            false
        } else {
            TaskExecutor.execute {
                // Empty keys are dropped: ["a", "", "b"] becomes two items, each carrying its
                // local version.
                val configList = keyList.filter { !it.isNullOrEmpty() }.map { CheckUpdateConfigItem(it, queryVersion(it)) }
                checkUpdate(context, configList)
            }
            // True means the check was scheduled, not that it finished.
            true
        }

    }

    companion object {
        private const val TAG = "DataSource"
    }

}
