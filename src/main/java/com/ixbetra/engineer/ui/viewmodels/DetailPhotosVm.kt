package com.ixbetra.engineer.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.DetailsApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A ViewModel for the photos of the details
 * of a car inspection result
 */

internal class DetailPhotosVm(
        detailsApi: DetailsApi
) : ViewModel() {

    val photoResult = viewModelScope.let { MutableSharedFlow<Any>() }
    /**
     * A plain list, so changes do not notify any observer.
     */
    val pictureURIs = ArrayList<String>()
    val isLoading = MutableStateFlow(false)
    /**
     * null means no page is selected.
     */
    val selectedPage = MutableStateFlow<Int?>(null)
    val showFullScreen = MutableStateFlow(false)
}
