/*
 * Reads the rows of the List table into NameModel objects through an SQLiteOpenHelper. getInstance
 * returns one shared handler that it creates on the first call. open stores a writable database
 * that close later releases, while viewNames works on the helper's own readable database and does
 * not depend on open having been called.
 */
package com.selmerex.kidsname

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * Points at this handler itself, so open takes the writable database from this same helper.
     */
    private var openHelper:SQLiteOpenHelper?=this
    /**
     * Stays null until open is called and is the only database that close releases.
     */
    private var database:SQLiteDatabase?=null

    companion object {
        private var instance: DatabaseHandler? = null
        private var DATABASE_VERSION = 1
        private var DATABASE_NAME = "NameDb"
        private var TABLE_NAMES = "List"
        private val KEY_DATAID = "dataid"
        private val KEY_NAME = "name"
        private val KEY_MEANING = "meaning"
        private val KEY_RELIGION = "religion"
        private val KEY_SEX = "sex"


        /**
         * The first call creates the handler from its context. Later calls return that same
         * handler and ignore the context they pass.
         */
        fun getInstance(context: Context): DatabaseHandler {
            if (instance == null) {
                instance = DatabaseHandler(context)
            }
            return instance as DatabaseHandler
        }
    }

    /**
     * No schema is created here, so viewNames relies on the List table already being present in
     * the database file.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase?) {
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun open() {
        database = openHelper!!.writableDatabase
    }

    /**
     * Does nothing when open was never called, because database is still null.
     */
    override fun close() {
        if (database != null) {
            database!!.close()
        }
    }

    /**
     * Builds one NameModel per row, in the order the cursor returns them, and looks up each column
     * by name, including fav.
     */
    fun viewNames():List<NameModel> {
        val list =ArrayList<NameModel>()
        val selectQuery = "SELECT  * FROM " + DatabaseHandler.TABLE_NAMES
        val db = this.readableDatabase

        val cursor: Cursor
        try {
            cursor = db.rawQuery(selectQuery, null)
        } catch (e: SQLiteException) {
            db.execSQL(selectQuery)
            // A failed query gives the caller an empty list instead of an exception.
            return ArrayList()
        }

        // moveToFirst returns false for an empty table, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                val nameModel = NameModel(
                    cursor.getInt(cursor.getColumnIndex(DatabaseHandler.KEY_DATAID)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_NAME)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_MEANING)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RELIGION)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_SEX)),
                    cursor.getString(cursor.getColumnIndex("fav"))
                )


                    list.add(nameModel)

            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }
}
