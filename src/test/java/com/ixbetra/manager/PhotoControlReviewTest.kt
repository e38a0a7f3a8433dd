/*
 * Opens photo-control events from ManagerActivity's list and checks the review screen: car and
 * driver fields, history pages with their dots, accept and decline decisions, and the photo page's
 * layout. review starts the activity once per test and is called again after each decision, when
 * the list is back with fewer events, so its events argument must match the count left.
 * assertDecided ties a decision to three effects: the server's status, the done toast and the list
 * shrinking.
 */
package com.ixbetra.manager

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixbetra.R
import com.ixbetra.manager.ui.ManagerMainFr
import com.ixbetra.manager.ui.photocontrol.PhotoControlReviewFr
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.FleetTest

/** Jobs 11, 12, 13 and 15: the review of an event, its decision, and the photo pages. */
class PhotoControlReviewTest : FleetTest() {

    /**
     * Set by the first review call and kept for the test; a helper used before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: ManagerActivity

    private fun current(): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    private fun events() = activity.findViewById<RecyclerView>(R.id.rv)

    /**
     * Looks up views in the fragment shown now, so it follows navigation between the list and a
     * review.
     */
    private fun view(id: Int): View = current()!!.requireView().findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun pager() = view(R.id.vp) as ViewPager2

    /** Opens the event at this row of the list (events newest first: Ivan, Maria, Sergey, Olga, Alexey). */
    private fun review(row: Int, events: Int = 5) {
        if (!::activity.isInitialized) {
            storeLogin(MANAGER)
            activity = Robolectric.buildActivity(ManagerActivity::class.java).setup().get()
        }
        // Waiting for the exact count matters after a decision: the list must have dropped the
        // decided event before a row index means the intended event.
        waitFor("events") { current() is ManagerMainFr && events().adapter?.itemCount == events }
        events().scrollToPosition(row)
        // The scrolled row is bound on a later layout pass, so it is waited for before the click.
        waitFor { events().findViewHolderForAdapterPosition(row) != null }
        events().findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // A filled car field marks the event's data as loaded, not just the fragment shown.
        waitFor("review") { current() is PhotoControlReviewFr && text(R.id.car).isNotEmpty() }
    }

    /**
     * Only a dialog still showing counts; a dismissed one gives null.
     */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun option(id: Int) = latestDialog()!!.findViewById<View>(id).performClick()

    /** The decision is done: the server has it, "done" is shown and the list is back without the event. */
    private fun assertDecided(control: String, status: Int, eventsLeft: Int) {
        waitFor("back to the events") { current() is ManagerMainFr }
        assertEquals(status, server.controlStatus(control))
        assertEquals(context.getString(R.string.done), ShadowToast.getTextOfLatestToast())
        waitFor("the event leaves") { events().adapter?.itemCount == eventsLeft }
    }

    @Test
    fun reviewShowsTheControlAndPagesThroughItsHistory() {
        review(0)
        assertEquals("Toyota Camry", text(R.id.car))
        assertEquals("A123BC77", text(R.id.car_number))
        // Strings are compared exactly: telemetry mileage has two spaces before its unit, the
        // driver's mileage one.
        assertEquals("120940  КМ", text(R.id.car_telemetry_mileage))
        assertEquals("Ivan Petrov", text(R.id.driver_name))
        assertEquals("+79002220001", text(R.id.driver_phone))
        assertEquals("1520  RUB", text(R.id.driver_balance))
        assertEquals("120950 КМ", text(R.id.mileage_value))
        assertEquals(View.VISIBLE, view(R.id.driver_mileage_container).visibility)
        assertEquals(View.GONE, view(R.id.fix_date_container).visibility)
        // Two history pages, and the dots indicator draws one dot per page.
        waitFor("pages") { pager().adapter?.itemCount == 2 }
        val dots = view(R.id.dots_indicator) as DotsIndicator
        waitFor("dots") { ((dots.getChildAt(0) as ViewGroup).childCount) == 2 }
        // The history switcher moves from page 0 to 1, and a second tap moves back.
        view(R.id.history_switcher).performClick()
        waitFor { true }
        assertEquals(1, pager().currentItem)
        view(R.id.history_switcher).performClick()
        assertEquals(0, pager().currentItem)
    }

    @Test
    fun acceptWithABalanceNotNegativeIsDirect() {
        review(0)
        view(R.id.btn_accept).performClick()
        // A balance that is not negative accepts without a dialog: status 1, and the car is
        // unlocked.
        assertNull(latestDialog())
        assertDecided("pc-1002", 1, 4)
        assertEquals(true, server.carUnlocked("pc-1002"))
    }

    @Test
    fun declineSendsTheComment() {
        review(0)
        // Decline asks for a comment, which reaches the server as the description, with status 2.
        view(R.id.btn_decline).performClick()
        val dialog = latestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.comment)!!.setText("Rear photo is dark")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertDecided("pc-1002", 2, 4)
        assertEquals("Rear photo is dark", server.controlJson("pc-1002").get("description").asString)
    }

    @Test
    fun balanceDecidesBetweenDirectAcceptAndTheOptionsDialog() {
        // Zero is not negative: Sergey's control is accepted at once, the car unlocked.
        review(2)
        view(R.id.btn_accept).performClick()
        assertNull(latestDialog())
        assertDecided("pc-1006", 1, 4)
        assertEquals(true, server.carUnlocked("pc-1006"))
        // Maria is below zero: the dialog asks; its last option leaves the control undecided.
        review(1, events = 4)
        view(R.id.btn_accept).performClick()
        // option3 leaves status 0 and the review open, so accept can be pressed again on the same
        // screen.
        option(R.id.option3)
        assertNull(latestDialog())
        assertEquals(0, server.controlStatus("pc-1007"))
        // The second option accepts without unlocking the car ...
        view(R.id.btn_accept).performClick()
        option(R.id.option2)
        assertDecided("pc-1007", 1, 3)
        assertEquals(false, server.carUnlocked("pc-1007"))
        // ... the first accepts and unlocks it (Olga, now the second row).
        review(1, events = 3)
        view(R.id.btn_accept).performClick()
        option(R.id.option1)
        assertDecided("pc-1004", 1, 2)
        assertEquals(true, server.carUnlocked("pc-1004"))
    }

    @Test
    fun photoPageShowsTheCheckAndThePictureSizedToTheCard() {
        review(3)
        waitFor("pages") { pager().adapter?.itemCount == 2 }
        // The pages are the review fragment's child fragments: page 0 is the waiting check and
        // page 1 the declined one.
        val pages = current()!!.childFragmentManager.fragments.map { it.requireView() }
        // Gives null for a hidden field, so the waiting page is expected to show no date, checker
        // or description.
        fun View.text(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        val waiting = pages[0]
        val declined = pages[1]
        assertEquals("Daily photo control", declined.text(R.id.photo_title))
        assertEquals("08:30 28.04.2024", declined.text(R.id.checkedDate))
        assertEquals("Anna Sokolova", declined.text(R.id.checkedUser))
        assertEquals("The photos are blurred", declined.text(R.id.checkedDescription))
        assertEquals(View.VISIBLE, declined.findViewById<View>(R.id.statusImg).visibility)
        assertEquals(listOf(null, null, null), listOf(R.id.checkedDate, R.id.checkedUser, R.id.checkedDescription).map { waiting.text(it) })
        assertEquals(View.GONE, waiting.findViewById<View>(R.id.statusImg).visibility)
        val metrics = context.resources.displayMetrics
        val card = metrics.widthPixels - 2 * context.resources.getDimensionPixelSize(R.dimen.card_margin)
        // The 320 by 240 picture is scaled to fit both half the screen height and the card width
        // (screen width less two card margins), and the smaller factor wins. For a 1080 by 1920
        // screen with 16 px margins, 960 / 240 = 4.0 and 1048 / 320 = 3.275, so the picture is
        // 1048 by 786.
        val scale = minOf(metrics.heightPixels / 2 / 240f, card / 320f)
        val pic = declined.findViewById<View>(R.id.pic)
        waitFor("the picture") { pic.layoutParams.width == (320 * scale).toInt() }
        assertEquals((240 * scale).toInt(), pic.layoutParams.height)
        // The picture was fetched from the server's photo path for that check.
        assertEquals(true, server.requestCount("/photos/pc-1003-front.png") > 0)
    }
}
