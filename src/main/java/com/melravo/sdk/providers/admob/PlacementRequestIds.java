/*
 * Hands out short random request ids per ad type so that a waterfall request and the auction
 * request for the same ad type can carry the same id. A lazily created single instance keeps at
 * most one entry per type in a concurrent map. getRequestId creates, reuses or consumes these
 * entries depending on whether the caller is the common (auction) request.
 */
package com.melravo.sdk.providers.admob;

import com.melravo.sdk.mediation.AdType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlacementRequestIds {

    static PlacementRequestIds instance;
    private Map<AdType, RequestIdEntry> requestIds = new ConcurrentHashMap<>();

    public static PlacementRequestIds getInstance() {
        if(instance == null) {
            instance = new PlacementRequestIds();
        }
        return instance;
    }

    // Shares one request id per ad type between the waterfall and auction requests.
    public String getRequestId(AdType adType, boolean isCommonRequest) {

        // No entry yet: a waterfall call (false) creates a fresh entry for a later auction call to
        // consume, while an auction call creates a non-fresh entry that later waterfall calls
        // reuse.
        if (requestIds.isEmpty() || !requestIds.containsKey(adType) || requestIds.get(adType) == null) {
            RequestIdEntry newEntry = new RequestIdEntry(!isCommonRequest);
            requestIds.put(adType, newEntry);
            return newEntry.getId();
        }

        // Trace: a waterfall call gets id A, stored as fresh; the next auction call receives A and
        // removes the entry, so the following waterfall call starts a new id. If the entry was not
        // fresh, the auction call gets a new id B stored as non-fresh.
        if (isCommonRequest) {
            RequestIdEntry entry = requestIds.get(adType);
            if (entry.isFresh()) {
                requestIds.remove(adType);
                return entry.getId();
            }
            RequestIdEntry newEntry = new RequestIdEntry(false);
            requestIds.put(adType, newEntry);
            return newEntry.getId();
        }

        // A waterfall call with an existing entry reuses its id, whether fresh or not, until an
        // auction call replaces or removes it.
        return requestIds.get(adType).getId();
    }

    private PlacementRequestIds() {}

    private class RequestIdEntry {

        private final String id = generateId();
        private final boolean fresh;

        private String generateId() {
            // Takes the first 16 hex characters of a random UUID with its dashes removed.
            return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
        }

        public String getId() {
            return id;
        }

        public boolean isFresh() {
            return fresh;
        }

        private RequestIdEntry(boolean fresh) {
            this.fresh = fresh;
        }
    }
}
