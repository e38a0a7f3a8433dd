/*
 * Adds event checking to the search view model for the manager screen. On creation it checks
 * events once if a token exists. Ten minutes later it checks again only if no events have arrived.
 * removeEvent prunes items locally, and onCleared closes the repository.
 */
package com.ixbetra.manager.ui.viewmodels

import androidx.lifecycle.viewModelScope
import api.EventsApi
import app.api.FilterApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.repository2.EventsRepository
import search.SearchViewModel
import kotlin.time.Duration.Companion.minutes

class ManagerViewModel(
    eventsApi: EventsApi,
    filterApi: FilterApi,
) : SearchViewModel(filterApi) {
    val eventsRepo = EventsRepository(eventsApi, viewModelScope)

    init {
        eventsRepo.token?.let {
            eventsRepo.checkEvents(it, checkPreviousEvents = false)
        }
        viewModelScope.launch {
            // This runs in viewModelScope, so the delayed retry is cancelled if the view model is
            // cleared first.
            delay(10.minutes)
            if (eventsRepo.events.value.isEmpty()) {
                eventsRepo.token?.let {
                    eventsRepo.checkEvents(it, checkPreviousEvents = false)
                }
            }
        }
    }

    /**
     * Drops the event of a photo control that has been decided.
     */
    fun removeEvent(id: String) {
        // Items whose bound object is null are kept.
        eventsRepo.items.value = eventsRepo.items.value.filter { it.bindedObject?.id != id }
    }

    override fun onCleared() {
        eventsRepo.close()
    }
}
