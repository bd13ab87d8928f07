/*
 * Starts CoreService whenever the scheduler runs this job. It first tries the intent from
 * AppHelper.resolveServiceIntent and otherwise falls back to the plain explicit intent.
 */
package com.dorvelio.chat.message;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import unnamed.AppHelper;
import unnamed.Logger;

@TargetApi(21)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.log("message", "JobSchedulerService onStartJob!");
        Intent service = new Intent(this, CoreService.class);
        Intent intent = AppHelper.resolveServiceIntent(this, service);
        if (intent != null) {
            startService(intent);
        } else {
            // Any exception from starting the fallback intent is swallowed, so the job still
            // returns normally.
            try {
                startService(service);
            } catch (Exception e) {

            }
        }
        // Returning false tells the scheduler the job is already finished. The started service
        // then runs on its own.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
