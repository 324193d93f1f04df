/*
 * Queues failed calls for a later retry. A response outside the 2xx range, or a thrown exception,
 * stores the request in the local endpoint queue and schedules the server confirmation job.
 */
package com.brirario.my20.network.api.interceptor;

import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.repositories.endpointqueue.LocalEndPointQueueRepository;
import com.brirario.my20.utils.JobUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RemindableCallInterceptor implements Interceptor {

    /**
     * Each interceptor instance owns its own repository.
     */
    private LocalEndPointQueueRepository localRepo = new LocalEndPointQueueRepository();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
            // The unsuccessful response is still returned to the caller; queuing happens alongside
            // it, not instead of it.
            if (!response.isSuccessful()){
                saveRequest(request);
            }
        }catch (Exception e){
            Timber.d("Server Hubo una excepcion");
            saveRequest(request);
            // Rethrown after queuing so the caller still sees the failure.
            throw  e;
        }
        return response;
    }

    private void saveRequest(Request request) {
        Timber.d("Server Request saved");
        // The save runs on the computation scheduler and is not awaited; its errors are only
        // logged. Once saved, the job that sends the queue again is scheduled.
        localRepo.saveRequest(request)
                .subscribeOn(Schedulers.computation())
                .subscribe(()-> JobUtils.scheduleServerConfirmationJob(BrirarioApplication.getInstance()) , Timber::e);
    }
}
