package com.dradenix.mjweather;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;

/**
 * The app's periodic daemon job, planned by the main screen: each run brings back the weather
 * notification when it is switched on, should the system have dropped it.
 */
public class JobSchedulerService extends JobService {
    private static final int JOB_ID = 0xda3;

    public static void scheduleDaemon(Context context, int intervalMillis) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class))
                .setPeriodic(intervalMillis)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        NotifyPreference preference = NotifyPreference.getInstance(this);
        if (preference != null && preference.getNotifySwitch()) {
            NotifyService.startNotify(this);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
