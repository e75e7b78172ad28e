/*
 * Supplies the app set ID as a Task that callers attach listeners to.
 */
package com.pelvotix.tracking;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public interface AppSetIdProvider {
    Task<AppSetIdData> fetchAppSetId( Context context );
}
