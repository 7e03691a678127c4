package com.heytap.nearx.cloudconfig.bean

/** The config server's answer to a check: its code (200 = done), its items and the product's max version. */
data class CheckUpdateConfigResponse(val item_list: List<UpdateConfigItem>?, val error_code: Int?, val product_max_version: Long?)
