/*
 * Declares Retrofit endpoints, each returning an RxJava 1 Observable, for assigned unidentified
 * logs, chat contacts and channels, file uploads, master sync and signature updates. Nothing runs
 * until a caller subscribes to the Observable, and the result depends on the converter the
 * Retrofit instance was built with.
 */
package com.brirario.eldlogapi.logsource.api

import com.brirario.eldlogapi.logsource.api.model.ChatChannel
import com.brirario.eldlogapi.logsource.api.model.ChatContact
import com.brirario.eldlogapi.logsource.api.model.CreateChatChannelRequest
import com.brirario.eldlogapi.logsource.api.model.MasterSyncRequest
import com.brirario.eldlogapi.logsource.api.model.MasterSyncResponse
import com.brirario.eldlogapi.logsource.api.model.UpdateSignatureRequest
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.form.ImageDocumentResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface LogUserServiceApi {
    /**
     * Each element of the response array becomes one Log.
     */
    @GET("v1/eld_logs/assigned_udr")
    fun getAssignedUnidentified(): Observable<ArrayList<Log>>

    // Messaging
    @GET("v1/contacts")
    fun getChatContacts(
        @Query("term") term: String?,
        @Query("page") page: Int
    ): Observable<List<ChatContact>>

    /**
     * The date is passed as a preformatted string; nothing here converts or checks it.
     */
    @GET("v1/channels/restore")
    fun restoreChatChannels(@Query("last_sync_date") syncDate: String): Observable<List<ChatChannel>>

    @POST("v1/channels")
    fun createChannel(@Body request: CreateChatChannelRequest): Observable<ChatChannel>

    /**
     * The id fills the {id} segment of the path.
     */
    @GET("v1/channels/{id}")
    fun fetchChannelById(@Path("id") id: Int): Observable<ChatChannel>

    /**
     * Uploads one multipart file part; the response reuses ImageDocumentResponse.
     */
    @Multipart
    @POST("v1/messaging/files")
    fun createChatAttachment(@Part file: MultipartBody.Part): Observable<ImageDocumentResponse>


    /**
     * Both dates go out as plain strings in the start_date and end_date query parameters.
     */
    @GET("v1/master_sync")
    fun getMasterSyncData(@Query("start_date") fromDate: String, @Query("end_date") toDate: String): Observable<MasterSyncResponse>

    /**
     * The Void type means no response body is parsed; callers learn only success or error.
     */
    @POST("v1/master_sync")
    fun postMasterSyncData(@Body request: MasterSyncRequest) : Observable<Void>

    @Multipart
    @POST("v1/documents")
    fun createImageDocument(@Part("file_type") type: String,
                            @Part("notes") notes: String,
                            @Part file: MultipartBody.Part?
    ): Observable<ImageDocumentResponse>


    /**
     * Like postMasterSyncData, this expects no response body.
     */
    @POST("v1/signature_record/update")
    fun updateDailyLog(@Body request: UpdateSignatureRequest): Observable<Void>
}
