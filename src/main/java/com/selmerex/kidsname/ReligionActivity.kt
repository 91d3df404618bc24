/*
 * Builds the religion list once in onCreate. openDataBase has to run before GetReligionList,
 * because the list is read from the database file that it copies into place. The rows go to
 * religionsAdaptor with the key "Religion", and LaunchTest shows that a tap saves the chosen title
 * under that key in "savedData".
 */
package com.selmerex.kidsname

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.selmerex.kidsname.Adapters.religionsAdaptor

/**
 * Lists "All" and each religion from the bundled database; a tap moves on to GenderActivity.
 */
class ReligionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_religion)
        val dbHelper = SqlLiteDbHelper(this)
        dbHelper.openDataBase()
        val my_recycler_view = findViewById<RecyclerView>(R.id.my_recycler_view)
        my_recycler_view.setAdapter(religionsAdaptor(dbHelper.GetReligionList(), "Religion", this))
        my_recycler_view.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
    }
}
