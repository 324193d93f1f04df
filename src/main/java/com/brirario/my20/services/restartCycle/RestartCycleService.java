/*
 * A JobService that builds a restart-cycle manager on each start and acts as its callback. The
 * manager works on its own thread, so the job stays open until finishJob or reSchedulerJob calls
 * jobFinished.
 */
package com.brirario.my20.services.restartCycle;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.brirario.my20.common.manager.NotificationAlertManager;
import com.brirario.my20.features.splash.InitialActivity;

import timber.log.Timber;

/**
 * Service to check if the driver can restart the Cycle
 * */
public class RestartCycleService extends JobService implements RestartCycleContract.Service {

    private final String TAG = getClass().getName();
    RestartCycleContract.Manager mManager;
    JobParameters mJobParameters;

    @Override
    public boolean onStartJob(JobParameters params) {
        mJobParameters = params;
        Timber.d("%s Job service started", TAG);
        mManager = RestartCycleFactory.createManager(this);
        mManager.init();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Timber.d("%s Job service stopped", TAG);
        mManager.clean();
        // Returning true asks the scheduler to retry a job that was stopped before it finished.
        return true;
    }

    @Override
    public void finishJob() {
        Timber.d("%s Job service finished", TAG);
        mManager.clean();
        jobFinished(mJobParameters, false);
    }

    @Override
    public void reSchedulerJob() {
        Timber.d("%s Job service rescheduled", TAG);
        mManager.clean();
        // Passing true makes the scheduler run the job again under its backoff policy.
        jobFinished(mJobParameters, true);
    }

    public void createNotification(int stringResource) {
     // Tapping the notification opens InitialActivity. FLAG_UPDATE_CURRENT reuses the
     // PendingIntent for request code 0.
     PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, InitialActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

     NotificationAlertManager.notifyBigStyle(this, getString(stringResource) ,pendingIntent);
    }
}
