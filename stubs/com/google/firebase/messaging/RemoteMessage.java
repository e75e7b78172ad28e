// Stand-in for Firebase Messaging's RemoteMessage: sender, type and data map, built from a Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final String messageType;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        messageType = bundle.getString("message_type");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Unlike the real map, collapse_key and google.-prefixed keys stay in here.
            if (value instanceof String && !key.equals("from") && !key.equals("message_type")) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public String getMessageType() {
        return messageType;
    }

    public Map<String, String> getData() {
        return data;
    }
}
