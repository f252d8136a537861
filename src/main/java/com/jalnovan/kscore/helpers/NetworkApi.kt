/*
 * Retrofit service that takes the full URL on each call and returns the body as a String Response;
 * both methods suspend, so call them from a coroutine.
 */
package com.jalnovan.kscore.helpers

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface NetworkApi {
    @GET
    suspend fun get(@Url url: String): Response<String>

    @POST
    suspend fun post(@Url url: String, @Body body: RequestBody): Response<String>
}
