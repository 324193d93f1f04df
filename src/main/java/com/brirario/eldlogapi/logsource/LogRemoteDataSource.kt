/*
 * Wraps the user service API calls for master sync, assigned unidentified logs and image document
 * upload as Rx observables. Each method makes one call on userServiceApi. Most of them print
 * errors and still pass them on to subscribers. The unidentified-log and upload calls run on the
 * io scheduler.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.logsource.api.LogServiceApi
import com.brirario.eldlogapi.logsource.api.LogUserServiceApi
import com.brirario.eldlogapi.logsource.api.model.MasterSyncRequest
import com.brirario.eldlogapi.logsource.api.model.MasterSyncResponse
import com.brirario.eldlogapi.model.Log
import com.brirario.eldlogapi.model.form.ImageDocument
import com.brirario.eldlogapi.model.form.ImageDocumentResponse

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observable
import rx.schedulers.Schedulers

class LogRemoteDataSource constructor(private val logApi: LogServiceApi, internal val userServiceApi: LogUserServiceApi) {

    /**
     * from and to are passed through unchanged; LogRepository sends shortParse day strings running
     * from nine days back up to today.
     */
    fun fetchMasterSync(from: String, to: String): Observable<MasterSyncResponse> {
        return userServiceApi.getMasterSyncData(from, to)
    }

    fun postMasterSync(request: MasterSyncRequest): Observable<Void> {
        return userServiceApi.postMasterSyncData(request).doOnError { e -> e.printStackTrace() }
    }

    fun fetchAssignedUnidentified(): Observable<ArrayList<Log>> {
        return userServiceApi.getAssignedUnidentified().doOnError { e -> e.printStackTrace() }
            .flatMap { log -> Observable.just(log) }.subscribeOn(Schedulers.io())
    }

    /**
     * Wrapping the document in a stream means the file is read and uploaded only on subscription,
     * on the io scheduler. The server response is paired with the original document so the caller
     * can match them.
     */
    fun saveDocument(imageDocument: ImageDocument): Observable<Pair<ImageDocumentResponse, ImageDocument>> {
        return Observable.just(imageDocument).flatMap {
            var multipartFileFile: MultipartBody.Part? = null

            // If opening or wrapping the file throws, the exception is dropped and the part stays
            // null, and createImageDocument is still called with it.
            try {
                val file = File(it.localPath)
                val body = RequestBody.create(MediaType.parse("image/*"), file)
                // The form part is named file and its file name gets .png appended, so a local
                // file named scan is sent as scan.png.
                multipartFileFile = MultipartBody.Part.createFormData("file", file.name + ".png", body)
            } catch (e: Exception) {
            }

            userServiceApi.createImageDocument("", it.notes, multipartFileFile).doOnError { e -> e.printStackTrace() }
                .flatMap { io -> Observable.just(Pair(io, it)) }
        }.subscribeOn(Schedulers.io())
    }
}
