/*
 * Calls SqlLiteDbHelper directly on the copied database. Each test saves its religion and gender
 * choice straight into "savedData", without going through any screen.
 */
package com.selmerex.kidsname

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectionRulesTest {
    private lateinit var helper: SqlLiteDbHelper

    @Before
    fun openDatabase() {
        helper = SqlLiteDbHelper(Flow.app)
        helper.openDataBase()
    }

    private fun choose(religion: String, gender: String) =
        Flow.prefs("savedData").edit().putString("Religion", religion).putString("Gender", gender).commit()

    private fun names(list: List<NameModel>) = list.map { it.name }

    @Test
    fun nothingChosenOrAllMatchesAny() {
        // With nothing saved, the defaults are "All", so all 14 rows match an empty search.
        assertEquals(14, helper.Get_NameDetails("").size)
        choose("All", "Girl")
        assertEquals(listOf("Priya", "Ananya", "Aisha", "Zara", "Grace", "Hannah", "Simran"),
            names(helper.Get_NameDetails("")))
        choose("Sikh", "All")
        assertEquals(listOf("Harjot", "Simran"), names(helper.Get_NameDetails("")))
    }

    @Test
    fun religionAndGenderMustBothMatch() {
        choose("Hindu", "Boy")
        assertEquals(listOf("Aarav", "Arjun"), names(helper.Get_NameDetails("")))
    }

    @Test
    fun searchIgnoresCaseAndMatchesTheNameAsShown() {
        // "AR" matches regardless of case. Results keep table order and the stored names.
        assertEquals(listOf("Aarav", "Arjun", "Zara", "Harjot"), names(helper.Get_NameDetails("AR")))
        // "a'r" matches only because "$#" is read as an apostrophe, yet the raw stored name is
        // returned.
        assertEquals(listOf("Ma\$#ruf"), names(helper.Get_NameDetails("a'r")))
    }

    @Test
    fun favouritesMatchWholeIds() {
        assertEquals(emptyList<String>(), names(helper.GetFav_NameDetails()))
        // Ids 1 and 12 match exactly, so "12" does not bring in id 1 or id 2.
        Flow.prefs("savedData").edit().putString("favData", ",1,12").commit()
        assertEquals(listOf("Aarav", "Hannah"), names(helper.GetFav_NameDetails()))
    }
}
