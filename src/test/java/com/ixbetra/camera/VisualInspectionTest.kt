/*
 * Goes through the visual inspection camera in CarActivity. The no-new-damages dialog opens an
 * eight-side camera in which each side can be shot or skipped. A nine-row confirmation list then
 * lets missing sides and the wheels be shot. Sending schedules one unique upload work per photo
 * plus a wipe work, and these are run to completion against the test server.
 */
package com.ixbetra.camera

import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ixbetra.R
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.domain.repository.worker.UploadVisualCheckPhotoWorker
import com.ixbetra.engineer.domain.repository.worker.WipeUnusedPhotoFilesWorker
import com.ixbetra.engineer.ui.CarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.FleetTest
import ui.camera.CameraFragment
import java.io.File

/** Jobs 22 (full inspection) and 23: the visual inspection camera, its confirmation and sending. */
@Config(qualifiers = "h1000dp")  // tall enough for all nine rows of the confirmation
class VisualInspectionTest : FleetTest() {

    /**
     * The sides in shooting order; the camera title shows each one as [n/8] followed by its name.
     */
    private val sides = listOf(
        "Левый бок автомобиля", "Правый бок автомобиля", "Перед автомобиля", "Зад автомобиля",
        "Открытый багажник", "Панель приборов", "Салон спереди", "Салон сзади"
    )

    private fun openInspection(): CarActivity {
        storeLogin(ENGINEER)
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        val car = SimpleCar("car-1", "A123BC77", "Camry", 2019, "150000")
        val intent = Intent(context, CarActivity::class.java).putExtra("bundle", bundleOf("CAR" to car))
        val activity = Robolectric.buildActivity(CarActivity::class.java, intent).setup().get()
        activity.click(R.id.front)
        waitFor("the damage list") { activity.screen() == "CarDamageListFr" }
        activity.click(R.id.no_dmg_fab)
        // This is the dialog's full inspection option rather than the no-damage report, so nothing
        // gets reported.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fullPhotoInspection).performClick()
        waitFor("the inspection camera") { activity.title() == "[1/8] ${sides[0]}" }
        return activity
    }

    private fun CarActivity.current() =
        supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    private fun CarActivity.screen() = current()?.javaClass?.simpleName

    private fun CarActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun CarActivity.title() = findViewById<TextView>(R.id.title)?.text?.toString()

    private fun CarActivity.shoot() {
        // The cast fails the test if the current screen is not a camera.
        val camera = current() as CameraFragment
        click(R.id.takePhotoBtn)
        waitFor("the picture") { camera.photoCaptured.get() }
        // Confirming moves the inspection camera on to the next side.
        click(R.id.confirmPhotoBtn)
        waitFor { true }
    }

    /** The confirmation list's rows by title. */
    private fun CarActivity.rows(): Map<String, View> {
        waitFor("the confirmation") { screen() == "ConfirmUploadVisualInspectionFr" }
        val rv = findViewById<RecyclerView>(R.id.rv)
        // Nine rows means the eight sides plus the wheels row; the titles must be unique for
        // associateBy to keep them all.
        waitFor("its rows") { rv.childCount == 9 }
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.title).text.toString() }
    }

    /**
     * list() returns null while the folder does not exist, hence the orEmpty.
     */
    private fun photoFiles() = File(context.cacheDir, "visual_chk").list().orEmpty().toList()

    @Test
    fun fullInspectionOfTheNoNewDamagesDialogOpensTheInspectionCamera() {
        val activity = openInspection()
        assertEquals("CameraMultiplePhotosFr", activity.screen())
        assertTrue(activity.findViewById<View>(R.id.skipBtn).isShown)
        assertTrue(server.noDamageReports("car-1").isEmpty())
    }

    @Test
    fun inspectionStepsThroughTheSidesAndSendsOneUploadWorkPerPhoto() {
        val activity = openInspection()
        // An eight-day-old file that the wipe work should remove at the end.
        File(context.cacheDir, "visual_chk/lost.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
            .setLastModified(System.currentTimeMillis() - 8 * 24 * 3600_000L)
        // Side 1 is skipped and the seven other sides are shot.
        for (i in sides.indices) if (i == 1) activity.click(R.id.skipBtn) else activity.shoot()
        val rows = activity.rows()
        // A side with a photo has no click listener, while the skipped side reopens a
        // single-section camera titled without the counter.
        assertFalse(rows.getValue(sides[0]).hasOnClickListeners())
        rows.getValue(sides[1]).performClick()
        waitFor("the camera of the skipped side") { activity.screen() == "SingleSectionCameraFr" && activity.title() == sides[1] }
        activity.shoot()
        activity.rows().getValue(context.getString(R.string.wheels)).performClick()
        waitFor("the wheels camera") { activity.screen() == "WheelsCameraFr" }
        assertFalse(activity.findViewById<View>(R.id.skipBtn).isShown)
        // Four wheel photos are taken, and this camera offers no skip.
        repeat(4) { activity.shoot() }
        // The last photo is stored on an IO thread: once the list shows it, no row opens a camera.
        waitFor("every side shown with its photo") { activity.rows().values.none { it.hasOnClickListeners() } }
        // 13 files: 7 sides shot in the round, 1 reshot side, 4 wheels and the planted lost.jpg.
        assertEquals(13, photoFiles().size)

        val inspection = activity.inspectionViewModel
        // Taken before sending, because the works are checked per photo afterwards.
        val photos = inspection.photoUploader.value!! + inspection.wheelsRepository.value!!
        activity.click(R.id.sendBtn)
        assertEquals(context.getString(R.string.photoinspection_sent), ShadowToast.getTextOfLatestToast())
        waitFor("the damage list again") { activity.screen() == "CarDamageListFr" }
        val work = WorkManager.getInstance(context)
        for (photo in photos) {
            // Each photo's unique work is named by photo id, car id and timestamp, and carries
            // only the upload worker's class name as its tag.
            val infos = work.getWorkInfosForUniqueWork(photo.id + "car-1" + photo.timestamp).get()
            assertEquals(photo.name, UploadVisualCheckPhotoWorker::class.java.name, infos.single().tags.single())
        }
        val wipe = work.getWorkInfosForUniqueWork("wipeLostFiles").get().single()
        assertTrue(WipeUnusedPhotoFilesWorker::class.java.name in wipe.tags)
        // The works run: every photo reaches the server, its file goes, and the wipe removes the lost one.
        fun uploads() = work.getWorkInfosByTag(UploadVisualCheckPhotoWorker::class.java.name).get()
        // Allows up to 20 seconds for every upload to succeed and for the folder to empty, the
        // lost file included.
        waitFor("the uploads", 20_000) { uploads().all { it.state == WorkInfo.State.SUCCEEDED } && photoFiles().isEmpty() }
        assertEquals(12, uploads().size)
        // 12 uploads ran, and the qualifying ids the server got are exactly the photos' ids.
        assertEquals(photos.map { it.id }.toSet(), server.visualInspectionUploads("car-1").map { it.qualifyingUuid() }.toSet())
    }

    @Test
    fun skipAdvancesTheSectionWithoutAPhotoAndTheLastSkipEndsTheRound() {
        val activity = openInspection()
        for (i in sides.indices) {
            // The counter and the side name are checked before each skip.
            assertEquals("[${i + 1}/8] ${sides[i]}", activity.title())
            activity.click(R.id.skipBtn)
            waitFor { true }
        }
        val rows = activity.rows()
        // With no photo taken, every row still opens a camera, no file exists and Send stays
        // disabled.
        assertTrue(rows.values.all { it.hasOnClickListeners() })
        assertTrue(photoFiles().isEmpty())
        assertFalse(activity.findViewById<View>(R.id.sendBtn).isEnabled)
    }
}
