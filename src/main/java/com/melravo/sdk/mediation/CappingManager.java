/*
 * Tracks how often each ad unit has been shown and decides whether it may be shown again under its
 * hourly, daily and lifetime caps. Show records live in one map keyed by the hash code of the
 * unit's info. That map is loaded from a JSON string in SdkPrefs when the single instance is
 * built, and written back in full after each recorded show. recordShowAt appends a timestamp and
 * bumps a lifetime counter, while canShow prunes timestamps older than a day and compares what
 * remains with the unit's cap.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melravo.sdk.common.HandledExceptionKeys;

import app.config.SdkPrefs;
import app.util.ErrorReporter;
import app.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class CappingManager {
    private static CappingManager instance;
    private final SdkPrefs store;
    private final Gson gson = new Gson();
    /**
     * Maps the Integer hash of an ad unit's info to its CapEntry. Gson fills it from the stored
     * JSON; it is an empty HashMap when that JSON is missing or fails to parse.
     */
    private Map showTimes;

    private CappingManager(Context context) {
        store = SdkPrefs.getInstance(context);
        // A null stored value becomes empty text, so a first run takes the else branch and starts
        // with no history.
        String json = PrefsHelper.emptyIfNull(this.store.getKeyValueHash());
        if (!json.isEmpty()) {
            try {
                this.showTimes = gson.fromJson(json, new TypeToken<Map<Integer, CapEntry>>() {}.getType());
            } catch (Exception e) {
                // A stored value that fails to parse is reported and dropped, so the history
                // starts over empty and the next recorded show overwrites it.
                ErrorReporter.getInstance().reportException(HandledExceptionKeys.ILLEGAL_STATE, new IllegalStateException("Failed getting showTimes:", e));
                this.showTimes = new HashMap();
            }          
        } else {
            this.showTimes = new HashMap();
        }
    }

    public static CappingManager getInstance(Context context) {
        // Lazy creation without synchronization; the Context is used only on the first call, and
        // later calls ignore their argument.
        if (instance == null) {
            instance = new CappingManager(context);
        }
        return instance;
    }

    public void recordShow(AdUnitsManager.ManagedAdUnit managedAdUnit) {
        recordShowAt(managedAdUnit, null);
    }

    /**
     * A null date means now, while a given date records the show at that time. Entries are keyed
     * by the info's hash code, so two units whose info hashes are equal share one entry.
     */
    public void recordShowAt(AdUnitsManager.ManagedAdUnit managedAdUnit, Long date) {
        long at;
        if (date == null) {
            at = System.currentTimeMillis();
        } else {
            at = date.longValue();
        }
        int hashCode = managedAdUnit.getInfo().hashCode();
        CapEntry capEntry = (CapEntry) this.showTimes.get(Integer.valueOf(hashCode));
        if (capEntry == null) {
            capEntry = new CapEntry();
            capEntry.timestamps = new ArrayList();
            capEntry.count = 0;
            this.showTimes.put(Integer.valueOf(hashCode), capEntry);
        }
        // timestamps is trimmed by canShow, while count only grows; the lifetime cap is checked
        // against count.
        capEntry.timestamps.add(Long.valueOf(at));
        capEntry.count++;
        // The whole map is serialized and saved on each show, so the stored history matches memory
        // once this returns.
        this.store.setKeyValueHash(this.gson.toJson(this.showTimes));
        this.store.save();
    }

    public boolean canShow(AdUnitsManager.ManagedAdUnit managedAdUnit) {
        if (managedAdUnit == null) {
            return false;
        }
        Integer key = Integer.valueOf(managedAdUnit.getInfo().hashCode());
        AdCap adCap = managedAdUnit.getInfo().cap;
        if (adCap == null) {
            return true;
        }
        Integer hourCap = adCap.hour;
        Integer dayCap = adCap.day;
        Integer lifeCap = adCap.life;
        // false when any cap is set to zero or below
        boolean capsAllowShow = (lifeCap == null || lifeCap.intValue() > 0) && ((hourCap == null || hourCap.intValue() > 0) && (dayCap == null || dayCap.intValue() > 0));
        // With no history no cap can have been reached, so only the zero-or-below check decides.
        CapEntry capEntry = (CapEntry) this.showTimes.get(key);
        if (capEntry == null) {
            return capsAllowShow;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Both windows are measured back from the current clock; at now = 10,000,000 ms the hour
        // window starts at 6,400,000.
        long dayAgo = currentTimeMillis - TimeUnit.DAYS.toMillis(1);
        long hourAgo = currentTimeMillis - TimeUnit.HOURS.toMillis(1);
        // Pruning below changes this list in memory; the pruned list is persisted only on the next
        // recordShowAt.
        List<Long> list = capEntry.timestamps;
        // drop shows older than one day
        Iterator<Long> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().longValue() < dayAgo) {
                iterator.remove();
            }
        }
        // All shows are older than a day, so only the zero-or-below check and the lifetime count
        // still apply.
        if (list.size() == 0) {
            return capsAllowShow && (lifeCap == null || capEntry.count < lifeCap.intValue());
        }
        int lifetimeShows = capEntry.count;
        int showsLastHour = 0;
        int showsLastDay = 0;
        // After pruning every timestamp is at least dayAgo. A show 30 minutes old counts in both
        // windows, and one 2 hours old counts only in the day window.
        for (Long timestamp : list) {
            long shownAt = timestamp.longValue();
            if (shownAt > dayAgo) {
                showsLastDay++;
            }
            if (shownAt > hourAgo) {
                showsLastHour++;
            }
        }
        // A cap is reached when the count equals it: with hour = 2 and two shows in the last hour,
        // a third is refused.
        if (hourCap != null && showsLastHour >= hourCap.intValue()) {
            return false;
        }
        if (dayCap != null && showsLastDay >= dayCap.intValue()) {
            return false;
        }
        // capsAllowShow is not needed on this path, because a zero or negative cap already fails
        // the >= checks above or this < check, since every count is at least zero.
        return lifeCap == null || lifetimeShows < lifeCap.intValue();
    }

    /**
     * Persisted per-unit record: count is the lifetime number of shows, and timestamps holds show
     * times in epoch milliseconds, pruned to the last day by canShow.
     */
    static class CapEntry {
        private int count;
        private List<Long> timestamps;
    }
}
