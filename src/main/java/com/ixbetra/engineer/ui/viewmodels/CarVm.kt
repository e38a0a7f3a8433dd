/*
 * Drives a car's damage and inspection screen. At creation it starts loading details and runs two
 * collectors on the ViewModel scope: one refilters damages on each repository emission, and the
 * other reloads damages after each photo result. selectSection sets the current detail, saves it
 * and points the photo repository at it, so car must be set first. Mileage input is checked
 * against mileageLimit before it is sent.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui.viewmodels

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.DetailsApi
import com.ixbetra.R
import com.ixbetra.core.domain.model.SimpleCar
import com.ixbetra.engineer.data.api.dto.DamageResp
import errors.RepositoryException
import inspection.DamageItem
import inspection.DetailRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import lookup.CommonUtils
import android.widget.Toast
import utils.CarCache
import photo.PhotoRepository
import app.repository.DetailPhotosRepository
import app.repository.DetailsRepository
import app.repository.NoDamageRequest
import app.repository.RegisteredDamagesRepository
import app.net.ByteWriter

/**
 * A ViewModel for a car's registered damages and inspection details
 */

class CarVm(
        private val detailsApi: DetailsApi,
        @JvmField val context: Context,
        private val savedState: SavedStateHandle
) : ViewModel() {

    /**
     * Reading it before it is set throws, and selectSection and submitMileage read it.
     */
    lateinit var car: SimpleCar
    /**
     * Only selectSection sets it; selectSection with a non-blank id and onCleared read it without
     * checking.
     */
    lateinit var detail: DetailRequest

    @JvmField
    val damagesRepository = RegisteredDamagesRepository(detailsApi, viewModelScope)
    /**
     * The first entry is the default for selectedSection and loadSelectedSection.
     */
    @JvmField
    val sections = listOf(
            CommonUtils.createSection(2),
            CommonUtils.createSection(1),
            CommonUtils.createSection(5),
            CommonUtils.createSection(3),
            CommonUtils.createSection(6),
            CommonUtils.createSection(4),
            CommonUtils.createSection(7),
            CommonUtils.createSection(9)
    )

    private val detailsRepo = DetailsRepository(detailsApi, viewModelScope)
    /**
     * filterDamages, loadSelectedSection and selectedSides all read its data as an ArrayDeque of
     * section ids.
     */
    @JvmField val sectionSelection = ByteWriter<String>(SECTION_SELECTION_SIZE, 0)

    /**
     * It stays null until the damage repository emits a non-null list.
     */
    var damageList = MutableStateFlow<List<DamageResp>?>(null)
    val detailPhotos = DetailPhotosRepository(detailsApi, viewModelScope)
    val photoRepository = PhotoRepository(detailsApi, viewModelScope)

    init {
        detailsRepo.load(false)
        viewModelScope.launch {
            damagesRepository.collectLatest {
                filterDamages(it)
            }
        }
        viewModelScope.launch {
            // Nothing happens until selectSection has set detail, or while its id is null.
            photoRepository.filter { it != null }.collectLatest {
                if (::detail.isInitialized) {
                    detail.id?.let { type ->
                        if (detailPhotos.detailId == type) {
                            detailPhotos.reset(0)
                            detailPhotos.detailId = type
                            detailPhotos.carId = car.id
                        }
                        damagesRepository.load(true)
                    }
                }
            }
        }
    }

    val selectedSection = MutableStateFlow<DamageItem>(sections[0])
    /**
     * This recomputes when either the details or the section changes and keeps only that section's
     * details; a null list stays null.
     */
    val details = detailsRepo.combine(selectedSection) { list, section ->
        list?.filter { it.section_uuid == section.id }
    }
    val noNewDamages = MutableStateFlow(true)
    val noDamageRequest = NoDamageRequest(detailsApi, viewModelScope)
    /**
     * At -1, validateMileage rejects only negative or unparsable input.
     */
    @JvmField
    var mileageLimit = MutableStateFlow(-1)

    fun filterDamages(list: List<DamageResp>?) {
        if (list == null) return
        // The ids are copied first. With no ids every damage is kept; with ids [a], only damages
        // whose section_uuid is a are kept.
        val sectionFilters = (sectionSelection.data as ArrayDeque<*>).toList()
        damageList.value = if (sectionFilters.isEmpty()) list
        else list.filter {
            sectionFilters.contains(it.section_uuid)
        }
    }

    fun loadSelectedSection() {
        // Uses the newest saved id, or else the first section's; a null id skips selectSection's
        // same-detail check.
        val lastItem = (sectionSelection.data as ArrayDeque<*>).lastOrNull() as String?
        selectSection(id = null, name = null, sectionID = lastItem ?: sections[0].id)
    }

    /**
     * The section id is stored under the key confirmFixed.
     */
    fun saveDetailState(request: DetailRequest) {
        with(savedState) {
            set("detailID", request.id)
            set("confirmFixed", request.sectionId)
            set("DetailStatusRequest_name", request.name)
        }
    }

    fun selectSection(id: String?, name: String?, sectionID: String) {
        // Reselecting the current detail does nothing; a null or blank id always rebuilds the
        // request.
        if (!id.isNullOrBlank() && id == detail.id) return
        detail = DetailRequest(id, sectionID).apply {
            this.name = name
        }
        saveDetailState(detail)
        // The photo repository points at the new detail, with an empty id when none was given.
        detailPhotos.reset(0)
        detailPhotos.detailId = id ?: ""
        detailPhotos.carId = car.id
        // Throws when sectionID matches no section.
        selectedSection.value = sections.firstOrNull { it.id == sectionID }!!
    }

    /**
     * Saves the detail again on teardown; detail must be set by then.
     */
    override fun onCleared() = saveDetailState(detail)

    fun validateMileage(input: String): RepositoryException? {
        // -2 remains when parsing fails, so "12a" is rejected. With a limit of 1000, "500" fails
        // and "1500" passes.
        var mileage = -2
        try {
            mileage = input.toInt()
        } catch (e: Exception) {
        }
        return if (mileage < 0 || mileage < mileageLimit.value) {
            RepositoryException("", R.string.error_mileage_incorrect)
        } else null
    }

    /**
     * Whether [car] is set: the activity sets it once, from its intent.
     */
    val hasCar: Boolean get() = ::car.isInitialized

    /**
     * The side screen's section selection.
     */
    val selectedSides: SelectedSides get() = SelectedSides(@Suppress("UNCHECKED_CAST") (sectionSelection.data as ArrayDeque<String>), SECTION_SELECTION_SIZE)

    /**
     * The selected section ids, newest last, and how many of them are kept.
     */
    class SelectedSides(val items: MutableCollection<String>, val maxSize: Int)

    /**
     * Whether the next no-new-damages confirmation goes without photos.
     */
    var emptyImage = false

    /**
     * Sends that the car has no new damages: with the photos taken so far, or after [emptyImage]
     * without any. The answer and errors come through [noDamageRequest].
     */
    fun sendRequest(force: Boolean) {
        // The flag is cleared before sending, so it covers one request only.
        val inspection = if (emptyImage) "without_photos" else "partial"
        emptyImage = false
        noDamageRequest.request(inspection, force)
    }

    /**
     * The car's mileage text of the last limit the server accepted on this screen.
     */
    private var acceptedMileage: String? = null

    /**
     * Sends the car's new maintenance mileage limit. When that fails the previous limit comes
     * back, the car park gets the last accepted limit (or is not told of the change), and the
     * error is shown.
     */
    suspend fun submitMileage(mileage: Int, previousMileage: Int) {
        // The text is read before the call, and only a success records it as accepted.
        val text = car.maintenanceMileage
        try {
            detailsApi.setMaintenanceMileage(car.id, mileage)
            acceptedMileage = text
        } catch (e: Exception) {
            // Cancellation is rethrown so that it is not handled as a server failure.
            if (e is CancellationException) throw e
            mileageLimit.value = previousMileage
            // With no earlier success to restore from, the pending car in CarCache is cleared.
            acceptedMileage?.let { car.maintenanceMileage = it } ?: run { CarCache.pendingCar = null }
            Toast.makeText(context, CarCache.errorText(context, e), Toast.LENGTH_SHORT).show()
        }
    }

    private companion object {
        /**
         * The size sectionSelection is made with.
         */
        const val SECTION_SELECTION_SIZE = 9
    }
}
