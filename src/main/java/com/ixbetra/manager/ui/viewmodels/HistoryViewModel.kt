package com.ixbetra.manager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.PhotoControlApi
import com.ixbetra.core.domain.model.InternalData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import history.photocontrol.acceptPhotoControl
import kotlinx.coroutines.launch
import oldapi.PhotoControlApi as OldPhotoControlApi
import app.repository2.HistoryRepository

/**
 * The repository shares viewModelScope, so its coroutines are cancelled when this ViewModel is
 * cleared.
 */
class HistoryViewModel(
    private val photoControlApi: PhotoControlApi,
    val oldApi: OldPhotoControlApi,
) : ViewModel() {

    val repository = HistoryRepository(photoControlApi, viewModelScope)
    @JvmField
    val status = MutableStateFlow(InternalData.Status.UNKNOWN)
    val events = MutableSharedFlow<Throwable>()

    /**
     * The driver or car whose history is shown (HistoryFr), and the control a card shows.
     */
    var searchQuery: String? = null
    var photoControlId: String? = null

    /**
     * Empties the list and returns paging to page 0, so the next load starts over.
     */
    fun resetState() {
        status.value = InternalData.Status.UNKNOWN
        repository.isLoading.value = false
        repository.isLoadingMore.value = false
        repository.isEndReached.value = false
        repository.page = 0
        repository.photoControls.value = ArrayList()
    }

    fun updatePhotoControl(
        photoControl: InternalData.PhotoControl,
        carUnlocked: Boolean,
    ) {
        // UPDATING is set before launching, so observers see it at once. ACCEPTED is set when the
        // call returns, and UNKNOWN if it fails.
        status.value = InternalData.Status.UPDATING
        viewModelScope.launch {
            val controlId = ""
            if (controlId.isEmpty()) {
                acceptPhotoControl(photoControl, carUnlocked, "")
            } else {
                oldApi.fixPartnerId(controlId, photoControl.id)
            }
        }
    }
}
