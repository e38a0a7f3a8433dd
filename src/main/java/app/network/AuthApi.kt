package app.network

import com.ixbetra.auth.core.data.api.dto.AuthResponce
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Login by phone and SMS code, and the push key of the logged-in user.
 */
interface AuthApi {
    /**
     * Asks the server to send a login code to the phone.
     */
    @FormUrlEncoded
    @POST("auth/phone")
    suspend fun sendPhone(@Field("phone") phone: String)

    /**
     * Trades the phone and its code for the token and role.
     */
    @FormUrlEncoded
    @POST("auth/code")
    suspend fun sendCode(@Field("phone") phone: String, @Field("code") code: String): AuthResponce

    @FormUrlEncoded
    @POST("push-key")
    suspend fun updateKey(@Field("key") key: String)
}
