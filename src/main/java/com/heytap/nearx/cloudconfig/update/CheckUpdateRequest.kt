/*
 * Builds one JSON body from the extra fields and an item_list of codes and local versions. It
 * sends the body to the host's /v1/checkUpdate path through the shared HttpClient and maps the
 * reply to the response that the caller reads.
 */
package com.heytap.nearx.cloudconfig.update

import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.net.HttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Asks the config server at a host which versions it has of the given configs. A server that
 * can't be reached, or whose answer can't be read, gives no error code; one that fails, its HTTP
 * status.
 */
class CheckUpdateRequest(private val httpClient: HttpClient) {

    fun request(host: String?, items: List<CheckUpdateConfigItem>, extra: Map<String, String>): CheckUpdateConfigResponse {
        val body = JSONObject(extra).put("item_list", JSONArray(items.map {
            // org.json drops a key that is put with a null value, so an item with no code or no
            // version is sent without that key.
            JSONObject().put("config_code", it.config_code).put("version", it.version)
        }))
        val response = try {
            httpClient.execute("$host/v1/checkUpdate", body.toString().toByteArray())
        } catch (e: IOException) {
            return CheckUpdateConfigResponse(null, null, null)
        }
        // A non-200 status is returned as the error code, with no items.
        if (response.code != 200) return CheckUpdateConfigResponse(null, response.code, null)
        val json = try {
            JSONObject(String(response.body))
        } catch (e: JSONException) {
            return CheckUpdateConfigResponse(null, null, null)
        }
        val list = json.optJSONArray("item_list")?.let { array ->
            List(array.length()) {
                array.getJSONObject(it).run {
                    // A missing version, type or wifi flag becomes null rather than 0, and a
                    // missing url or sign becomes null.
                    UpdateConfigItem(optString("config_code"), int("version"), int("type"), int("download_under_wifi"),
                        optString("url", null), optString("sign", null))
                }
            }
        }
        // A missing product_max_version reads as 0.
        return CheckUpdateConfigResponse(list, json.int("error_code"), json.optLong("product_max_version"))
    }

    private fun JSONObject.int(key: String) = if (has(key)) getInt(key) else null
}
