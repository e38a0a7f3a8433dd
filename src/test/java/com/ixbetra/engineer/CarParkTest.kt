/*
 * Drives EngineerActivity's car list under Robolectric against the FleetTest server, which starts
 * with five seeded cars. Each test logs in as engineer, starts the activity and reads the
 * adapter's currentList to check paging, search, pull-to-refresh and the error view. carRequests
 * counts calls to the cars filter endpoint, so a test can prove that no further page or search was
 * asked for. Failures are armed with server.failNext before the activity starts, because the first
 * load begins as soon as the activity is created.
 */
package com.ixbetra.engineer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.ui.CarActivity
import com.mancj.materialsearchbar.MaterialSearchBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.FleetTest

/** Job 16: the engineer's car park, and the page arithmetic of its repository. */
class CarParkTest : FleetTest() {

    /**
     * Numbers of the cars the server holds at start, in the order the list shows them.
     */
    private val seeded = listOf("A123BC77", "B456KM77", "E789OP99", "K012TX199", "M345AB750")

    private fun startCarPark(): EngineerActivity {
        storeLogin(ENGINEER)
        return Robolectric.buildActivity(EngineerActivity::class.java).setup().get()
    }

    private val EngineerActivity.list get() = findViewById<RecyclerView>(R.id.rvAllCars)

    /**
     * Every item is cast to InternalData.Car, the only item type these lists hold.
     */
    private fun EngineerActivity.numbers() =
        (list.adapter as ListAdapter<*, *>).currentList.map { (it as InternalData.Car).number }

    /**
     * Counts every call to the filter endpoint, paging and searching alike.
     */
    private val carRequests get() = server.requestCount("/api/v2/cars/filter")

    private fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        waitFor { System.currentTimeMillis() > end }
    }

    /** A pull ends in the layout's refresh listener, called when its spinner animation ends; Robolectric draws no frames. */
    private fun EngineerActivity.pullToRefresh() = findViewById<SwipeRefreshLayout>(R.id.refresh).run {
        // Sets the spinner first, as a real pull would, then calls SwipeRefreshLayout's private
        // mListener through reflection; the test depends on that field name in the library.
        isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun carParkPagesThroughTheCarsAndOpensOne() {
        // 31 extra cars, X001XX77 to X031XX77, make 36 in all: a first page of 30 (5 seeded + 25
        // added), then a short page of 6.
        val added = (1..31).map { "X%03dXX77".format(it) }
        added.forEachIndexed { i, number -> server.addCar("car-x$i", number, "10000") }
        val park = startCarPark()
        waitFor("the first page") { park.numbers().isNotEmpty() }
        assertEquals(seeded + added.take(25), park.numbers())

        // Scrolling near the end of the loaded 30 triggers the next page.
        park.list.scrollToPosition(29)
        waitFor("the second page") { park.numbers().size > 30 }
        assertEquals(seeded + added, park.numbers())
        // The short second page was the last: the end of the list asks for nothing more.
        park.list.scrollToPosition(35)
        settle()
        assertEquals(36, park.numbers().size)
        // Two requests in all, so no third page was asked for after the short one.
        assertEquals(2, carRequests)

        park.list.scrollToPosition(0)
        // Gives the scroll back to the top time to bind row 0 before it is clicked.
        settle(50)
        park.list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(park).nextStartedActivity
        assertEquals(CarActivity::class.java.name, started.component!!.className)
        // The first row opens CarActivity with the same SimpleCar that CarDamagesTest starts from.
        assertEquals(
            SimpleCar("car-1", "A123BC77", "Toyota Camry", 2019, "Maintenance at 150000 km"),
            started.getBundleExtra("bundle")!!.getParcelable<SimpleCar>("CAR")
        )
    }

    @Test
    fun searchByNumberStartsAtTwoCharacters() {
        val park = startCarPark()
        waitFor { park.numbers() == seeded }
        val search = park.findViewById<MaterialSearchBar>(R.id.searchBar).searchEdit
        // One character does not search: the list and the request count stay as first loaded.
        search.setText("A")
        settle()
        assertEquals(seeded, park.numbers())
        assertEquals(1, carRequests)

        search.setText("12")
        // 12 matches A123BC77 and K012TX199, at different places in each number.
        waitFor("the found cars") { park.numbers() == listOf("A123BC77", "K012TX199") }
        // Clearing the text brings every car back.
        search.setText("")
        waitFor("every car again") { park.numbers() == seeded }
    }

    @Test
    fun pullToRefreshLoadsTheListAgain() {
        val park = startCarPark()
        waitFor { park.numbers() == seeded }
        // A car added after the first load appears only through the refresh, at the end of the
        // list, and the spinner stops once the load ends.
        server.addCar("car-6", "P606PP06", "90000")
        park.pullToRefresh()
        waitFor("the new car") { park.numbers() == seeded + "P606PP06" }
        waitFor("the spinner to stop") { !park.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing }
    }

    @Test
    fun withoutNetworkTheRetryLoadsTheCars() {
        // Only the first load fails; the screen shows the no-connection text over an empty list.
        server.failNext("/api/v2/cars/filter", 0, 1)
        val park = startCarPark()
        val retry = park.findViewById<View>(R.id.no_network_container)
        waitFor("the no-network view") { retry.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.error_no_connection), park.findViewById<TextView>(R.id.errorStatus).text)
        assertTrue(park.numbers().isEmpty())

        // The retry view starts the spinner at once and loads again; after success it hides itself
        // and the activity stays open.
        retry.performClick()
        assertTrue(park.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
        waitFor("the cars") { park.numbers() == seeded }
        waitFor { !park.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing }
        assertEquals(View.GONE, retry.visibility)
        assertFalse(park.isFinishing)
    }

    @Test
    fun refusedLoadShowsTheErrorViewWithItsText() {
        // A 500 shows the same container, with the server error text instead.
        server.failNext("/api/v2/cars/filter", 500, 1)
        val park = startCarPark()
        waitFor("the error view") { park.findViewById<View>(R.id.no_network_container).visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.error_server), park.findViewById<TextView>(R.id.errorStatus).text)
    }
}
