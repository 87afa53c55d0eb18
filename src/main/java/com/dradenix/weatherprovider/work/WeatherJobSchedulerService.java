/*
 * Runs a periodic system job, needing any network, that refreshes the stale weather of every
 * stored city, the location city included. The static methods schedule and cancel the job by its
 * fixed id, and onStartJob ends the job from the update's answer, which arrives on the main
 * thread.
 */
package com.dradenix.weatherprovider.work;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

/** The periodic job that updates every city's weather. */
public class WeatherJobSchedulerService extends JobService {
	private static final int JOB_ID = 0x5eed;

	public static void scheduleWeatherUpdate(Context context, int intervalMillis) {
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, WeatherJobSchedulerService.class))
				.setPeriodic(intervalMillis)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				.build();
		scheduler.schedule(job);
	}

	public static void cancelWeatherUpdate(Context context) {
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		scheduler.cancel(JOB_ID);
	}

	@Override
	public boolean onStartJob(final JobParameters params) {
		// Not forced, so only cities whose weather is missing, marked for force update or over an
		// hour old are fetched; with none, onSuccess comes at once.
		WeatherUpdater.updateAllWeather(false, true, new WeatherUpdateListener() {
			@Override
			public void onSuccess(List<Weather> weathers, Result result) {
				jobFinished(params, false);
			}

			@Override
			public void onFailure(List<AreaInfo> areas, Result result) {
				// True asks the scheduler to retry the job after its back-off.
				jobFinished(params, true);
			}
		});
		// True keeps the job running until a listener calls jobFinished.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return true;
	}
}
