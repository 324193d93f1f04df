/*
 * Schedules two network-bound background jobs through the platform JobScheduler. Both requests are
 * built the same way and differ only in job ID and target service. Scheduling failures are logged,
 * not thrown.
 */
package com.brirario.my20.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.brirario.my20.services.ServerConfirmationService;
import com.brirario.my20.services.restartCycle.RestartCycleService;

import timber.log.Timber;

public class JobUtils {
    /**
     * Each job has its own ID, so scheduling one again replaces its pending instance without
     * touching the other.
     */
    private static final int SERVER_CONFIRMATION_JOB_ID = 1;
    private static final int RESTART_CYCLE_JOB_ID = 2;

    /**
     * With linear backoff starting at 60000 ms, failed runs retry after about 1, 2, 3 minutes and
     * so on.
     */
    private static final long INITIAL_BACKOFF_TIME = 1000 * 60; //1 minute;

    public static void scheduleServerConfirmationJob(Context context) {
        scheduleNetworkJob(context, SERVER_CONFIRMATION_JOB_ID, ServerConfirmationService.class);
    }

    public static void scheduleRestartCycleJob(Context context) {
        scheduleNetworkJob(context, RESTART_CYCLE_JOB_ID, RestartCycleService.class);
    }

    private static void scheduleNetworkJob(Context context, int jobId, Class<?> service) {

        ComponentName serviceComponent = new ComponentName(context, service);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY); // require any network
        builder.setBackoffCriteria(INITIAL_BACKOFF_TIME, JobInfo.BACKOFF_POLICY_LINEAR);
        // Not persisted, so the jobs do not survive a reboot.
        builder.setPersisted(false);

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduleJob(builder, jobScheduler);
    }

    private static void scheduleJob(JobInfo.Builder builder, JobScheduler jobScheduler) {
        try {
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
