/*
 * Gson deserializer that turns a numeric JSON value into a Boolean.
 */
package com.miderel.base.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class IntBooleanDeserializer : JsonDeserializer<Boolean> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Boolean {
        // Only exactly 1 gives true, so 0, 2 or -1 all give false.
        return json.asInt == 1
    }
}
