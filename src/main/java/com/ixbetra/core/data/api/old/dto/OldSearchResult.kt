/*
 * Old API search result: matched cars and drivers, each with a reported found count.
 */
package com.ixbetra.core.data.api.old.dto

data class OldSearchResult(
    val cars: List<OldCar>,
    val carsFound: Int,
    val drivers: List<OldDriver>,
    val driversFound: Int
)
