/*
 * Drives the engineer's car screen under Robolectric for one car, car-1, against the test server
 * FleetTest provides. Each test logs in, starts CarActivity with the car in its bundle and picks a
 * side to reach the damage list. It then checks the section chips, the listed damages, the photo
 * preview, the maintenance-mileage dialog and the no-new-damages reports. The CarActivity
 * extensions read state straight from views and adapters, laying out RecyclerViews by hand because
 * no frames are drawn, while waitFor polls until asynchronous loads land. Tests that set a mileage
 * clear the process-wide CarCache.pendingCar at the end, so later tests start without it.
 */
package com.ixbetra.engineer

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.net.ByteWriter
import com.google.android.material.chip.Chip
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.ui.CarActivity
import com.ixbetra.engineer.ui.CarDamageListFr
import com.ixbetra.engineer.ui.ImageAct
import com.ixbetra.engineer.ui.SelectCarSideFr
import com.ixbetra.engineer.ui.preview.DamagePreviewFr
import kotlin.collections.ArrayDeque
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.FleetTest
import utils.CarCache

/** Jobs 17-20 and 22: one car's sides, damages, photos, maintenance mileage and no-new-damages report. */
class CarDamagesTest : FleetTest() {

    /**
     * Detail names exactly as the damage list shows them for car-1, one for each section the tests
     * pick: the front side lists the bumper, the top side the roof and the left side the door.
     */
    private val bumper = "Передний бампер"
    private val roof = "Панель крыши"
    private val door = "Передняя левая дверь"

    /** The car as the car park hands it over (see CarParkTest). */
    private fun startCar(): CarActivity {
        // Stores the engineer login before the activity exists, so the screen starts logged in and
        // the token is in place for registerPhotos.
        storeLogin(ENGINEER)
        // The mileage text here is what the dialog tests start from: the field's hint shows 150000
        // km and the view model's limit starts at 150000.
        val car = SimpleCar("car-1", "A123BC77", "Toyota Camry", 2019, "Maintenance at 150000 km")
        // CarActivity takes the car as a parcelable under CAR inside a bundle extra named bundle,
        // the same shape CarParkTest sees the car park send.
        val intent = Intent(context, CarActivity::class.java).putExtra("bundle", bundleOf("CAR" to car))
        // setup() runs the activity through create, start and resume, so the nav host and its
        // first fragment exist when this returns.
        return Robolectric.buildActivity(CarActivity::class.java, intent).setup().get()
    }

    /**
     * The fragment on screen now: the primary navigation fragment of the nav host's child fragment
     * manager, so it follows every navigation step.
     */
    private fun CarActivity.current() =
        supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    /**
     * Waits for the side picker, taps a side button and waits for the damage list, then returns
     * the activity so calls chain; the first wait matters after onBackPressed, when the picker
     * must come back before its button can be found.
     */
    private fun CarActivity.side(id: Int): CarActivity {
        waitFor { current() is SelectCarSideFr }
        findViewById<View>(id).performClick()
        waitFor("the damage list") { current() is CarDamageListFr }
        return this
    }

    /**
     * Reads the names from the adapter's currentList rather than from row views, so it reflects
     * the submitted data even for rows not laid out; every item is cast to InternalData.Entity and
     * any other type would throw.
     */
    private fun CarActivity.damages() =
        (findViewById<RecyclerView>(R.id.rv1).adapter as ListAdapter<*, *>).currentList.map { (it as InternalData.Entity).name }

    /**
     * The chip list is measured and laid out by hand, 4000 px wide so that every chip gets a view
     * holder; an unbound position would fail on the !!.
     */
    private fun CarActivity.chips(): List<Chip> = findViewById<RecyclerView>(R.id.rv_sections).run {
        measure(0, 0)
        layout(0, 0, 4000, 200)
        (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView as Chip }
    }

    /**
     * Labels of the checked chips in adapter order, which is the order the assertions list them
     * in.
     */
    private fun CarActivity.checkedChips() = chips().filter { it.isChecked }.map { it.text.toString() }

    /**
     * Clicks the first chip whose label equals the name; no match throws NoSuchElementException.
     */
    private fun CarActivity.tapChip(name: String) = chips().first { it.text == name }.performClick()

    /**
     * Lays out the damage list 1080 by 4000 px so the rows the tests touch are bound, then returns
     * the row's view.
     */
    private fun CarActivity.damageRow(position: Int): View = findViewById<RecyclerView>(R.id.rv1).run {
        measure(0, 0)
        layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Clicks a button that must open a dialog and returns the newest dialog Robolectric recorded,
     * cast to AlertDialog; if the click shows none, the cast fails.
     */
    private fun CarActivity.dialog(button: Int): AlertDialog {
        findViewById<View>(button).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Types into the mileage field and presses the positive button; whether the dialog then closes
     * depends on the screen's check of the text, which each test asserts afterwards.
     */
    private fun AlertDialog.enterMileage(text: String) {
        findViewById<EditText>(R.id.mileageTf)!!.setText(text)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
    }

    /**
     * Lets a fixed time pass while waitFor keeps polling, for checks that nothing more happens,
     * such as no request after the last page.
     */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitFor { System.currentTimeMillis() > end }
    }

    /** Photographs a detail of car-1 more times, as the register-damage screen uploads them. */
    private fun registerPhotos(detail: String, times: Int) {
        // The same bearer token the login stored in spUser, so the server accepts these uploads
        // for this engineer.
        val token = context.getSharedPreferences("spUser", Context.MODE_PRIVATE).getString("token", null)
        repeat(times) {
            // Posts directly to car-1's damages endpoint with no screen involved, once per repeat,
            // so each call adds one photo of the detail.
            val url = server.url() + "api/v2/cars/car-1/damages?detail_uuid=$detail&section_uuid=&level=LIGHT&fixed=false"
            val request = Request.Builder().url(url).header("Authorization", "Bearer $token")
                .post(byteArrayOf(1).toRequestBody()).build()
            // Each call runs synchronously on the test thread; check fails the test at once on a
            // non-2xx response, and use closes the response.
            OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) }
        }
    }

    @Test
    fun damageListShowsTheCarItsSectionsAndOpensPhotosFullScreen() {
        val car = startCar().side(R.id.front)
        assertEquals("Toyota Camry", car.findViewById<TextView>(R.id.car).text)
        assertEquals("A123BC77", car.findViewById<TextView>(R.id.car_number).text)
        // All eight section chips are listed whichever side was picked; the side only decides
        // which are checked.
        assertEquals(8, car.chips().size)
        waitFor("the damages") { car.damages().isNotEmpty() }
        // The front side checks only the Перед chip, and the list holds only that section's
        // damage.
        assertEquals(listOf("Перед"), car.checkedChips())
        assertEquals(listOf(bumper), car.damages())

        // img2 on the first row opens ImageAct full screen: the intent carries three photo URLs,
        // and the pager opens at index 1, not 0.
        car.damageRow(0).findViewById<View>(R.id.img2).performClick()
        val started = shadowOf(car).nextStartedActivity
        assertEquals(3, started.getStringArrayExtra("urls")!!.size)
        val photos = Robolectric.buildActivity(ImageAct::class.java, started).setup().get()
        // ImageAct's content view is the ViewPager2 itself, so it is the first child of
        // android.R.id.content.
        val pager = photos.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager2
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun sideButtonsChooseTheSections() {
        val car = startCar().side(R.id.top)
        waitFor { car.damages().isNotEmpty() }
        // The top button checks two sections at once, Днище and Крыша, in chip order; of these
        // only the roof has a damage.
        assertEquals(listOf("Днище", "Крыша"), car.checkedChips())
        assertEquals(listOf(roof), car.damages())

        // Back returns to the side picker, and side() waits for it before tapping the left button.
        car.onBackPressed()
        car.side(R.id.left)
        assertEquals(listOf("Левый бок"), car.checkedChips())
        assertEquals(listOf(door), car.damages())
    }

    @Test
    fun sectionChipsToggleTheSelection() {
        val car = startCar().side(R.id.front)
        waitFor { car.damages().isNotEmpty() }
        // A tap adds or removes one section: adding Крыша lists both damages in list order, and
        // removing Перед leaves only the roof.
        car.tapChip("Крыша")
        waitFor { car.damages() == listOf(bumper, roof) }
        car.tapChip("Перед")
        waitFor { car.damages() == listOf(roof) }
        assertEquals(listOf("Крыша"), car.checkedChips())
        // With no section selected, every damage of the car is listed.
        car.tapChip("Крыша")
        waitFor { car.damages() == listOf(bumper, roof, door) }
        assertTrue(car.checkedChips().isEmpty())

        // When every section is selected, a tap keeps that one alone.
        car.onBackPressed()
        // exterior_all checks all eight chips, the case the next tap narrows to one.
        car.side(R.id.exterior_all)
        assertEquals(8, car.checkedChips().size)
        car.tapChip("Левый бок")
        waitFor { car.damages() == listOf(door) }
        assertEquals(listOf("Левый бок"), car.checkedChips())
    }

    @Test
    fun sectionSelectionKeepsTheNewestWithinItsSize() {
        // Exercises ByteWriter's addRecent directly. With a size of 3, adding a fourth value drops
        // the oldest, a, which leaves b, c, d. Adding b again moves it to the newest end instead
        // of keeping a duplicate, giving c, d, b.
        val recent = ByteWriter<String>(3, 0)
        listOf("a", "b", "c", "d").forEach { recent.addRecent(it) }
        assertEquals(listOf("b", "c", "d"), (recent.data as ArrayDeque<*>).toList())
        recent.addRecent("b")
        assertEquals(listOf("c", "d", "b"), (recent.data as ArrayDeque<*>).toList())
    }

    @Test
    fun previewPagesTheDetailPhotosWithTheButtonsOnTheFirstPage() {
        // The car screen starts first, so the stored login exists before registerPhotos reads its
        // token.
        val car = startCar()
        // The bumper starts with 3 photos, the three URLs the first test sees, so six more make 9:
        // a first page of 7, then 2.
        registerPhotos("detail-bumper-front", 6)
        car.side(R.id.front)
        waitFor { car.damages().isNotEmpty() }
        // Tapping the row body, not its image, opens the preview for that detail.
        car.damageRow(0).performClick()
        waitFor("the preview") { car.current() is DamagePreviewFr }
        val pager = car.findViewById<ViewPager2>(R.id.vp)
        waitFor("the photos") { pager.adapter != null }
        assertEquals(bumper, car.findViewById<TextView>(R.id.title).text)
        // Seven pages at first, one for each photo of the first page of 7.
        assertEquals(7, pager.adapter!!.itemCount)
        val buttons = listOf(car.findViewById<View>(R.id.registerDmgBtn), car.findViewById<View>(R.id.confirmFixedBtn))

        // Leaving the first page hides the register and confirm buttons; coming back shows both
        // again, and the check requires full alpha as well as visibility.
        pager.setCurrentItem(1, false)
        waitFor("the buttons to go") { buttons.all { it.visibility == View.GONE } }
        pager.setCurrentItem(0, false)
        waitFor("the buttons back") { buttons.all { it.visibility == View.VISIBLE && it.alpha == 1f } }

        // The next page of 7 brings the rest (9 photos in all); it is the last one.
        val photos = car.carViewModel.detailPhotos
        photos.loadMore()
        waitFor { photos.value?.size == 9 }
        // Nine distinct ids show that the second page appended new photos rather than repeating
        // the first.
        assertEquals(9, photos.value!!.map { it.id }.toSet().size)
        // Requests to the details endpoint are counted before the extra loadMore, so the check
        // after 200 ms proves that the short page ended paging.
        val asked = server.requestCount("/api/v2/cars/car-1/details/")
        photos.loadMore()
        settle(200)
        assertEquals(asked, server.requestCount("/api/v2/cars/car-1/details/"))
    }

    @Test
    fun mileageDialogSetsTheMaintenanceMileage() {
        val car = startCar().side(R.id.front)
        val dialog = car.dialog(R.id.maitenance)
        // The hint shows the current limit taken from the car's maintenance text.
        assertEquals("150000 km", dialog.findViewById<EditText>(R.id.mileageTf)!!.hint.toString())
        dialog.enterMileage("160000")
        // A valid number closes the dialog at once, before the server answers, which is why the
        // server is then polled.
        assertFalse(dialog.isShowing)
        waitFor("the server") { server.maintenanceMileage("car-1") == "160000" }
        // On success both the button text and the car cached for the car park carry the new
        // figure.
        assertEquals("Maintenance at 160000 km", car.findViewById<Button>(R.id.maitenance).text)
        assertTrue(CarCache.pendingCar!!.maintenanceMileage.contains("160000"))
        CarCache.pendingCar = null   // for the car park, a process-wide cache
    }

    @Test
    fun mileageThatIsNoNumberOrBelowTheLimitIsRefused() {
        val car = startCar().side(R.id.front)
        val dialog = car.dialog(R.id.maitenance)
        // Numbers below 150000 and text that is not all digits are refused with a toast and the
        // dialog stays open; the assert message is the tried text, so a failure names it.
        for (text in listOf("149999", "12a", "1+2")) {
            dialog.enterMileage(text)
            assertEquals(text, context.getString(R.string.error_mileage_incorrect), ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
            // Resets the toast, so the next input's check cannot pass on this one's message.
            ShadowToast.reset()
        }
        // Nothing that could be a number closes the dialog without a change.
        dialog.enterMileage("abc")
        assertFalse(dialog.isShowing)
        // Waits 200 ms so that any request the dialog had sent would have reached the server
        // before its value is read.
        settle(200)
        assertEquals("150000", server.maintenanceMileage("car-1"))
        assertEquals(150000, car.carViewModel.mileageLimit.value)
    }

    @Test
    fun refusedMileageOnTheServerRestoresTheLimit() {
        val car = startCar().side(R.id.front)
        // Fails only the next call to the mileage endpoint, with a 500; even the unchanged 150000
        // is sent, and the failure keeps the limit and caches nothing.
        server.failNext("/api/v2/cars/car-1/maintenance-mileage", 500, 1)
        car.dialog(R.id.maitenance).enterMileage("150000")
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == context.getString(R.string.error_server) }
        assertEquals(150000, car.carViewModel.mileageLimit.value)
        // No limit has been accepted yet, so no car is cached for the car park.
        assertEquals(null, CarCache.pendingCar)
        assertEquals("150000", server.maintenanceMileage("car-1"))
        // After an accepted limit, a refused one leaves the accepted one for the car park.
        car.dialog(R.id.maitenance).enterMileage("160000")
        waitFor("the server") { server.maintenanceMileage("car-1") == "160000" }
        server.failNext("/api/v2/cars/car-1/maintenance-mileage", 500, 1)
        ShadowToast.reset()
        car.dialog(R.id.maitenance).enterMileage("170000")
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == context.getString(R.string.error_server) }
        // The refused 170000 is rolled back to the last accepted 160000, both in the view model
        // and in the cache.
        assertEquals(160000, car.carViewModel.mileageLimit.value)
        assertTrue(CarCache.pendingCar!!.maintenanceMileage.contains("160000"))
        CarCache.pendingCar = null
    }

    @Test
    fun noNewDamagesIsSentAsPartialInspection() {
        val car = startCar().side(R.id.front)
        // Partial inspection sends the report and finishes the activity: the server records one
        // report of kind partial and the done toast shows.
        car.dialog(R.id.no_dmg_fab).findViewById<View>(R.id.partialPhotoInspection)!!.performClick()
        waitFor("the report") { car.isFinishing }
        assertEquals(listOf("partial"), server.noDamageReports("car-1").map { it.inspection() })
        assertEquals(context.getString(R.string.done), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aReportChosenWhileAnotherIsSentGoesAfterIt() {
        val car = startCar().side(R.id.front)
        car.dialog(R.id.no_dmg_fab).findViewById<View>(R.id.partialPhotoInspection)!!.performClick()
        // The second choice comes at once, while the first report may still be sending; the server
        // gets both, in the order chosen.
        car.dialog(R.id.no_dmg_fab).findViewById<View>(R.id.confirmWithoutPhotos)!!.performClick()
        waitFor("both reports") { server.noDamageReports("car-1").size == 2 }
        assertEquals(listOf("partial", "without_photos"), server.noDamageReports("car-1").map { it.inspection() })
    }

    @Test
    fun noNewDamagesWithoutPhotosAndItsFailure() {
        val car = startCar().side(R.id.front)
        // Only the first no-damage report fails: the toast shows Request failed and the screen
        // stays open, so the retry below goes through.
        server.failNext("/api/v2/cars/car-1/no-damage", 500, 1)
        car.dialog(R.id.no_dmg_fab).findViewById<View>(R.id.confirmWithoutPhotos)!!.performClick()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Request failed" }
        assertFalse(car.isFinishing)

        car.dialog(R.id.no_dmg_fab).findViewById<View>(R.id.confirmWithoutPhotos)!!.performClick()
        waitFor("the report") { car.isFinishing }
        // Only the successful retry is recorded; the failed report left nothing on the server.
        assertEquals(listOf("without_photos"), server.noDamageReports("car-1").map { it.inspection() })
    }

    @Test
    fun fullInspectionAsksForTheCamera() {
        val car = startCar().side(R.id.front)
        val dialog = car.dialog(R.id.no_dmg_fab)
        // Full inspection closes the dialog and asks for the camera permission instead of sending
        // anything, so no report arrives and the damage list stays on screen.
        dialog.findViewById<View>(R.id.fullPhotoInspection)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(car).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(car.current() is CarDamageListFr)
        assertTrue(server.noDamageReports("car-1").isEmpty())
    }
}
