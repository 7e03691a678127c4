/*
 * Runs the cloud config client built by this package's Retrofit against a local ConfigServer that
 * publishes row, zip and single-file configs. Each check calls requestUpdate for some config ids,
 * then waits for one StateListener callback per id. The callbacks come from TaskExecutor's thread,
 * so they are taken from a blocking queue. Installed rows are then read back through query, as
 * Item objects or as plain strings.
 */
package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.api.StateListener
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.util.TaskExecutor
import com.heytap.nearx.server.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class CloudConfigTest {
    /**
     * Fields are filled from the dataN column named by FieldIndex; note has no index, so its
     * default stays.
     */
    class Item {
        @FieldIndex(1) var name = ""
        @FieldIndex(2) var power = 0
        @FieldIndex(3) var rare = false
        @FieldIndex(4) var weight = 0.0
        @FieldIndex(20) var tag = ""
        var note = "none"
    }

    private val events = LinkedBlockingQueue<String>()
    private val files = mutableMapOf<String, File>()
    private val listener = object : StateListener {
        override fun onConfigFailed(type: Int, configId: String, code: Int, e: Throwable) { events.add("$configId $code") }
        override fun onConfigDeleted(type: Int, configId: String, version: Int, path: String) { events.add("$configId deleted") }
        override fun onStateChanged(configId: String, state: Int, file: File) { files[configId] = file; events.add("$configId state$state") }
    }
    private val server = ConfigServer(File(RuntimeEnvironment.getApplication().cacheDir, "configs"), "key")
    /**
     * A var, since some tests swap in a client with another host or key.
     */
    private var retrofit = client(server.url(), "key")

    @After
    fun stop() = server.stop()

    private fun client(host: String, key: String) = Retrofit(RuntimeEnvironment.getApplication(), "game", host, key, listener)

    /** Rows given as "data1,data2,..." texts, as the config file of a type-1 config. */
    private fun rows(vararg rows: String) = rows.joinToString(",", "[", "]") { row ->
        row.split(',').withIndex().joinToString(",", "{", "}") { "\"data${it.index + 1}\":\"${it.value}\"" }
    }.toByteArray()

    private fun check(vararg codes: String, outcomes: Int = codes.size): Set<String> {
        assertTrue(retrofit.requestUpdate(codes.toList()))
        // Waits up to 10 s per outcome and returns a set, since configs checked together may
        // answer in any order.
        return List(outcomes) { events.poll(10, SECONDS) ?: throw AssertionError("no outcome") }.toSet()
    }

    private fun installItems() {
        // rows turns each comma-split value into a dataN string. The axe row has 20 fields: axe,
        // x, TRUE and 2 fill data1 to data4, the 16 commas leave data5 to data19 empty, and iron
        // lands in data20 for tag.
        server.publish("items", 1, 1, rows("sword,12,true,1.5", "bow,7,false,0.5", "axe,x,TRUE,2" + ",".repeat(16) + "iron"), false)
        check("items")
    }

    private fun names(equal: Map<String, String>?, like: Map<String, String>? = null) =
        retrofit.query("items", Item::class.java, QueryParams(equal, like)).map { it.name }

    @Test
    fun checksAndInstallsEachType() {
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("a/b.txt")); it.write("hello".toByteArray()) }
        }
        server.publish("items", 1, 1, rows("sword"), false)
        server.publish("docs", 2, 1, zip.toByteArray(), false)
        server.publish("mod", 3, 1, "plugin".toByteArray(), false)
        // Unpublished nope gets -2, while each of the three published configs reaches state 2.
        assertEquals(setOf("items state2", "docs state2", "mod state2", "nope -2"), check("items", "docs", "mod", "nope"))
        // A zip config is installed as a directory holding its entries, a type 3 config as one
        // file.
        assertEquals("hello", File(files["docs"], "a/b.txt").readText())
        assertEquals("plugin", files["mod"]!!.readText())
        assertEquals(listOf("sword"), names(null))
        // Checking items again at the same version gives -5 instead of a new install.
        assertEquals(setOf("items -5"), check("items"))
    }

    @Test
    fun reportsFailedDownloadsAndChecks() {
        server.publish("items", 1, 1, rows("sword"), false)
        server.publish("map", 1, 1, rows("big"), true)
        // A client with another key fails items with -7, and fails map, published with its last
        // flag set, with -12.
        retrofit = client(server.url(), "another key")
        assertEquals(setOf("items -7", "map -12"), check("items", "map"))
        retrofit = client(server.url() + "/nothing", "key")
        assertEquals(setOf("items -101"), check("items"))
    }

    @Test
    fun aThrownCheckLeavesItsCodesFreeForTheNext() {
        val checking = LinkedBlockingQueue<String>()
        // Port 70000 is outside the TCP port range, so each check throws; the second request still
        // gets its checking callback, so the first did not keep items busy.
        retrofit = Retrofit(RuntimeEnvironment.getApplication(), "game", "http://localhost:70000", "key", object : StateListener {
            override fun onConfigChecking(configId: String) { checking.add(configId) }
        })
        repeat(2) {
            assertTrue(retrofit.requestUpdate(listOf("items")))
            assertEquals("items", checking.poll(10, SECONDS))
        }
    }

    @Test
    fun aWifiFailureSetsTheRetryStateOfItsOwnCheckOnly() {
        server.publish("map", 1, 1, rows("big"), true)
        // Items gets bytes that are not rows, and fails with -9.
        server.publish("items", 1, 1, "no rows".toByteArray(), false)
        assertEquals(setOf("map -12"), check("map"))
        assertEquals(setOf("items -9"), check("items"))
        val done = CountDownLatch(1)
        // The executor has a single thread, so this task runs only after both checks' queued work
        // is done.
        TaskExecutor.execute { done.countDown() }
        assertTrue(done.await(10, SECONDS))
        // The -12 from map's check is not expected to carry into items' later check, after which
        // retry_state reads 0.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("nearx_cloud_game", 0).getInt("retry_state", -1))
    }

    @Test
    fun readsTypedEntities() {
        installItems()
        val sword = retrofit.query("items", Item::class.java, QueryParams(mapOf("name" to "sword"), null)).single()
        // Each column is parsed to its field's type: 12 to Int, true to Boolean, 1.5 to Double.
        assertEquals(listOf<Any>("sword", 12, true, 1.5), listOf(sword.name, sword.power, sword.rare, sword.weight))
        assertEquals(listOf<String>(), names(mapOf("name" to "spear")))
    }

    @Test
    fun followsChangeAndRemoval() {
        installItems()
        server.publish("items", 1, 2, rows("spear"), false)
        assertEquals(setOf("items state2"), check("items"))
        assertEquals(listOf("spear"), names(null))
        server.publish("items", 1, -1, ByteArray(0), false)
        // Version -1 gives two callbacks for the one id, deleted and state 1, and leaves no rows.
        assertEquals(setOf("items deleted", "items state1"), check("items", outcomes = 2))
        assertEquals(listOf<String>(), names(null))
    }

    @Test
    fun converterParsesValuesAndRewritesQueries() {
        installItems()
        // "x" is no Int (default stays), "TRUE" is true, index 20 is read; the field without FieldIndex keeps its value
        val axe = retrofit.query("items", Item::class.java, QueryParams(mapOf("name" to "axe", "note" to "x", "none" to "y"), null)).single()
        assertEquals(listOf<Any>(0, true, 2.0, "iron", "none"), listOf(axe.power, axe.rare, axe.weight, axe.tag, axe.note))
        // a scalar type reads data1 and takes the query as it is
        assertEquals(listOf("bow"), retrofit.query("items", String::class.java, QueryParams(mapOf("data2" to "7"), null)))
    }

    @Test
    fun updaterBranchesOnVersions() {
        server.publish("mod", 3, 2, "plugin".toByteArray(), false)
        server.publish("items", 1, 2, rows("sword"), false)
        // Installs mod and items at version 2 before lower versions are published.
        check("mod", "items")
        server.publish("mod", 3, 1, "plugin".toByteArray(), false)
        server.publish("items", 1, 1, rows("sword"), false)
        server.publish("off", 1, 0, rows("sword"), false)
        server.publish("gone", 1, -1, ByteArray(0), false)
        // Against an installed version 2, version 1 gives -8 for type 3 and -5 for type 1; version
        // 0 gives -3, and -1 for an id never installed gives -8.
        assertEquals(setOf("mod -8", "items -5", "off -3", "gone -8", "nope -2"), check("mod", "items", "off", "gone", "nope"))
    }

    @Test
    fun storeSelectsByEqualityOrLike() {
        installItems()
        // Equality keys must all match, so bow with power 12 finds nothing.
        assertEquals(listOf("bow"), names(mapOf("name" to "bow", "power" to "7")))
        assertEquals(listOf<String>(), names(mapOf("name" to "bow", "power" to "12")))
        // Like matches a substring, o in sword and bow, and results keep row order.
        assertEquals(listOf("sword", "bow"), names(null, mapOf("name" to "o")))
        // With both maps given, equality decides: axe has no o yet is returned.
        assertEquals(listOf("axe"), names(mapOf("name" to "axe"), mapOf("name" to "o")))
        assertEquals(listOf("sword", "bow", "axe"), names(null))
    }
}
