/*
 * Checks the gender screen, the names list with its search and favourite icons, and the favourites
 * screen. It also reads the bundled table straight through DatabaseHandler. Rows are clicked as
 * the user would click them, and the favourite icon is identified by the resource id its drawable
 * was created from.
 */
package com.selmerex.kidsname

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NamesTest {
    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.imgfav).drawable).createdFromResId

    @Test
    fun genderTapStoresItAndOpensNames() {
        val gender = Flow.genderScreen("Hindu")
        // The gender list is built from all rows, not just the chosen religion's, so it is the
        // same for every religion.
        assertEquals(listOf("All", "Boy", "Girl"), Flow.titles(gender))

        Flow.tap(gender, "Girl")
        assertEquals("Girl", Flow.prefs("savedData").getString("Gender", null))
        val names = Flow.nextIntent()!!
        assertEquals(MainActivity::class.java.name, names.component!!.className)
        // The names screen gets isFav "no"; the favourites screen gets "yes".
        assertEquals("no", names.getStringExtra("isFav"))

        gender.findViewById<ImageButton>(R.id.btnBack).performClick()
        assertTrue(gender.isFinishing)
    }

    @Test
    fun namesOfTheChosenReligionAndGenderNarrowAsOneTypes() {
        val names = Flow.namesScreen("Muslim", "Boy")
        val rows = Flow.rows(names)
        assertEquals(listOf("Ayaan", "Ma'ruf"), Flow.titles(names))
        assertEquals("Meaning: God's gift", Flow.text(rows[0], R.id.NameMeaning))
        // Meaning gets a "Meaning: " prefix, and the second line is religion and sex joined by " ,
        // ".
        assertEquals("Muslim , Boy", Flow.text(rows[0], R.id.NameOther))

        val search = names.findViewById<EditText>(R.id.txtSearch)
        // "MA" ignores case and matches only Ma'ruf, not Ayaan. Zara is not a Muslim boy, so an
        // empty result shows a toast.
        search.setText("MA")
        Flow.idle()
        assertEquals(listOf("Ma'ruf"), Flow.titles(names))

        search.setText("Zara")
        Flow.idle()
        assertEquals("Data Not Available...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouriteTapTogglesAndIsListedOnTheFavouritesScreen() {
        val names = Flow.namesScreen("Christian", "Girl")
        val grace = Flow.rows(names)[0]
        assertEquals(R.drawable.unfavorite_icon, icon(grace))

        grace.performClick()
        assertEquals(R.drawable.favorite_icon, icon(grace))
        // Two taps on the same row toggle it back, so only Grace stays a favourite.
        Flow.rows(names)[1].performClick()
        Flow.rows(names)[1].performClick()
        assertEquals(R.drawable.unfavorite_icon, icon(Flow.rows(names)[1]))

        names.findViewById<ImageButton>(R.id.btnFavName).performClick()
        val favourites = Flow.next()
        assertEquals("yes", favourites.intent.getStringExtra("isFav"))
        assertEquals(listOf("Grace"), Flow.titles(favourites))
        assertEquals(R.drawable.favorite_icon, icon(Flow.rows(favourites)[0]))
        // The favourites screen hides both search and its own favourites button.
        assertEquals(View.GONE, favourites.findViewById<View>(R.id.txtSearch).visibility)
        assertEquals(View.GONE, favourites.findViewById<View>(R.id.btnFavName).visibility)
    }

    @Test
    fun favouritesButtonOfTheGenderScreenListsTheSavedOnes() {
        Flow.prefs("savedData").edit().putString("favData", ",13,2").commit()
        Flow.genderScreen("Sikh").findViewById<ImageButton>(R.id.btnFavName).performClick()
        // Names come in table order: Arjun's id is 2 and Harjot's is 13.
        assertEquals(listOf("Arjun", "Harjot"), Flow.titles(Flow.next()))
    }

    @Test
    fun databaseHandlerReadsEveryRowInTableOrder() {
        // Opening a screen first copies the bundled database into place.
        Flow.religionScreen()
        val handler = DatabaseHandler.getInstance(Flow.app)
        handler.open()
        val rows = handler.viewNames()
        handler.close()
        assertEquals((1..14).toList(), rows.map { it.dataid })
        // Rows come back raw: "$#" stays and fav is "0".
        assertEquals(NameModel(6, "Ma\$#ruf", "Well known; kind", "Muslim", "Boy", "0"), rows[5])
    }
}
