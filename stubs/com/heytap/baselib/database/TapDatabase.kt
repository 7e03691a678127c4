// Stand-in for the baselib database library: each entity class is a table (named after the class, its fields as columns) over Android's SQLite.
package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.baselib.database.param.QueryParam
import java.lang.reflect.Modifier

class TapDatabase(context: Context, config: DbConfig) {
    private val helper = object : SQLiteOpenHelper(context, config.name, null, config.version) {
        override fun onCreate(db: SQLiteDatabase) = config.entityClasses.forEach { cls ->
            val columns = cls.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }
                .joinToString { if (it.name == "id") "id INTEGER PRIMARY KEY" else "${it.name} TEXT" }
            db.execSQL("CREATE TABLE ${cls.simpleName} ($columns)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun queryContent(param: QueryParam, cls: Class<*>): List<ContentValues> =
        helper.readableDatabase.query(cls.simpleName, null, param.selection, param.selectionArgs, null, null, null).use { cursor ->
            List(cursor.count) { ContentValues().apply { cursor.moveToNext(); DatabaseUtils.cursorRowToContentValues(cursor, this) } }
        }

    fun insertContents(rows: List<ContentValues>, cls: Class<*>) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            rows.forEach { db.insertOrThrow(cls.simpleName, null, it) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun close() = helper.close()
}
