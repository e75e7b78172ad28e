/*
 * Keeps the last consent payload string and the tcfString that Gson parses from it into
 * CmpPayload, in one lazily created shared instance. Both getters return null until parsePayload
 * has run.
 */
package com.melravo.sdk.cmp;

import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CmpPayloadManager {
    private static CmpPayloadManager instance;
    private Gson gson = new GsonBuilder().create();
    private String rawPayload;
    private String tcfString;

    private CmpPayloadManager() {
    }

    public static CmpPayloadManager getInstance() {
        if (instance == null) {
            instance = new CmpPayloadManager();
        }
        return instance;
    }

    public void parsePayload(String payload) {
        // The raw text is stored before parsing, so it is kept even when parsing fails.
        this.rawPayload = payload;
        try {
            // A null or empty payload makes fromJson return null, so getTcfString throws and the
            // catch below runs, as it does for malformed JSON.
            this.tcfString = this.gson.fromJson(payload, CmpPayload.class).getTcfString();
        } catch (Exception e) {
            this.tcfString = null;
            Logger.error("CMPPayload string has wrong format!");
        }
    }

    public String getTcfString() {
        return this.tcfString;
    }

    public String getRawPayload() {
        return this.rawPayload;
    }
}
