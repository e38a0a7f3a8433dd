/*
 * Gson deserializers that turn single JSON values into InternalData enums, returning UNKNOWN when
 * a value does not match. EventTypeDeserializer compares a string against two fixed names.
 * StatusDeserializer reads an integer code and, if that read is unsupported, tries a boolean.
 */
package com.ixbetra.core.data.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.ixbetra.core.domain.model.InternalData

import com.google.gson.JsonElement
import java.lang.reflect.Type

class TypeSerializers {
    class EventTypeDeserializer : JsonDeserializer<InternalData.EventType> {
        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): InternalData.EventType {
            // Any exception while reading falls through to UNKNOWN.
            try {
                val value = json.asString

                // The match is exact and case-sensitive, so "PhotoControl" or "photooverwatch"
                // fall through to UNKNOWN.
                if ("photocontrol" == value) {
                    return InternalData.EventType.PHOTOCONTROL
                } else if ("photoOverwatch" == value) {
                    return InternalData.EventType.MECHANIC_PHOTO_CHECK
                }
            } catch (e: Exception) {
            }
            return InternalData.EventType.UNKNOWN
        }
    }

    class StatusDeserializer : JsonDeserializer<InternalData.Status> {
        // Reads a numeric status code, falling back to a boolean value
        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): InternalData.Status {
            return try {
                // Codes 0, 1 and 2 map to PROCESSING, ACCEPTED and DECLINED; any other integer,
                // such as 3 or -1, gives UNKNOWN.
                when (json.asInt) {
                    0 -> InternalData.Status.PROCESSING
                    1 -> InternalData.Status.ACCEPTED
                    2 -> InternalData.Status.DECLINED
                    else -> InternalData.Status.UNKNOWN
                }
            } catch (e: UnsupportedOperationException) {
                // Reached when asInt throws UnsupportedOperationException, as for a JSON null or
                // object; asBoolean then throws the same for those, ending at UNKNOWN.
                try {
                    if (json.asBoolean) {
                        InternalData.Status.ACCEPTED
                    } else {
                        InternalData.Status.DECLINED
                    }
                } catch (e: UnsupportedOperationException) {
                    return InternalData.Status.UNKNOWN
                }
            }
        }
    }
}
