/*
 * Robolectric tests that drive the manager's search bar as a user would, then check the
 * suggestions, the history list a choice opens, the photo-control card behind a history row and
 * the list of recent choices against what the test server returns. start() logs in and launches
 * the activity. Every other helper looks up the fragment that is currently primary in the navHost,
 * so it follows the screen as navigation moves on and throws once that screen lacks the bar or
 * list it wants. type() and confirm() start searches, settle() moves the main looper's clock so
 * that delayed work can run, and the server's request counts show how many searches really went
 * out.
 */
package com.ixbetra.manager

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.manager.ui.HistoryFr
import com.ixbetra.manager.ui.ManagerMainFr
import com.ixbetra.manager.ui.photocontrol.PhotoControlCardFr
import com.mancj.materialsearchbar.MaterialSearchBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.FleetTest
import java.time.Duration

/** Jobs 9, 10 and 14: search, history and the photo-control card; the search rules. */
class SearchHistoryTest : FleetTest() {

    private lateinit var activity: ManagerActivity

    private fun start() {
        storeLogin(MANAGER)
        activity = Robolectric.buildActivity(ManagerActivity::class.java).setup().get()
        // setup() only runs the activity to resumed; waiting until the primary fragment is
        // ManagerMainFr makes sure the events screen is in place before any helper looks for
        // views.
        waitFor("the events screen") { current() is ManagerMainFr }
    }

    private fun current(): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    /** Like waitFor, letting the main looper's clock run (the search waits 50 ms, the error toast 200 ms). */
    private fun settle(what: String, condition: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    private fun bar() = current()!!.requireView().findViewById<MaterialSearchBar>(R.id.searchBar)

    /**
     * Users read as first and last name and cars as their number; any other item falls back to
     * toString, so it still shows in a failed assertion.
     */
    private fun suggestions(): List<String> = bar().adapter.items.map {
        when (it) {
            is InternalData.User -> "${it.firstName} ${it.lastName}"
            is InternalData.Car -> it.number
            else -> it.toString()
        }
    }

    private fun type(text: String) {
        bar().searchEdit.performClick()
        // The field is clicked first, as a user's tap would; setText then replaces the whole text,
        // so each call is a new query and not an appended one.
        bar().setText(text)
    }

    private fun confirm() = bar().searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

    private fun rows(): RecyclerView = current()!!.requireView().findViewById(R.id.rv1)

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out yet, so the !! throws for
     * any row not already on screen.
     */
    private fun row(position: Int, id: Int) =
        rows().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    private fun recent() = (current() as ManagerMainFr).viewModel.recentRequests.map { it.name }

    @Test
    fun confirmingADriversNameOpensHisHistory() {
        start()
        type("petrov")
        // The test expects the lower-case query to find the driver, so letter case must not
        // matter.
        settle("suggestions") { suggestions() == listOf("Ivan Petrov") }
        // The search of a text confirmed at once answers after the search screen's view is gone.
        type("Ivan")
        confirm()
        waitFor("history") { current() is HistoryFr && rows().adapter?.itemCount == 3 }
        // The late answer still has to come in as the second driver request; if handling it on the
        // gone view threw, stopServer would fail the test with that crash.
        settle("the second search") { server.requestCount("/api/v2/drivers/filter") == 2 }
        assertEquals("Daily photo control", row(0, R.id.desc))
        assertEquals("Ivan Petrov", row(0, R.id.user))
        assertEquals("Toyota Camry A123BC77, 2019", row(0, R.id.car))
        assertEquals("10:20 03.05.2024", row(0, R.id.date))
        assertEquals("Kia Rio B456KM77, 2020", row(2, R.id.car))
    }

    @Test
    fun choosingACarSuggestionOpensItsHistoryAndARowItsCard() {
        start()
        type("E789")
        settle("suggestions") { suggestions() == listOf("E789OP99") }
        val list = bar().getChildAt(1) as RecyclerView
        settle("suggestion row") { list.findViewHolderForAdapterPosition(0) != null }
        val suggestion = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Hyundai Solaris", suggestion.findViewById<TextView>(R.id.title).text.toString())
        suggestion.performClick()
        waitFor("history") { current() is HistoryFr && rows().adapter?.itemCount == 2 }
        assertEquals("12:00 30.04.2024", row(1, R.id.date))
        rows().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("card") { current() is PhotoControlCardFr }
        val card = current()!!.requireView()
        fun text(id: Int) = card.findViewById<TextView>(id).text.toString()
        settle("the control") { text(R.id.driver_name) == "Sergey Ivanov" }
        assertEquals("0  RUB", text(R.id.driver_balance))
        assertEquals("00:00 10.05.2024", text(R.id.fix_date_value))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.fix_date_container).visibility)
        val pager = card.findViewById<ViewPager2>(R.id.vp)
        // A control with one photo is expected to give one page, no swiping and hidden page dots.
        assertEquals(1, pager.adapter!!.itemCount)
        assertEquals(false, pager.isUserInputEnabled)
        assertEquals(View.GONE, card.findViewById<View>(R.id.dotsContainer).visibility)
        val page = current()!!.childFragmentManager.fragments.single().requireView()
        assertEquals("13:15 30.04.2024", page.findViewById<TextView>(R.id.checkedDate).text.toString())
    }

    @Test
    fun aConfirmedTextNotMatchingTheFirstSuggestionIsAMiss() {
        start()
        type("petrov")
        settle("suggestions") { suggestions() == listOf("Ivan Petrov") }
        // One character starts no search and keeps the suggestions; "x" is not in Ivan Petrov.
        type("x")
        confirm()
        settle("the search error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.search_error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Ivan Petrov"), suggestions())
        assertEquals(true, current() is ManagerMainFr)
    }

    @Test
    fun aTextWithADigitSearchesCarsOtherwiseDriversFromTwoCharacters() {
        start()
        fun searches() = listOf(server.requestCount("/api/v2/drivers/filter"), server.requestCount("/api/v2/cars/filter"))
        type("I")
        type("7")
        // A single poll moves the clock 50 ms, past the search delay, so zero counts show that
        // neither one-character text started a search.
        settle("no search") { true }
        assertEquals(listOf(0, 0), searches())
        type("Iv")
        // Two letters without a digit search drivers, and both drivers with those letters in a
        // name come back.
        settle("drivers") { suggestions() == listOf("Ivan Petrov", "Sergey Ivanov") }
        assertEquals(listOf(1, 0), searches())
        type("M3")
        settle("cars") { suggestions() == listOf("M345AB750") }
        type("77")
        settle("cars") { suggestions() == listOf("A123BC77", "B456KM77") }
        assertEquals(listOf(1, 2), searches())
        // A text typed before the search of the one before it has started replaces that search.
        type("Sm")
        type("Smirnova")
        settle("drivers") { suggestions() == listOf("Olga Smirnova") }
        // "Sm" and "Smirnova" are both set before the clock moves, so only the last is sent and
        // the driver count goes from one to two, not three.
        assertEquals(listOf(2, 2), searches())
    }

    @Test
    fun recentChoicesKeepTheLastThreeNewestFirstWithoutRepeats() {
        start()
        fun choose(text: String, found: String) {
            type(text)
            settle("suggestions for $text") { suggestions().firstOrNull() == found }
            confirm()
            waitFor("history") { current() is HistoryFr }
            activity.onBackPressed()
            // The events fragment gets a new view when it comes back from the back stack; waiting
            // for that view keeps the next type() from finding none.
            waitFor("events") { current() is ManagerMainFr && current()!!.view != null }
        }
        choose("petrov", "Ivan Petrov")
        choose("Smirnova", "Olga Smirnova")
        choose("petrov", "Ivan Petrov")
        assertEquals(listOf("Ivan Petrov", "Olga Smirnova"), recent())
        choose("A123", "A123BC77")
        choose("Ivanov", "Sergey Ivanov")
        // Trace: after the car, the list is car, the "petrov" driver, the "Smirnova" driver; the
        // new driver goes in front and the oldest entry falls out; the car is listed by its model
        // name.
        assertEquals(listOf("Sergey Ivanov", "Toyota Camry", "Ivan Petrov"), recent())
    }
}
