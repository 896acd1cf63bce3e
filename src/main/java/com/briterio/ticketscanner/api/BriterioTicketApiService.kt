/*
 * Retrofit's single ticket validation call, a GET on v1/tickets/validate. A null type or field
 * list is left out of the query, and each answer repeats validation_fields[].
 */
package com.briterio.ticketscanner.api

import com.briterio.ticketscanner.api.model.TicketApiResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BriterioTicketApiService {

    @GET("v1/tickets/validate")
    fun validateBarcode(
        @Query("festival") festival: String,
        @Query("edition") edition: String,
        @Query("code") code: String,
        @Query("type") type: String?,
        @Query("validation_fields[]") validationFields: List<String>?
    ): Call<TicketApiResponse>
}
