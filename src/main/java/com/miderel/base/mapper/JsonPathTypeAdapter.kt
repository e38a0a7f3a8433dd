/*
 * Reads an object in two passes over one JSON tree. The delegate first fills the result, and then
 * each binding's path is read from the same tree and set on its field. Writing is left wholly to
 * the delegate.
 */
package com.miderel.base.mapper

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.JsonTreeReader
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.jayway.jsonpath.PathNotFoundException
import mapping.JsonPathBinding
import java.io.IOException

internal class JsonPathTypeAdapter<T>(
    val gson: Gson,
    val delegate: TypeAdapter<T>,
    val jsonElementAdapter: TypeAdapter<JsonElement>,
    val bindings: Collection<JsonPathBinding>,
) : TypeAdapter<T>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): T {
        // Buffering the tree lets the delegate and every path query read the same object; a JSON
        // value that isn't an object throws here.
        val jsonObject = jsonElementAdapter.read(reader).asJsonObject

        val result = try {
            delegate.read(JsonTreeReader(jsonObject))
        } catch (e: IOException) {
            throw JsonIOException(e)
        }

        for (binding in bindings) {
            try {
                val element: JsonElement = binding.path.read(jsonObject)

                // The value is converted with the field's declared type and replaces whatever the
                // delegate set. A path missing from the input leaves that field as the delegate
                // left it.
                binding.field[result] = gson.fromJson<Any>(element, binding.field.type)
            } catch (ignored: PathNotFoundException) {
                // noop
            } catch (e: IllegalAccessException) {
                throw IOException(e)
            }
        }

        return result
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: T) {
        delegate.write(writer, value)
    }
}
