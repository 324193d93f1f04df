package com.brirario.my20.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.brirario.my20.network.api.EndPointQueueService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.endpointqueue.LocalEndPointQueueRepository;
import com.brirario.my20.repositories.endpointqueue.RemoteEndPointQueueRepository;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Pings the server and, once it answers, sends again the calls queued while it could not be
 * reached, oldest first. A call the server answers leaves the queue; when one can't reach it, it
 * and the calls after it stay and the job is retried.
 */
public class ServerConfirmationService extends JobService {

    private final String TAG = getClass().getName();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public boolean onStartJob(JobParameters params) {
        Timber.d("%s Job service started", TAG);
        LocalEndPointQueueRepository localRepo = new LocalEndPointQueueRepository();
        // Without a token: each call carries the headers it was saved with, and one that fails
        // again is not queued twice.
        RemoteEndPointQueueRepository remoteRepo = new RemoteEndPointQueueRepository(
                ServiceFactory.createServiceWithNoToken(EndPointQueueService.class));
        subscriptions.add(remoteRepo.makeServerPing()
                .flatMap(ping -> localRepo.getAllPendingCalls())
                .concatMap(Observable::from)
                .concatMap(call -> remoteRepo.makeCall(call)
                        .onErrorResumeNext(error -> error instanceof HttpException ? Observable.just(null) : Observable.error(error))
                        .toCompletable().andThen(localRepo.deleteCall(call)).toObservable())
                .subscribe(sent -> { }, error -> {
                    Timber.d("%s Server not reached: %s", TAG, error.getMessage());
                    // true: the scheduler retries using the job's back-off policy.
                    jobFinished(params, true);
                }, () -> jobFinished(params, false)));
        // Returning true keeps the job alive until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Timber.d("%s Job service stopped", TAG);
        subscriptions.clear();
        // Returning true asks the scheduler to run the job again after a stop.
        return true;
    }
}
