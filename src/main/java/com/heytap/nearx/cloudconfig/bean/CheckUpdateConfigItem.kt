package com.heytap.nearx.cloudconfig.bean

/** A config code and its local version, as sent to the config server. */
data class CheckUpdateConfigItem(val config_code: String?, val version: Int?)
