// Stand-in for Braze's push payload: the push data as extras, title and body read from them.
package com.braze.models.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BrazeNotificationPayload {
    private final Context context;
    private final Map<String, String> extras;

    public BrazeNotificationPayload(Context context, Map<String, String> data) {
        this.context = context;
        this.extras = new HashMap<>(data);
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return extras.get("title");
    }

    public String getBody() {
        return extras.get("body");
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
