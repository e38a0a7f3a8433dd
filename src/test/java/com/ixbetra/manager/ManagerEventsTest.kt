/*
 * Checks ManagerActivity's events list under Robolectric against the FleetTest server's photo
 * controls: five waiting controls listed newest first, then refresh, the error and empty views,
 * and paging in pages of 30. Each test logs in as manager and starts the activity, and the helpers
 * read the list's adapter and its bound rows. A control set to status 1 through setControlStatus
 * drops out of the list, which is how the tests shrink it.
 */
package com.ixbetra.manager

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetra.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import testing.FleetTest

/** Job 8, the events list, and the paging rules it rests on. */
class ManagerEventsTest : FleetTest() {

    /**
     * The five waiting control ids, in list order; setting all of them to status 1 leaves nothing
     * to list.
     */
    private val waiting = listOf("pc-1002", "pc-1007", "pc-1006", "pc-1004", "pc-1008")

    private fun start(): ManagerActivity {
        storeLogin(MANAGER)
        return Robolectric.buildActivity(ManagerActivity::class.java).setup().get()
    }

    private fun ManagerActivity.events() = findViewById<RecyclerView>(R.id.rv)

    /**
     * 0 while no adapter is set, so waitFor can poll before the first load.
     */
    private fun ManagerActivity.count() = events().adapter?.itemCount ?: 0

    /**
     * The row must be bound, or the !! throws; scrollTo brings it into view first.
     */
    private fun ManagerActivity.row(position: Int, id: Int) =
        events().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    private fun ManagerActivity.scrollTo(position: Int) {
        events().scrollToPosition(position)
        waitFor { true }
    }

    /** What a pull on the list ends in: the refresh listener the screen set. */
    private fun ManagerActivity.pullToRefresh() {
        val layout = findViewById<SwipeRefreshLayout>(R.id.refresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Sets the spinner before calling the private mListener through reflection, because
        // Robolectric draws no frames to end a real pull.
        layout.isRefreshing = true
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun waitingControlsAreListedNewestFirst() {
        val activity = start()
        waitFor("events") { activity.count() == 5 }
        assertEquals("Daily photo control", activity.row(0, R.id.title))
        assertEquals("Ivan Petrov", activity.row(0, R.id.user))
        // The balance shows in parentheses with its sign, as (-12 RUB) in the second row.
        assertEquals("(1520 RUB)", activity.row(0, R.id.balance))
        assertEquals("Toyota Camry, A123BC77, 2019", activity.row(0, R.id.car))
        assertEquals("10:20 03.05.2024", activity.row(0, R.id.date))
        assertEquals("Maria Kuznetsova", activity.row(1, R.id.user))
        assertEquals("(-12 RUB)", activity.row(1, R.id.balance))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.listEmpty).visibility)
    }

    @Test
    fun pullToRefreshShowsTheServersListAgain() {
        val activity = start()
        waitFor("events") { activity.count() == 5 }
        // With the newest control decided on the server, the refreshed list has four rows and
        // starts with the former second row.
        server.setControlStatus("pc-1002", 1)
        activity.pullToRefresh()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refresh)
        waitFor("refreshed list") { activity.count() == 4 && !refresh.isRefreshing }
        assertEquals("Maria Kuznetsova", activity.row(0, R.id.user))
    }

    @Test
    fun failedLoadShowsTheErrorTextAndTheReloadButton() {
        // Only the first events call fails with a 500; the reload button then shows with the
        // server error, and one tap loads all five.
        server.failNext("/api/v2/events", 500, 1)
        val activity = start()
        val reload = activity.findViewById<View>(R.id.reloadBtn_)
        waitFor("reload button") { reload.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.error_server), activity.findViewById<TextView>(R.id.connectionStatusTf).text.toString())
        reload.performClick()
        waitFor("events") { activity.count() == 5 }
        assertEquals(View.GONE, reload.visibility)
    }

    @Test
    fun noWaitingControlsShowTheEmptyView() {
        // With every control decided, the first load returns nothing and the empty view shows.
        waiting.forEach { server.setControlStatus(it, 1) }
        val activity = start()
        val empty = activity.findViewById<View>(R.id.listEmpty)
        waitFor("empty view") { empty.visibility == View.VISIBLE }
        assertEquals(0, activity.count())
    }

    @Test
    fun pagesOfThirtyLoadOnlyAtTheEndUntilAShortPage() {
        // 60 copies of one control plus the five waiting make 65: pages of 30, 30 and 5.
        server.copyControl("pc-1008", 60)
        val activity = start()
        waitFor("first page") { activity.count() == 30 }
        activity.scrollTo(15)
        // Row 15 is not near the end, so the first request is still the only one.
        assertEquals(1, server.requestCount("/api/v2/events"))
        activity.scrollTo(29)
        waitFor("second page") { activity.count() == 60 }
        activity.scrollTo(59)
        waitFor("last page") { activity.count() == 65 }
        activity.scrollTo(64)
        assertEquals("13:40 02.05.2024", activity.row(64, R.id.date))
        // After the short last page, a pause and a poll give time for any fourth request, which
        // the count then rules out.
        Thread.sleep(200)
        waitFor { true }
        assertEquals(3, server.requestCount("/api/v2/events"))
        assertEquals(65, activity.count())
    }
}
