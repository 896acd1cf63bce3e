package com.briterio.base.model.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/** An SQLite database of the app, with one repository (class XRepository) per entity class X. */
class DatabaseStorage private constructor(private val database: SQLiteDatabase) {

    private val repositories = mutableMapOf<Class<*>, Any>()

    @Synchronized
    fun getRepository(type: Class<*>): Any = repositories.getOrPut(type) {
        Class.forName(type.name + "Repository").getConstructor(SQLiteDatabase::class.java).newInstance(database)
    }

    companion object {
        fun getDatabase(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) =
            DatabaseStorage(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, factory))
    }
}
