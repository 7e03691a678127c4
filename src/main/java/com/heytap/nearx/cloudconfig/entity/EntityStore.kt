/*
 * Serves CoreEntity rows for one configuration from a database file named after the last segment
 * of the config path held by the ConfigTrace. A query checks the config state, opens the database
 * lazily, reads rows matching either equality or LIKE filters, and closes the database once no
 * other query is running, so the file stays open only while reads are in flight. onConfigChanged
 * switches to a new file name, or closes and reports a state change when the status is -1, and
 * records the new status and path in the trace. The instance itself is the lock for opening,
 * reading and closing.
 */
package com.heytap.nearx.cloudconfig.entity

import android.content.Context
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.nearx.cloudconfig.api.DataStore
import com.heytap.nearx.cloudconfig.bean.ConfigChecks
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.util.TaskExecutor
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal class EntityStore(
    private val context: Context,
    private val configTrace: ConfigTrace
) : DataStore<CoreEntity> {

    /**
     * Starts from the trace path and is recomputed on every open and by onConfigChanged.
     */
    private var dbName: String = fileNameOf(configTrace.configPath())

    private var database: TapDatabase? = null

    /**
     * Counts queries between their increment and decrement; the one that brings it to zero closes
     * the database.
     */
    private val pendingQueries = AtomicInteger(0)

    override fun query(query: QueryParams): List<CoreEntity> {
        // An unavailable state releases any open handle before returning nothing.
        if (!ConfigChecks.isAvailable(configTrace.state())) {
            closeDatabase()
            return emptyList()
        }

        pendingQueries.incrementAndGet()

        // Opened and read under the lock that closing takes, so no close comes in between.
        // Stays null when the database could not be opened, which yields an empty list below.
        val contents = try {
            synchronized(this) {
                openDatabase()
                database?.queryContent(buildQueryParam(query), CoreEntity::class.java)
            }
        } finally {
            // the last running query closes the database, also when its read failed
            if (pendingQueries.decrementAndGet() <= 0) {
                closeDatabase()
            }
        }

        // Null means no database could be opened; both cases give an empty list.
        if (contents.isNullOrEmpty()) return emptyList()
        return contents.map {
            // The first constructor argument is 0L for every row; only the twenty data columns are
            // copied, by name.
            CoreEntity(
                0L,
                data1 = it.getAsString("data1"),
                data2 = it.getAsString("data2"),
                data3 = it.getAsString("data3"),
                data4 = it.getAsString("data4"),
                data5 = it.getAsString("data5"),
                data6 = it.getAsString("data6"),
                data7 = it.getAsString("data7"),
                data8 = it.getAsString("data8"),
                data9 = it.getAsString("data9"),
                data10 = it.getAsString("data10"),
                data11 = it.getAsString("data11"),
                data12 = it.getAsString("data12"),
                data13 = it.getAsString("data13"),
                data14 = it.getAsString("data14"),
                data15 = it.getAsString("data15"),
                data16 = it.getAsString("data16"),
                data17 = it.getAsString("data17"),
                data18 = it.getAsString("data18"),
                data19 = it.getAsString("data19"),
                data20 = it.getAsString("data20")
            )
        }
    }

    override fun onConfigChanged(configId: String, newStatus: Int, filePath: String) {
        val newName = fileNameOf(filePath)
        // Switches only when the new file already exists and differs; an open handle is kept, and
        // the next open after a close rebuilds dbName from the trace path updated below.
        if (newName.isNotEmpty() && newName != dbName && context.getDatabasePath(newName)?.exists() == true) {
            dbName = newName
        } else if (newStatus == -1) {
            closeDatabase()
            TaskExecutor.execute {
                configTrace.stateListener().onStateChanged(configId, 1, File(filePath))
            }
        }

        // Writes to the trace only when status or path actually changed.
        if (configTrace.status() != newStatus || configTrace.configPath() != filePath) {
            configTrace.updateStatus(newStatus)
            configTrace.updatePath(filePath)
        }
    }

    private fun fileNameOf(filePath: String): String {
        // Example: "/data/x/cfg.db" gives "cfg.db"; an empty path gives "" so nothing is opened.
        return if (filePath.isEmpty()) "" else File(filePath).name
    }

    private fun openDatabase() {
        // Opens only when no handle exists, the state is available and the file exists; a null
        // databasePath also proceeds to open.
        if (database == null && ConfigChecks.isAvailable(configTrace.state())) {
            dbName = fileNameOf(configTrace.configPath())
            if (dbName.isNotEmpty()) {
                val databasePath = context.getDatabasePath(dbName)
                if (databasePath == null || databasePath.exists()) {
                    // Reentrant with the lock taken in query; the repeated null check keeps a
                    // single handle.
                    synchronized(this) {
                        if (database == null) {
                            database = TapDatabase(
                                context,
                                DbConfig(dbName, 1, arrayOf(CoreEntity::class.java))
                            )
                        }
                    }
                }
            }
        }
    }

    private fun closeDatabase() = synchronized(this) {
        database?.close()
        database = null
    }

    /**
     * Example: keys {a, b} with "=" give "a = ? and b = ?" with the values as arguments in map
     * order; key names go into the SQL text, values only as arguments.
     */
    private fun buildParam(op: String, query: Map<String, String>): QueryParam {
        var selection = query.keys.joinToString(separator = " $op ? and ")

        selection += " $op ?"
        return if (op == "LIKE") {
            // LIKE wraps each value in % so it matches anywhere in the column.
            QueryParam(selectionArgs = query.values.map {
                "%$it%"
            }.toTypedArray(), selection = selection)
        } else {
            QueryParam(selectionArgs = query.values.toTypedArray(), selection = selection)
        }
    }

    private fun buildQueryParam(queryParams: QueryParams): QueryParam {
        // Equality filters win over LIKE filters; with neither, a QueryParam built with no
        // arguments is used.
        return if (!queryParams.equalParams().isNullOrEmpty()) {
            buildParam("=", queryParams.equalParams()!!)
        } else if (!queryParams.likeParams().isNullOrEmpty()) {
            buildParam("LIKE", queryParams.likeParams()!!)
        } else {
            QueryParam()
        }
    }
}
