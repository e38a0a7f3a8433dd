/*
 * Response shapes for photo-control records: the single-record wrapper holds one _PhotoControl
 * under data. That type carries the InternalData.PhotoControl fields plus its image list and
 * checked details.
 */
package com.ixbetra.core.data.api.dto

import com.ixbetra.core.domain.model.InternalData

interface PhotoControlResponce {

    data class SinglePhotoControlResponce(
        var data: _PhotoControl
    )

    /**
     * Forwards its arguments to InternalData.PhotoControl, but always passes null for two of the
     * parent's arguments instead of values taken from this constructor.
     */
    open class _PhotoControl(
        uuid: String,
        name: String,
        date: String,
        car: InternalData.Car,
        user: InternalData.User,
        status: InternalData.Status,
        statusDescription: String?,
        mileageWialon: Int,
        mileage: Int,
        fixDate: String?,
        images: List<_Images>,
        checked: Checked?
    ) : InternalData.PhotoControl(
        uuid, name, date,
        car, user, status,
        null, statusDescription,
        mileageWialon, mileage,
        fixDate, null
    ) {
        var images: List<_Images> = images
        var checked: Checked? = checked
    }

    class _Images(
        url: String?,
        type_uuid: String
    ) {
        var url: String? = url
        var type_uuid: String = type_uuid
    }

    class Checked(
        dateTime: String?,
        userName: String?
    ) {
        var dateTime: String? = dateTime
        var userName: String? = userName
    }
}
