/*
 * Gson factory that finds JsonPathField annotations on a type's declared fields and compiles each
 * path. It wraps the usual adapter in a JsonPathTypeAdapter only when at least one annotated field
 * exists, so other types keep their plain adapter.
 */
package com.miderel.base.mapper

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.jayway.jsonpath.JsonPath
import mapping.JsonPathBinding
import mapping.JsonPathField

class JsonPathTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would pick
        // without it, and the wrapper cannot wrap itself.
        val delegateAdapter: TypeAdapter<T> = gson.getDelegateAdapter(this, type)
        val rawType = type.rawType
        val bindings: MutableList<JsonPathBinding> = ArrayList<JsonPathBinding>()
        // declaredFields holds only fields declared on this exact class, so annotated fields
        // inherited from a superclass are not bound.
        for (field in rawType.declaredFields) {
            val annotation: JsonPathField? = field.getAnnotation(JsonPathField::class.java)
            if (annotation != null) {
                // This lets the adapter assign private fields later.
                field.isAccessible = true
                val path = annotation.value
                // A null or empty path fails when the adapter is created, not while parsing.
                if (path.isNullOrEmpty()) {
                    throw IllegalArgumentException("json can not be null or empty")
                }
                bindings.add(
                        JsonPathBinding(
                                field,
                                JsonPath.compile(
                                        path
                                )
                        )
                )
            }
        }
        return when {
            bindings.isEmpty() -> delegateAdapter
            else -> JsonPathTypeAdapter(
                    gson = gson,
                    delegate = delegateAdapter,
                    jsonElementAdapter = gson.getAdapter(JsonElement::class.java),
                    bindings = bindings
            )
        }

    }

    companion object Provider {
        /**
         * The shared instance is built on the first getInstance call, and Kotlin's default lazy
         * synchronizes that first build.
         */
        private val factoryLazy: Lazy<JsonPathTypeAdapterFactory> = lazy { JsonPathTypeAdapterFactory() }

        fun getInstance(): JsonPathTypeAdapterFactory {
            return factoryLazy.value
        }
    }
}
