/*
 * Every field is nullable because CheckUpdateRequest fills them from the server's JSON, where a
 * missing key gives null. The exception is config_code, which becomes empty.
 */
package com.heytap.nearx.cloudconfig.bean

/**
 * A config as the server has it: version (-1 removed, -2 unknown, 0 stopped), type (1 database,
 * 2 file, 3 plugin), wifi-only flag, and for a version newer than the local one its file's URL and
 * signature.
 */
data class UpdateConfigItem(
    val config_code: String?,
    val version: Int?,
    val type: Int?,
    val download_under_wifi: Int?,
    val url: String?,
    val sign: String?
) {
    fun configId() = config_code
}
