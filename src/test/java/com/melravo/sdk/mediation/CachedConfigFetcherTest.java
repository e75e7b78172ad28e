/*
 * Checks that CachedConfigFetcher answers from its cache while the cache is fresh, and that once
 * the cache expires it asks the server again instead of dropping the stored body. Pam is pointed
 * at a local backend through the pam.server.url system property. The test counts the backend's
 * received lines that carry the mi marker. It writes a known text into the cache directory, so a
 * cached answer can be told apart from a new one.
 */
package com.melravo.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.FileUtils;

import backend.PamBackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CachedConfigFetcherTest {

    /**
     * Counts the received lines that start with the mi marker. It iterates while holding the
     * received list's own lock, so the loop does not race lines the backend adds meanwhile.
     */
    private static int miRequests(PamBackendStandIn backend) {
        int count = 0;
        synchronized (backend.getReceived()) {
            for (String line : backend.getReceived()) {
                if (line.startsWith("[backend] mi ")) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void servesFreshCacheAndRevalidatesWithTheEtagAfterExpiry() throws Exception {
        PamBackendStandIn backend = PamBackendStandIn.start(0, "stubs/backend/mediation-instructions.json");
        System.setProperty("pam.server.url", backend.getBaseUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Pam.setPrivacyConsent(Pam.PrivacyConsent.NON_RESTRICTED);
            Pam.setUserId(null);
            String dir = new File(context.getCacheDir(), "fetcher-test").getAbsolutePath();
            CachedConfigFetcher fetcher = new CachedConfigFetcher(dir, 1024);
            // Clearing first stops a cache left by an earlier run from answering the first fetch,
            // which would leave the request count at zero.
            fetcher.clearCache();

            String body = fetcher.fetch(context).getBody();
            assertTrue(body.contains(backend.getBaseUrl() + "/events"));
            // The second fetch must come from the cache, which the count of one on the next line
            // confirms.
            assertEquals(body, fetcher.fetch(context).getBody());
            assertEquals(1, miRequests(backend));

            // After expiry the kept ETag gets a 304, which serves the cached body.
            FileUtils.writeString(FileUtils.joinPath(dir, "F9"), "cached copy");
            // Once the cache file holds a known text, a third fetch that returns that text shows
            // the disk copy was served, and the count rising to two shows a request was still
            // made.
            fetcher.expireCache();
            assertEquals("cached copy", fetcher.fetch(context).getBody());
            assertEquals(2, miRequests(backend));
        } finally {
            // Stopped in finally, so the backend is released even when an assertion fails.
            backend.stop();
        }
    }
}
