// Stand-in for the novemberfive ORM (not served): a table per entity class on Android's SQLite, a
// text column per field (booleans "1"/"0", other non-strings JSON), keyed by "id".
package co.novemberfive.android.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import co.novemberfive.android.orm.query.filter.EqualsFilter
import com.google.gson.Gson

import java.lang.reflect.Field
import java.lang.reflect.Modifier

open class Repository<T : Any>(private val database: SQLiteDatabase, private val type: Class<T>) {

    private val table = type.simpleName
    private val fields = type.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }

    init {
        database.execSQL("CREATE TABLE IF NOT EXISTS $table (${fields.joinToString { "${it.name} TEXT" }}, PRIMARY KEY (id))")
    }

    /** Selects ([all]) or deletes ([run]) the rows the filter matches. */
    inner class Query {
        private var filter: EqualsFilter? = null

        fun where(filter: EqualsFilter) = apply { this.filter = filter }

        fun all(): List<T> = database.query(table, null, selection(), arguments(), null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList()
        }

        fun run() {
            database.delete(table, selection(), arguments())
        }

        private fun selection() = filter?.let { "${it.column} = ?" }

        private fun arguments() = filter?.let { arrayOf(encode(it.value)) }
    }

    fun select() = Query()

    fun delete() = Query()

    fun findAll() = select().all()

    fun select(id: String): T? = select().where(EqualsFilter("id", id)).all().firstOrNull()

    fun deleteById(id: String) = delete().where(EqualsFilter("id", id)).run()

    fun addOrReplace(item: T) {
        val values = ContentValues()
        fields.forEach { values.put(it.name, encode(it.get(item))) }
        database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun addOrUpdate(item: T) = addOrReplace(item)

    private fun read(cursor: Cursor): T = type.getDeclaredConstructor().newInstance().also { item ->
        fields.forEach { it.set(item, decode(cursor.getString(cursor.getColumnIndexOrThrow(it.name)), it)) }
    }

    private fun encode(value: Any?): String? = when (value) {
        null, is String -> value
        is Boolean -> if (value) "1" else "0"
        else -> gson.toJson(value)
    }

    private fun decode(value: String?, field: Field): Any? = when {
        value == null || field.type == String::class.java -> value
        field.type.kotlin == Boolean::class -> value == "1"
        else -> gson.fromJson(value, field.genericType)
    }

    private companion object {
        val gson = Gson()
    }
}
