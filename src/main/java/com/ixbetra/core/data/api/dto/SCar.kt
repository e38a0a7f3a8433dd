/*
 * Car entity from the API: uuid, name and status go to InternalData.Entity, and the remaining car
 * details are kept as mutable fields here.
 */
package com.ixbetra.core.data.api.dto

import com.ixbetra.core.domain.model.InternalData

import com.google.gson.annotations.SerializedName

class SCar(
    uuid: String,
    name: String,
    number: String,
    year: Int,
    color: String?,
    status: InternalData.Status,
    model: String,
    brand: String,
    maintenanceMileage: String?
) : InternalData.Entity(uuid, name, status) {
    var number: String = number

    var year: Int = year

    var color: String? = color

    var model:String = model
    var brand:String = brand

    /**
     * Gson maps this field to the JSON key maintenance_mileage instead of the property name.
     */
    @SerializedName("maintenance_mileage")
    var maintenanceMileage: String? = maintenanceMileage

}
