// Stand-in for the cloud-config server, which can't be had here: a small HTTP server on loopback
// (port from system property "cloudconfig.server.port", 0 = a free one) answering check-update
// requests from a folder of configs, one file each named code@type@version@wifiOnly, by comparing
// versions, and serving the files, signed with HMAC-SHA256 under the product's key.
package com.heytap.nearx.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ConfigServer(private val dir: File, private val key: String) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("cloudconfig.server.port", 0)), 0)

    init {
        dir.mkdirs()
        server.createContext("/v1/checkUpdate") { reply(it, 200, checkUpdate(JSONObject(String(it.requestBody.readBytes()))).toString().toByteArray()) }
        server.createContext("/v1/file/") {
            val file = File(dir, it.requestURI.path.substringAfterLast('/'))
            if (file.isFile) reply(it, 200, file.readBytes()) else reply(it, 404, ByteArray(0))
        }
        server.start()
    }

    /** The base URL a client's host setting points at. */
    fun url() = "http://${server.address.address.hostAddress}:${server.address.port}"

    /** Puts [version] of a config in the folder in place of its others; version -1 marks it removed, 0 stopped. */
    fun publish(code: String, type: Int, version: Int, data: ByteArray, wifiOnly: Boolean) {
        configs().filter { it.code == code }.forEach { it.file.delete() }
        File(dir, "$code@$type@$version@${if (wifiOnly) 1 else 0}").writeBytes(data)
    }

    fun stop() = server.stop(0)

    private class Config(val file: File) {
        private val parts = file.name.split('@')
        val code = parts[0]
        val type = parts[1].toInt()
        val version = parts[2].toInt()
        val wifiOnly = parts[3].toInt()
    }

    private fun configs() = dir.listFiles().orEmpty().map(::Config)

    /**
     * Each asked code: -2 when unknown, else the folder's version, with file URL and sign when
     * newer than the client's. The product's version is the time of its last config change.
     */
    private fun checkUpdate(request: JSONObject): JSONObject {
        val configs = configs()
        val asked = request.getJSONArray("item_list")
        val items = JSONArray()
        for (i in 0 until asked.length()) {
            val code = asked.getJSONObject(i).getString("config_code")
            val config = configs.find { it.code == code }
            val item = JSONObject().put("config_code", code).put("version", config?.version ?: -2)
            if (config != null) {
                item.put("type", config.type).put("download_under_wifi", config.wifiOnly)
                if (config.version > asked.getJSONObject(i).optInt("version")) {
                    item.put("url", "${url()}/v1/file/${config.file.name}").put("sign", sign(config.file.readBytes()))
                }
            }
            items.put(item)
        }
        return JSONObject().put("error_code", 200).put("product_max_version", configs.maxOfOrNull { it.file.lastModified() } ?: 0).put("item_list", items)
    }

    private fun sign(data: ByteArray) = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(key.toByteArray(), algorithm))
        doFinal(data)
    }.joinToString("") { "%02x".format(it) }

    private fun reply(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
