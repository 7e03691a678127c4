/*
 * Fetches one item's file and checks its signature before any install. The returned DownloadResult
 * carries the saved file, which ConfigHandler deletes once done. The download context ends with 0,
 * DOWNLOAD_FAILED or SIGNATURE_MISMATCH.
 */
package com.heytap.nearx.cloudconfig.update.task

import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.update.DirConfig
import com.heytap.nearx.cloudconfig.update.DownloadContext
import com.heytap.nearx.net.HttpClient
import java.io.File
import java.io.IOException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Downloads a config item's file into the config folder, trying [retryTime] more times when the
 * transfer fails, and keeps it only when its HMAC-SHA256 under [signatureKey] is the item's sign.
 */
class DownloadTask(
    private val dirConfig: DirConfig,
    private val httpClient: HttpClient,
    private val downloadContext: DownloadContext,
    private val item: UpdateConfigItem,
    private val signatureKey: String,
    private val retryTime: Int
) {
    fun execute(): DownloadResult {
        // A retryTime of 2 means up to 3 attempts. A non-200 reply or an IO error sets
        // DOWNLOAD_FAILED and moves on to the next attempt.
        repeat(retryTime + 1) {
            val body = try {
                httpClient.execute(item.url!!).takeIf { it.code == 200 }?.body
            } catch (e: IOException) {
                null
            }
            if (body == null) {
                downloadContext.setErrorCode(DownloadContext.DOWNLOAD_FAILED)
                return@repeat
            }
            // A mismatch returns at once, with no more attempts.
            if (sign(body) != item.sign) {
                downloadContext.setErrorCode(DownloadContext.SIGNATURE_MISMATCH)
                return DownloadResult(item, null)
            }
            // Clears any failure code that an earlier attempt left.
            downloadContext.setErrorCode(0)
            return DownloadResult(item, File(dirConfig.dir, "${item.config_code}_${item.version}.download").apply { writeBytes(body) })
        }
        return DownloadResult(item, null)
    }

    private fun sign(data: ByteArray): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(signatureKey.toByteArray(), algorithm))
        // Each byte becomes two lowercase hex digits, so the sign must be lowercase hex to match.
        // The key is encoded as UTF-8.
        doFinal(data)
    }.joinToString("") { "%02x".format(it) }
}

/** A download's item and, when it succeeded, the file it got. */
class DownloadResult(private val item: UpdateConfigItem, private val file: File?) {
    fun isSuccess() = file != null

    fun filePath() = file?.path

    fun configData() = item
}
