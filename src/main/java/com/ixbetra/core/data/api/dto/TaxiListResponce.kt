/*
 * Generic wrapper for a response whose payload is a list under data.
 */
package com.ixbetra.core.data.api.dto

data class TaxiListResponce<D>(
    val data: List<D>
)
