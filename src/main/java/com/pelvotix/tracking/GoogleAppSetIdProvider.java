/*
 * Requests AppSetIdInfo from Play services and converts it to AppSetIdData in a success
 * continuation. A failure in either the request or the conversion reaches the caller as a failed
 * task.
 */
package com.pelvotix.tracking;

import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleAppSetIdProvider implements AppSetIdProvider {

    @Override
    public Task<AppSetIdData> fetchAppSetId(Context context) {
        return AppSet.getClient(context)
                .getAppSetIdInfo()
                .onSuccessTask(appSetIdInfo -> {
                    AppSetIdData appSetIdData = AppSetIdData.fromGMSResponse(appSetIdInfo);
                    return wrapOnTask(appSetIdData);
                });
    }

    /**
     * onSuccessTask must return a Task, so the converted value is wrapped in an already completed
     * one.
     */
    public <TResult> Task<TResult> wrapOnTask(TResult data) {
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        tcs.setResult(data);
        return tcs.getTask();
    }
}
