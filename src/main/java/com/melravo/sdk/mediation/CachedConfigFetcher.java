/*
 * Fetches a configuration document over HTTP and keeps it in two cache files: a body file, and a
 * header file that holds the expiry time and ETag. fetch builds a query URL from app and device
 * details and returns the cached body while it has not expired. Otherwise it POSTs a JSON body
 * with the consent payload and sends the stored ETag, so that a 304 reply reuses the cached body.
 * Each accepted response is written back through cacheResponse with an expiry taken from its
 * max-age, and the backoff is reset. A failure increases the backoff and falls back to the cached
 * body, or throws when there is none.
 */
package com.melravo.sdk.mediation;

import android.content.Context;
import android.os.Build;

import app.config.SdkPrefs;
import app.util.AppUtil;
import app.util.CacheInfo;
import app.util.ConnectionCloser;
import app.util.ErrorReporter;
import app.util.ExponentialBackoff;
import app.util.FileUtils;
import app.util.LocaleInfo;
import app.util.Logger;
import app.util.MemoryInfo;
import app.util.PrefsHelper;
import app.util.StringSplitter;

import com.melravo.sdk.cmp.CmpPayloadManager;
import com.melravo.sdk.common.HandledExceptionKeys;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class CachedConfigFetcher {
    /**
     * Size of the buffer passed to FileUtils.readString when reading a 200 response body.
     */
    private final int maxResponseBytes;
    private final String cacheName;

    /**
     * Both files live under the cacheName directory, and isCached reports a cache only when both
     * exist.
     */
    private final String bodyCacheKey;
    private final String headerCacheKey;

    /**
     * Kept across calls: reset after a successful fetch, increased after a failed one, and checked
     * before any request goes out.
     */
    private final ExponentialBackoff backoff;

    CachedConfigFetcher(String cacheName, int maxResponseBytes) {
        this.maxResponseBytes = maxResponseBytes;
        this.bodyCacheKey = FileUtils.joinPath(cacheName, "F9");
        this.headerCacheKey = FileUtils.joinPath(cacheName, "C9");
        this.cacheName = cacheName;
        this.backoff = new ExponentialBackoff(10, 600);
    }

    /**
     * Returns the max-age value, or 0 when the header is empty, has no max-age entry or the entry
     * is malformed. Example: "public, max-age=300" splits on commas into "public" and
     * "max-age=300"; the second splits on "=" into two parts, so 300 is returned. "max-age=" alone
     * leaves one part once empty strings are dropped, so it gives 0.
     */
    private int parseMaxAge(String cacheControlHeader) {
        if (PrefsHelper.isEmpty(cacheControlHeader)) {
            return 0;
        }
        List<String> splitValues = StringSplitter.on(",").trimResults().omitEmptyStrings().split(cacheControlHeader);
        for (String splitValue : splitValues) {
            if (splitValue.startsWith("max-age=")) {
                List<String> segments = StringSplitter.on("=").trimResults().omitEmptyStrings().split(splitValue);
                if (segments.size() != 2) {
                    Logger.warn("wrong cache format: " + splitValue);
                    return 0;
                } else {
                    try {
                        // Only the first max-age entry is read; a non-numeric value such as
                        // "max-age=abc" lands in the catch and gives 0.
                        return Integer.valueOf(segments.get(1));
                    } catch (NumberFormatException e) {
                        Logger.warn("wrong cache format: " + splitValue);
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns a fresh, cached or stale result, and throws RuntimeException only when the network
     * path fails and no cached body was read.
     */
    public FetchResult fetch(Context ctx) {
        String sTime = SettingsReader.getInstance().getStoredValue(ctx);

        String appId = Pam.getAppId();
        Integer appVersion = AppUtil.getVersionCode(ctx);
        String bundle = AppUtil.getPackageName(ctx);
        String adId = LocaleInfo.getAdvertisingId();
        Integer pamVersion = Pam.getPamSdkVersion();
        Integer apiLevel = Build.VERSION.SDK_INT;
        Boolean lat = LocaleInfo.isLimitAdTrackingEnabled();
        String privacyConsent = Pam.getPrivacyConsent().name();
        // The external user id is URL-encoded so it can sit in the query string; null is turned
        // into an empty string first.
        String externalUserId = urlEncode(PrefsHelper.emptyIfNull(Pam.getExternalUserId()));

        String abi = AppUtil.abi;
        Integer cpuCount = MemoryInfo.getCpuCount();
        Integer ram = MemoryInfo.getRamMb(ctx);

        // The stored settings value is the start of the request URL, and the path and query are
        // appended to it.
        String url = String.format("%s/mi?appId=%s&mivc=%s&avc=%s&pid=%s&p=android&idfa=%s&pv=%s&dpv=%s&lat=%s&pc=%s&u=%s&arch=%s&ncpus=%s&ram=%s",
                sTime, appId, /*mivc*/ "9",/* avc*/ appVersion, bundle, adId,/* pv*/ pamVersion, /*dpv*/ apiLevel, lat, privacyConsent, externalUserId, abi, cpuCount, ram);
        logDebug("got request for: " + url);

        String cachedStr = null;
        CacheInfo cacheInfo = null;
        // The cache is read even when it has expired, because its body is needed for a 304 reply
        // and as the fallback on error.
        boolean isCached = isCached();

        if (isCached) {
            try {
                cacheInfo = new CacheInfo(headerCacheKey);
                cacheInfo.load();
                cachedStr = FileUtils.readFile(bodyCacheKey);
            } catch (IOException e) {
                Logger.error("Could not read from cache, or cache is invalid. deleting cache.");
                deleteCache();
                cacheInfo = null;
            }
        }

        String etag = null;
        // An unexpired entry skips the network entirely and is reported as a 200 with no headers.
        if (cacheInfo != null) {
            if (cacheInfo.isExpired() == false) {
                logDebug("returning cached response.");
                return new FetchResult(null, cachedStr, 200);
            } else {
                Logger.separator();
                if (cacheInfo.hasEtag()) {
                    logDebug("using etag: " + cacheInfo.getEtag());
                    etag = cacheInfo.getEtag();
                }
            }
        }

        HttpURLConnection urlConnection = null;
        try {
            // While backing off no request is made, and the cached body is returned if there is
            // one.
            if (!backoff.isReady()) {
                return fallbackOnError(cachedStr, new RuntimeException("Server calls on backoff"));
            }

            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // set request parameters
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.setRequestProperty("X-Device-Model", urlEncode(Build.MODEL));
            urlConnection.setRequestProperty("X-Device-Manufacturer", urlEncode(Build.MANUFACTURER));
            urlConnection.setRequestProperty("X-Install-Time", String.valueOf(SdkPrefs.getInstance(ctx).getKeyInstallTime()));
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);

            // With an ETag the server may answer 304, and the cached body is then reused below.
            if (etag != null) {
                urlConnection.setRequestProperty("If-None-Match", etag);
            }

            String rawPayload = CmpPayloadManager.getInstance().getRawPayload();
            // The payload is inserted raw, so it must already be valid JSON; an empty or null
            // payload becomes the literal null.
            String body = "{\n" +
                    "\"cmpPayload\": " +
                    (PrefsHelper.isEmpty(rawPayload) ? "null" : rawPayload) +
                    "\n" +
                    "}";

            try (DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream())) {
                outputStream.writeBytes(body);
            }

            int responseCode;
            String str;
            responseCode = urlConnection.getResponseCode();
            logDebug("Got response: " + responseCode);
            // Only 200 and 304 go on; any other status throws, and the catch counts it as a
            // failure for the backoff.
            if (responseCode != HttpURLConnection.HTTP_NOT_MODIFIED && responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Got error response: " + responseCode);
            }

            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                str = cachedStr;
            } else {
                Logger.check(responseCode == HttpURLConnection.HTTP_OK);
                byte[] buffer = new byte[maxResponseBytes];
                try (InputStream in = urlConnection.getInputStream()) {
                    str = FileUtils.readString(in, buffer);
                }
            }

            logDebug("saving to local cache");
            // A 304 is cached again too, so its own headers refresh the expiry and the ETag.
            cacheResponse(urlConnection, str);
            backoff.reset();
            return new FetchResult(urlConnection.getHeaderFields(), str, responseCode);
        } catch (Exception e) {
            backoff.increase();
            return fallbackOnError(cachedStr, e);
        } finally {
            // Runs on every exit from the try, including the backoff return, where the connection
            // is still null.
            ConnectionCloser.close(urlConnection);
        }
    }

    /**
     * Sets the stored expiry to 0, so the next fetch treats the entry as expired and revalidates
     * it with the saved ETag. A read or write failure deletes the cache instead.
     */
    public void expireCache() {
        try {
            CacheInfo cacheInfo = new CacheInfo(headerCacheKey);
            cacheInfo.load();
            cacheInfo.setExpirationTs(0);
            cacheInfo.save();
        } catch (IOException e) {
            Logger.warn("Error writing cache", e);
            deleteCache();
        }
    }

    private boolean isCached() {
        return FileUtils.exists(bodyCacheKey) && FileUtils.exists(headerCacheKey);
    }

    private void deleteCache() {
        Logger.info("deleting cache ");
        FileUtils.deleteFiles(bodyCacheKey, headerCacheKey);
    }

    /**
     * Returns the cached body as a 200 result without headers when one was read; otherwise wraps
     * the error in a RuntimeException that carries its message.
     */
    private FetchResult fallbackOnError(String cachedStr, Exception e) {
        Logger.error("Error fetching from the network: " + e.getMessage(), e);
        if (cachedStr != null) {
            Logger.info("Returning a stale, valid, cached response.");
            return new FetchResult(null, cachedStr, 200);
        } else {
            String err = "Failed fetching from the network, and local cache does not exist. :" + e.getMessage();
            Logger.error("No cached version, Re-throwing the error");
            throw new RuntimeException(err, e);
        }
    }

    /**
     * Nothing is cached when there is no body. The expiry is now plus max-age seconds: max-age=300
     * gives now + 300000 ms, and a missing header gives 0, so the entry expires at the moment it
     * is written.
     */
    private void cacheResponse(HttpURLConnection urlConnection, String str) {
        if (str != null && urlConnection != null) {
            FileUtils.makeDir(cacheName, true);
            String etag = urlConnection.getHeaderField("ETag");
            String cacheControl = urlConnection.getHeaderField("Cache-Control");
            // X-piq-cache-control is read only when the standard header is absent.
            if (cacheControl == null) {
                // fall back to the custom cache-control header
                cacheControl = urlConnection.getHeaderField("X-piq-cache-control");
            }

            int maxAge = parseMaxAge(cacheControl);
            CacheInfo cacheInfo = new CacheInfo(headerCacheKey);

            long now = System.currentTimeMillis();
            long expirationTs = now + maxAge * 1000L;
            cacheInfo.setExpirationTs(expirationTs);
            cacheInfo.setEtag(etag);

            try {
                logDebug("caching response with following cache-info:" + cacheInfo + " " + (expirationTs - now) / 1000 + " seconds from now.");
                // The header file is written before the body; if either write fails, both files
                // are deleted, so a half-written pair is not reported as cached.
                cacheInfo.save();
                FileUtils.writeString(bodyCacheKey, str);
            } catch (IOException e) {
                Logger.warn("Error writing cache", e);
                deleteCache();
            }
        }
    }

    public void clearCache() {
        deleteCache();

    }

    /**
     * Result of fetch. Headers are set only for responses that came from the network; cached and
     * fallback results have null headers.
     */
    public static class FetchResult {
        private final Map<String, List<String>> headers;
        private final String body;
        private final int statusCode;

        FetchResult(Map<String, List<String>> headers, String body, int statusCode) {
            this.headers = headers;
            this.body = body;
            this.statusCode = statusCode;
        }

        /**
         * Gives an empty list for a cached result; for a network result it returns the map entry,
         * which is null when that header is absent.
         */
        List<String> getHeaderValues(String name) {
            if (headers == null) {
                return new LinkedList<>();
            } else {
                return headers.get(name);
            }
        }

        /**
         * True only for results built from a live network response.
         */
        boolean hasHeaders() {
            return (headers != null);
        }

        public String getBody() {
            return body;
        }
    }

    private String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
        }

        // this will never happen. UTF-8 is available
        return "N/A";
    }

    private void logDebug(String str) {
    }
}
