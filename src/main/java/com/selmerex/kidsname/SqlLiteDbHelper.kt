/*
 * Each list reads the whole table through a new DatabaseHandler and then filters it in memory.
 * Nothing is cached, so every call sees whatever "savedData" holds at that moment. On a fresh
 * install openDataBase must run first, since the handler reads the copied file.
 */
package com.selmerex.kidsname

import android.content.Context

/**
 * Gives the screens their lists from the bundled NameDb, read through DatabaseHandler, and
 * filtered by what religionsAdaptor and NameListAdaptor stored in "savedData".
 */
class SqlLiteDbHelper(private val context: Context)
{
    private val sharedPreferences = context.getSharedPreferences("savedData", Context.MODE_PRIVATE)

    /**
     * Copies the NameDb asset to the app's database "NameDb", the file DatabaseHandler opens, when
     * it is not there yet.
     */
    fun openDataBase()
    {
        val file = context.getDatabasePath("NameDb")
        // An existing file is never overwritten, so a changed asset reaches only installs that do
        // not have the database yet.
        if (!file.exists())
        {
            file.parentFile.mkdirs()
            context.assets.open("NameDb").use { input -> file.outputStream().use { input.copyTo(it) } }
        }
    }

    /**
     * The handler is opened, read and closed within this one call, and the rows it read are what
     * run returns.
     */
    private fun allNames() = DatabaseHandler(context).run { open(); viewNames().also { close() } }

    /**
     * Names of the saved religion and gender ("All", or nothing saved, matches any) whose name, as
     * shown, contains search, ignoring case.
     */
    fun Get_NameDetails(search: String): ArrayList<NameModel>
    {
        val religion = sharedPreferences.getString("Religion", "All")
        val gender = sharedPreferences.getString("Gender", "All")
        // An empty search matches every row, since every string contains the empty one. Stored
        // "$#" becomes an apostrophe before matching, so "a'r" finds "Ma$#ruf", which is returned
        // unchanged.
        return allNames().filterTo(ArrayList()) {
            (religion == "All" || it.religion == religion) && (gender == "All" || it.sex == gender) &&
                it.name.replace("$#", "'").contains(search, ignoreCase = true)
        }
    }

    fun GetFav_NameDetails(): ArrayList<NameModel>
    {
        // With nothing saved, the list is just [""], which no id matches. ",1,12" splits into "",
        // "1" and "12", which are whole ids, so id 2 does not match "12". Results keep table
        // order.
        val favList = sharedPreferences.getString("favData", "").split(",")
        return allNames().filterTo(ArrayList()) { favList.contains(it.dataid.toString()) }
    }

    fun GetGenderList() = firstOfEach { it.sex }

    fun GetReligionList() = firstOfEach { it.religion }

    /**
     * An entry with every field empty (shown and saved as "All"), then the first row of each
     * distinct non-empty value, in table order.
     */
    private fun firstOfEach(value: (NameModel) -> String): ArrayList<NameModel>
    {
        val list = arrayListOf(NameModel(0, "", "", "", "", ""))
        // Empty values are dropped so they don't repeat the placeholder. distinctBy keeps each
        // value's first row, giving for religions All, Hindu, Muslim, Christian, Sikh.
        allNames().filter { value(it) != "" }.distinctBy(value).toCollection(list)
        return list
    }
}
