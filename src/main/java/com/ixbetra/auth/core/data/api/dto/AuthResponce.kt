/*
 * Data class holding a token and a role string.
 */
package com.ixbetra.auth.core.data.api.dto

data class AuthResponce(val token: String, val role: String)
