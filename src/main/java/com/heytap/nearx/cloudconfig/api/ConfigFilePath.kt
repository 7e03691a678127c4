/*
 * Because the version is part of every name, different versions of a config get different paths.
 */
package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.update.DirConfig
import java.io.File

/**
 * Where a config version is installed: type 1 is a database in the app's database folder, type 2
 * a folder and type 3 a file in the product's config folder, each named after config and version.
 */
object ConfigFilePath {
    fun filePath(dirConfig: DirConfig, configId: String, version: Int, type: Int): String {
        // For example, folder nearx_cloud_p, config c, version 3 and type 1 give the database path
        // of nearx_cloud_p_c_3.db. Types other than 1 and 3 take the folder form.
        val name = "${dirConfig.dir.name}_${configId}_$version"
        return when (type) {
            1 -> dirConfig.context.getDatabasePath("$name.db").path
            3 -> File(dirConfig.dir, "$name.plugin").path
            else -> File(dirConfig.dir, name).path
        }
    }
}
