/*
 * Supplies parsed mediation instructions from a singleton that waits for initialization to finish
 * before fetching. init stores the application context, then a background thread builds a
 * disk-backed CachedConfigFetcher under the app cache directory and opens the readiness latch once
 * LocaleInfo reports a country. getMediationInstructions blocks on that latch, fetches the body,
 * copies location headers into SdkPrefs and deserializes with Gson, reusing the previous result
 * when the body text is unchanged. clearCache expires the fetcher and forgets the last body, so
 * the next call parses again.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import app.config.SdkPrefs;
import app.util.FileUtils;
import app.util.LocaleInfo;
import app.util.Logger;
import app.util.ServerConfig;
import app.util.ThreadUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MediationInstructionsProvider {
    private static MediationInstructionsProvider INSTANCE = new MediationInstructionsProvider();

    private Context context;
    /**
     * Shared by every caller and counted down only from the LocaleInfo callback set in init;
     * getMediationInstructions waits on it with no timeout, so init must have run first.
     */
    private static CountDownLatch instructionsReadyLatch = new CountDownLatch(1);
    private static MediationInstructions cachedInstructions = null;
    private CachedConfigFetcher cache;
    /**
     * Raw body behind instructions; a fresh fetch is compared against it so an identical body
     * skips parsing.
     */
    private String lastInstructionsJson;
    private MediationInstructions instructions;
    private SdkPrefs locationSettings;

    private MediationInstructionsProvider() {
    }

    public static MediationInstructionsProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two callers cannot interleave the compare-and-replace of
     * lastInstructionsJson and instructions.
     */
    public synchronized MediationInstructions getMediationInstructions() throws MediationException {
        if (cachedInstructions != null) return cachedInstructions;
        try {
            // Interruption becomes an unchecked exception, so callers see no
            // MediationException for it.
            instructionsReadyLatch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // In test mode, or with debug reload set, the cache is cleared before each fetch so every
        // call sees a fresh body.
        if (ServerConfig.isTestMode() || Pam.isDebugReloadMediationInstructions()) {
            Logger.log("DebugSettings: Clearing cache so we get fresh MI.");
            cache.clearCache();
        }
        CachedConfigFetcher.FetchResult result = cache.fetch(context);
        // A null lastInstructionsJson, left after a failure or clearCache, never matches, so the
        // following call parses again.
        if (result.getBody().equals(lastInstructionsJson)) {
            return instructions;
        }
        lastInstructionsJson = result.getBody();
        // Headers are applied before parsing, so country and region are saved even if the body
        // then fails to deserialize.
        updateLocationFromHeaders(result);
        String json = lastInstructionsJson;
        MediationInstructions actual;
        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(AdUnitInfo.class, new AdUnitInfoDeserializer())
                    .create();

            actual = gson.fromJson(json, MediationInstructions.class);
            actual.setHashCode(json.hashCode());
        } catch (Throwable t) {
            // Only a JsonSyntaxException expires the stored cache, so that malformed body is not
            // parsed again; for any failure the in-memory state is reset and the flag tells
            // callers whether it was a syntax error.
            boolean parseFailed = t instanceof JsonSyntaxException;
            if (parseFailed) {
                clearCache();
            }
            instructions = null;
            lastInstructionsJson = null;
            throw new MediationException("Failed deserializing mediation instructions. ", json, t, parseFailed);
        }
        // A device marked for testing in the instructions turns on verbose logging for the whole
        // process.
        if (actual.getMediationSettings().isInTestMode()) {
            Logger.debug("*** Enabling PAM log for current device marked for testing.");
            Logger.setEnabled(true);
            Logger.setVerbose(true);
        }
        instructions = actual;
        return actual;
    }

    /**
     * Does nothing until init's thread has created the fetcher, or while cachedInstructions is
     * set.
     */
    public void clearCache() {
        if (cachedInstructions != null) return;
        if (cache == null) return;
        cache.expireCache();
        lastInstructionsJson = null;
        instructions = null;
    }

    public void init(final Context context) {
        if (cachedInstructions != null) {
            return;
        }
        this.context = context.getApplicationContext();
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.sleep(100L);
                String miCacheDir = FileUtils.joinPath(context.getCacheDir().getAbsolutePath(), "/pam/mediation_instructions/");
                MediationInstructionsProvider.this.cache = new CachedConfigFetcher(miCacheDir, 1024);
                // Counting down a latch already at zero has no effect, so only the first onChanged
                // call unblocks waiting callers.
                LocaleInfo.setCallback(new LocaleInfo.Callback() {
                    @Override
                    public void onChanged(String country) {
                        instructionsReadyLatch.countDown();
                    }
                });
            }
        });
        initThread.start();
        locationSettings = SdkPrefs.getInstance(context);
    }

    /**
     * Writes country and region from the response headers and saves only if at least one changed;
     * e.g. stored country "DE" with header "FR" sets it and saves, while a header equal to the
     * stored value writes nothing.
     */
    private void updateLocationFromHeaders(CachedConfigFetcher.FetchResult result) {
        if (!result.hasHeaders()) {
            return;
        }
        boolean locationNeedsSaving = false;
        String country = getHeaderValue(result, "X-piq-country");
        if (country != null && !country.equals(locationSettings.getUserCountryCode())) {
            locationNeedsSaving = true;
            locationSettings.setUserCountryCode(country);
        }
        String region = getHeaderValue(result, "X-piq-region");
        if (region != null && !region.equals(locationSettings.getUserRegion())) {
            locationNeedsSaving = true;
            locationSettings.setUserRegion(region);
        }
        if (locationNeedsSaving) {
            locationSettings.save();
        }
    }

    /**
     * Returns a value only when the header appears exactly once; a missing or repeated header
     * yields null, which leaves the stored setting unchanged.
     */
    private String getHeaderValue(CachedConfigFetcher.FetchResult result, String headerName) {
        List<String> values = result.getHeaderValues(headerName);
        if (values != null && values.size() == 1) {
            String value = values.get(0);
            String.format("Extracted header %s information from MI: %s", headerName, value);
            return value;
        }
        return null;
    }
}
